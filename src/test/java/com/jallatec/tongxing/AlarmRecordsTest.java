/*
 * Walks through the alarm-record search against the backend's stored alarms. The user chooses
 * trucks on SearchWarnFilterActivity, reads the results grouped per truck on WarningCountActivity
 * and opens one alarm on WarningMarkerActivity. Each screen passes its data to the next through
 * the intent it starts (certids, warn_info); the tests catch that intent with waitForStarted and
 * launch it by hand. Queries are answered on other threads, so waitLoaded waits for the pull
 * recycler's loading view to go before rows are read, and rowTexts turns the list into header and
 * alarm-name strings. The expected names, coordinates and texts match the backend's data for
 * 湘A12345.
 */
package com.jallatec.tongxing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.jallatec.tongxing.entities.WarningListInfo;
import com.jallatec.tongxing.mvp.homepage.NewHomeActivity;
import com.jallatec.tongxing.mvp.login.LoginAppActivity;
import com.jallatec.tongxing.mvp.searchwarn.SearchWarnFilterActivity;
import com.jallatec.tongxing.mvp.searchwarn.WarningCountActivity;
import com.jallatec.tongxing.mvp.searchwarn.WarningMarkerActivity;
import com.jallatec.tongxing.recyclerview.PullRecycler;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Alarm records: SearchWarnFilterActivity → WarningCountActivity → WarningMarkerActivity. */
public class AlarmRecordsTest extends AppTestBase {

    @Test
    public void recordsOfTheChosenTruckByTypeOpenOnTheMap() {
        SearchWarnFilterActivity filter = openFilter();
        View root = filter.getWindow().getDecorView();
        TextView selectAll = filter.findViewById(R.id.select_all_carbt);
        RecyclerView grid = filter.findViewById(R.id.select_car_recyclerView);
        // With no truck chosen, the search only shows a toast and starts no screen.
        click(root, R.id.warn_bt_new_search);
        assertEquals("请先选择车辆", ShadowToast.getTextOfLatestToast());
        // Select-all chooses every truck in the grid, six with this data.
        selectAll.performClick();
        assertEquals("已选择6台车", selectAll.getText().toString());
        // a search lists only the matching trucks, unchecked, and resets select-all
        ((EditText) filter.findViewById(R.id.warn_car_query)).setText("12345");
        assertEquals("全选", selectAll.getText().toString());
        // Only one truck matches 12345.
        assertEquals(1, grid.getAdapter().getItemCount());
        layout(grid);
        // A truck is checked through its image view, not through the row itself.
        grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.select_car_image).performClick();
        assertEquals("已选择1台车", selectAll.getText().toString());
        click(root, R.id.warn_bt_new_search);
        Intent next = waitForStarted(filter, WarningCountActivity.class);
        // The chosen plates travel as the certids string-array extra.
        assertEquals(Arrays.asList("湘A12345"), next.getStringArrayListExtra("certids"));

        // 昨天 by default: one section for the truck, its alarms newest first
        WarningCountActivity count = launch(next);
        // The truck's header row comes first, followed by its alarm names.
        RecyclerView list = waitLoaded(count);
        assertEquals(Arrays.asList("湘A12345", "疲劳驾驶", "超速报警"), rowTexts(list));

        // the alarm-type dialog narrows the next query to the checked types
        click(count.getWindow().getDecorView(), R.id.tv_select_warn_type);
        Dialog types = latestDialog();
        assertTrue(types.isShowing());
        ListView typeList = types.findViewById(R.id.lv_select_warning);
        typeList.performItemClick(null, 2, 2); // 疲劳驾驶
        // The dialog's confirm button applies the checked types; the label then counts them.
        click(types.getWindow().getDecorView(), R.id.tv_select_warning_select);
        assertEquals("已选择1种报警类型", ((TextView) count.findViewById(R.id.tv_select_warn_type)).getText().toString());
        TabLayout tabs = count.findViewById(R.id.warn_tablayout);
        // The filter only applies to the next query, so switching to tab 1 and back to tab 0 runs
        // two new queries, each of them awaited.
        tabs.getTabAt(1).select();
        waitLoaded(count);
        tabs.getTabAt(0).select();
        list = waitLoaded(count);
        assertEquals(Arrays.asList("湘A12345", "疲劳驾驶"), rowTexts(list));

        // Position 1 is the first alarm row under the header.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        WarningMarkerActivity marker = launch(waitForStarted(count, WarningMarkerActivity.class));
        AMap map = ((MapView) marker.findViewById(R.id.map)).getMap();
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals(28.224, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(112.93, markers.get(0).getPosition().longitude, 1e-6);
        // The marker's info window is already open when the screen arrives.
        assertTrue(markers.get(0).isInfoWindowShown());
        assertEquals("车牌号码：湘A12345(01)", text(marker, R.id.tv_warn_cert_id));
        assertEquals("车辆速度：45  km/h", text(marker, R.id.tv_warn_speed));
        assertEquals("连续驾驶4小时05分", text(marker, R.id.tv_warn_detail));
        assertEquals(28.224, map.getCameraPosition().target.latitude, 1e-6);
        // The zoom is exactly 15.
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void customRangeIsCheckedBeforeItQueries() {
        WarningCountActivity count = openCount("12345");
        View root = count.getWindow().getDecorView();
        TabLayout tabs = count.findViewById(R.id.warn_tablayout);
        View panel = count.findViewById(R.id.linear_time);
        // Tab 2 is the custom range: it shows the date panel and hides the tabs.
        tabs.getTabAt(2).select();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, tabs.getVisibility());

        // The checks come in order (start missing, end missing, start after end), and each toast
        // stops the query.
        click(root, R.id.search_go_text);
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        pick(count, R.id.warn_start_time, -1); // yesterday 00:00
        click(root, R.id.search_go_text);
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        // An end two days back lies before a start of yesterday.
        pick(count, R.id.warn_end_time, -2);
        click(root, R.id.search_go_text);
        assertEquals("开始时间不能超过结束时间", ShadowToast.getTextOfLatestToast());
        // An end of today makes the range valid, so the query runs and the tabs come back.
        pick(count, R.id.warn_end_time, 0);
        click(root, R.id.search_go_text);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(Arrays.asList("湘A12345", "疲劳驾驶", "超速报警"), rowTexts(waitLoaded(count)));

        // the session ended on the server: the next query opens the login screen
        server.expireSessions("admin");
        // Any query after the expiry must start the login screen; waitForStarted fails if it does
        // not.
        tabs.getTabAt(1).select();
        waitForStarted(LoginAppActivity.class);
    }

    @Test
    public void alarmWithoutPositionToastsAndCentresOnTheDefault() {
        RecyclerView list = waitLoaded(openCount("12345"));
        // The list's context is the activity that hosts it.
        WarningCountActivity count = (WarningCountActivity) list.getContext();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = waitForStarted(count, WarningMarkerActivity.class);
        // The alarm travels as a Serializable extra; the position is cleared on the deserialized
        // bean and put back, so only this intent changes.
        WarningListInfo.WarningListBean bean = (WarningListInfo.WarningListBean) intent.getSerializableExtra("warn_info");
        bean.setLat(null);
        bean.setLon(null);
        intent.putExtra("warn_info", bean);

        // With no position the screen shows a toast, places no marker and centres on 28.21, 113.0
        // at zoom 15.
        WarningMarkerActivity marker = launch(intent);
        assertEquals("未查询到该车的位置信息", ShadowToast.getTextOfLatestToast());
        AMap map = ((MapView) marker.findViewById(R.id.map)).getMap();
        assertTrue(map.getMapScreenMarkers().isEmpty());
        assertEquals(28.21, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(113.0, map.getCameraPosition().target.longitude, 1e-6);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void alarmWithAnEmptyPositionToastsAndShowsNoMarker() {
        JSONObject alarm = server.data().list("alarms").get(1);   // 湘A12345's 疲劳驾驶, sent without a position
        // put returns the previous values, which are kept so the finally block can restore the
        // shared server data for later tests.
        Object lat = alarm.put("lat", "");
        Object lon = alarm.put("lon", "");
        try {
            // The server now serves empty-string coordinates for this alarm, and they must be
            // handled like missing ones.
            RecyclerView list = waitLoaded(openCount("12345"));
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            // The one-argument waitForStarted is used because no activity reference is held here.
            WarningMarkerActivity marker = launch(waitForStarted(WarningMarkerActivity.class));
            assertEquals("未查询到该车的位置信息", ShadowToast.getTextOfLatestToast());
            assertTrue(((MapView) marker.findViewById(R.id.map)).getMap().getMapScreenMarkers().isEmpty());
        } finally {
            alarm.put("lat", lat);
            alarm.put("lon", lon);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in and opens the alarm records from the home screen's card. */
    private static SearchWarnFilterActivity openFilter() {
        NewHomeActivity home = loginAdmin();
        click(home.getWindow().getDecorView(), R.id.alarm_record_view);
        return launch(waitForStarted(home, SearchWarnFilterActivity.class));
    }

    /** Opens the records of the one truck the search finds. */
    private static WarningCountActivity openCount(String search) {
        // The search must leave exactly one truck, since only grid position 0 is checked.
        SearchWarnFilterActivity filter = openFilter();
        ((EditText) filter.findViewById(R.id.warn_car_query)).setText(search);
        RecyclerView grid = filter.findViewById(R.id.select_car_recyclerView);
        layout(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_car_image).performClick();
        click(filter.getWindow().getDecorView(), R.id.warn_bt_new_search);
        return launch(waitForStarted(filter, WarningCountActivity.class));
    }

    /** Waits until the pull recycler's query has come back and lays its list out. */
    private static RecyclerView waitLoaded(WarningCountActivity count) {
        PullRecycler pull = count.findViewById(R.id.pullRecycler);
        idle(); // runs the posted refresh, which shows the spinner and sends the query
        // The pull recycler's second child is its loading view; once it is GONE, the reply has
        // been applied.
        waitUntil("alarm records", () -> pull.getChildAt(1).getVisibility() == View.GONE);
        // The first child is the list of rows.
        RecyclerView list = (RecyclerView) pull.getChildAt(0);
        layout(list);
        return list;
    }

    /** Section headers (truck) and alarm rows (alarm name), as shown. */
    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Only header rows have tv_unschedule_header; any other row is an alarm row, read from
            // child_wraning_details.
            TextView header = row.findViewById(R.id.tv_unschedule_header);
            texts.add((header != null ? header : (TextView) row.findViewById(R.id.child_wraning_details)).getText().toString());
        }
        return texts;
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // Same fixed 1080x4000 layout as in the message tests, so every adapter position has a
        // holder.
        v.layout(0, 0, 1080, 4000);
    }

    /** Opens the time picker behind the view, moves its date by days from today and confirms. */
    private static void pick(WarningCountActivity count, int id, int days) {
        click(count.getWindow().getDecorView(), id);
        // The picker is the DialogFragment added under the tag all.
        DialogFragment picker = (DialogFragment) count.getSupportFragmentManager().findFragmentByTag("all");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        Calendar c = Calendar.getInstance();
        // days counts from today, so -1 gives yesterday; add rolls the month and year over as
        // needed.
        c.add(Calendar.DAY_OF_MONTH, days);
        DatePicker date = find(dialog.getWindow().getDecorView(), DatePicker.class);
        // Only the date is set, and the picker keeps its time part.
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the looper so the confirmed date reaches the activity's field before the next
        // click.
        idle();
    }

}
