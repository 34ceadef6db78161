/*
 * Drives four statistics screens end to end: trip count, unload statistics, overtime-not-unloaded
 * alarms and mileage. Each test logs in, opens a card on the 監控 tab's fragment, picks trucks on a
 * filter screen, and follows the started intents into the count, results and detail screens. The
 * results are read back as text rows and compared with the server's seeded records. Several tests
 * change that shared server data to show empty, paged or failing loads, and each of these changes
 * is undone in a finally block. The static helpers below are the common path: open the card, wait
 * for the list to load, flatten its rows, pick times, pull to refresh and load more.
 */
package com.jallatec.tongxing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.jallatec.tongxing.mvp.departurecount.DepartureCountActivity;
import com.jallatec.tongxing.mvp.departurecount.DepartureDetailActivity;
import com.jallatec.tongxing.mvp.departurecount.NewDepartureCountFilterActivity;
import com.jallatec.tongxing.mvp.disunloadcount.DisUnloadCountActivity;
import com.jallatec.tongxing.mvp.disunloadcount.DisUnloadCountFilterActivity;
import com.jallatec.tongxing.mvp.homepage.NewHomeActivity;
import com.jallatec.tongxing.mvp.login.LoginAppActivity;
import com.jallatec.tongxing.mvp.mileagecount.MileageCountFilterActivity;
import com.jallatec.tongxing.mvp.mileagecount.MileageDetailActivity;
import com.jallatec.tongxing.mvp.mileagecount.MileageResultsListActivity;
import com.jallatec.tongxing.mvp.unloadcount.UnloadCountActivity;
import com.jallatec.tongxing.mvp.unloadcount.UnloadCountFilterActivity;
import com.jallatec.tongxing.mvp.unloadcount.UnloadDetailListActivity;
import com.jallatec.tongxing.recyclerview.BaseListAdapter;
import com.jallatec.tongxing.recyclerview.PullRecycler;
import com.jzxiang.pickerview.TimePickerDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trip count, unload statistics, overtime not unloaded and mileage, each opened from the 监控 tab's cards. */
public class StatisticsTest extends AppTestBase {
    /**
     * Default zone saved by the overtime test before it swaps the zone; it stays null in every
     * other test, so restoreZone leaves their zone alone.
     */
    private TimeZone zone;

    @After
    public void restoreZone() {
        if (zone != null) {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void tripCountShowsTheGroupsTripsAndATrucksTrips() {
        NewDepartureCountFilterActivity filter = openCard(R.id.transport_train_number_view, NewDepartureCountFilterActivity.class);
        click(decor(filter), R.id.unload_bt_new_search);
        // Searching with no truck selected stops at a toast and starts no screen.
        assertEquals("请先选择车辆", ShadowToast.getTextOfLatestToast());

        ((Spinner) filter.findViewById(R.id.groud_spn)).setSelection(1);   // 一号站车队
        // Lets the group change reach the car grid before its item count is read.
        idle();
        // The first fleet in the spinner holds three trucks, so select-all should count 3.
        assertEquals(3, ((RecyclerView) filter.findViewById(R.id.unload_select_car_recyclerView)).getAdapter().getItemCount());
        CheckBox all = filter.findViewById(R.id.select_all_carbt);
        all.performClick();
        assertEquals("已选择3台车", all.getText().toString());
        click(decor(filter), R.id.unload_bt_new_search);

        Intent next = waitForStarted(filter, DepartureCountActivity.class);
        // The intent carries the fleet id and the chosen plates in grid order, and the next screen
        // queries with these.
        assertEquals(Collections.singletonList("101"), next.getStringArrayListExtra("groups"));
        assertEquals(Arrays.asList("湘A12345", "湘A23456", "湘A34567"), next.getStringArrayListExtra("cars"));
        DepartureCountActivity count = launch(next);
        List<String> rows = loadedRows(count);
        assertEquals(3, rows.size());
        // A truck with no trips still gets a row, with a count of 0 and 无 in place of a mileage.
        assertEquals("湘A34567 [03] 趟次： 0 里程(km)： 无", rows.get(2));

        // Tapping the first truck's row opens its trip detail list.
        list(count).getChildAt(0).performClick();
        DepartureDetailActivity detail = launch(waitForStarted(count, DepartureDetailActivity.class));
        // The date prefix of every time cell is yesterday's yyyy-MM-dd.
        String y = date(1) + " ";
        // yesterday's trips (one more at the end when the test runs before 04:40)
        assertEquals(Arrays.asList(
                "出站时间： " + y + "07:40 回站时间： " + y + "07:10 到达工地： " + y + "08:20 离开工地： " + y + "09:05 开始卸料： " + y + "08:30 卸料结束： " + y + "08:55",
                "出站时间： " + y + "10:30 回站时间： " + y + "10:00 到达工地： " + y + "11:10 离开工地： " + y + "11:55 开始卸料： " + y + "11:20 卸料结束： " + y + "11:45"),
                loadedRows(detail).subList(0, 2));
        // Checks that both the detail and the count lists send the user to login once the session
        // is gone.
        refreshAfterTheSessionEnded(detail, count);
    }

    @Test
    public void tripCountCustomRangeIsCheckedThenQueried() {
        NewDepartureCountFilterActivity filter = openCard(R.id.transport_train_number_view, NewDepartureCountFilterActivity.class);
        ((Spinner) filter.findViewById(R.id.groud_spn)).setSelection(1);
        idle();
        RecyclerView grid = filter.findViewById(R.id.unload_select_car_recyclerView);
        // Ticking one car in the grid instead of select-all makes the label read one car.
        click(grid.getChildAt(0), R.id.select_car_image);
        assertEquals("已选择1台车", ((CheckBox) filter.findViewById(R.id.select_all_carbt)).getText().toString());
        click(decor(filter), R.id.unload_bt_new_search);
        DepartureCountActivity count = launch(waitForStarted(filter, DepartureCountActivity.class));
        loadedRows(count);

        ((TabLayout) count.findViewById(R.id.departure_tablayout)).getTabAt(2).select();
        // Only the custom tab shows the start and end time row.
        assertEquals(View.VISIBLE, count.findViewById(R.id.linear_time).getVisibility());
        // The checks run in a fixed order, and each step below fixes one error to reach the next.
        // With no start the search fails first, then a start of tomorrow (at(-1,…)) is rejected as
        // being in the future.
        searchExpecting(count, "请选择开始时间");
        pickTime(count, R.id.departure_start_time, "all", at(-1, 0, 0));
        searchExpecting(count, "开始时间不能超过当前时间");
        pickTime(count, R.id.departure_start_time, "all", at(1, 0, 0));
        searchExpecting(count, "请选择结束时间");
        // End two days ago at 23:00 lies before the start of yesterday 00:00, so the
        // start-after-end check fires.
        pickTime(count, R.id.departure_end_time, "all", at(2, 23, 0));
        searchExpecting(count, "开始时间不能超过结束时间");
        // An end of yesterday 09:00 makes the range valid.
        pickTime(count, R.id.departure_end_time, "all", at(1, 9, 0));
        click(decor(count), R.id.search_go_text);
        // A successful search hides the time row again.
        assertEquals(View.GONE, count.findViewById(R.id.linear_time).getVisibility());
        // only the 07:40 trip lies before 09:00
        assertEquals(Collections.singletonList("湘A12345 [01] 趟次： 1 里程(km)： 18.6"), loadedRows(count));
    }

    @Test
    public void unloadStatisticsByTypeAndAnEmptyRefreshClearsTheRows() {
        UnloadCountFilterActivity filter = openCard(R.id.unloading_statistics_view, UnloadCountFilterActivity.class);
        ((EditText) filter.findViewById(R.id.unload_car_query)).setText("12345");
        // Typing a fragment of the plate filters the grid once the queued work has run.
        idle();
        RecyclerView grid = filter.findViewById(R.id.unload_select_car_recyclerView);
        assertEquals(1, grid.getAdapter().getItemCount());
        click(grid.getChildAt(0), R.id.select_car_image);
        click(decor(filter), R.id.unload_bt_new_search);
        Intent next = waitForStarted(filter, UnloadCountActivity.class);
        // The unload screen receives its plates under "certIds", unlike the trip screen's "cars".
        assertEquals(Collections.singletonList("湘A12345"), next.getStringArrayListExtra("certIds"));
        UnloadCountActivity count = launch(next);
        List<String> rows = loadedRows(count);
        assertEquals(2, rows.size());
        // (a third unload counts on 梅溪湖工地 when the test runs before 03:50)
        assertTrue(rows.get(0), rows.get(0).startsWith("湘A12345 [01] 梅溪湖工地 卸料次数： "));
        // The second row is the same truck's unload outside any site, so it has no site name.
        assertEquals("湘A12345 [01] 卸料次数： 1 卸料时长： 00:08:00", rows.get(1));

        // 工地外 over yesterday
        View spinner = count.findViewById(R.id.unload_spinner);
        spinner.performClick();
        // The type spinner shows its choices in a popup window, which is found as the
        // application's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = find(popup.getContentView(), ListView.class);
        // Position 2 of the popup list is 工地外.
        choices.performItemClick(null, 2, 2);
        assertEquals("工地外", ((TextView) spinner).getText().toString());
        ((TabLayout) count.findViewById(R.id.unload_tablayout)).getTabAt(2).select();
        // Start at yesterday 00:00 and end at yesterday 23:59 cover the whole of yesterday.
        pickTime(count, R.id.unload_start_time, "all", at(1, 0, 0));
        pickTime(count, R.id.unload_end_time, "all", at(1, 23, 59));
        click(decor(count), R.id.search_go_text);
        // the recycled row shows no site name for the unload outside any site
        assertEquals(Collections.singletonList("湘A12345 [01] 卸料次数： 1 卸料时长： 00:08:00"), loadedRows(count));

        list(count).getChildAt(0).performClick();
        UnloadDetailListActivity detail = launch(waitForStarted(count, UnloadDetailListActivity.class));
        assertEquals("湘A12345", ((TextView) detail.findViewById(R.id.title_certid)).getText().toString());
        // Each detail row holds the unload's begin time and end time, joined by the line break
        // inside the row.
        assertEquals(Collections.singletonList(date(1) + " 16:10:00\n" + date(1) + " 16:18:00"), loadedRows(detail));
        // the unload is gone on the server: a pull-to-refresh empties the list
        Runnable undo = renameOnServer("unloads", "湘A12345");
        try {
            pullToRefresh(detail);
            assertEquals(Collections.emptyList(), loadedRows(detail));
        } finally {
            // Restores the plate even if the assertion fails, so the rest of the test sees the
            // seeded data.
            undo.run();
        }

        // a range without unloads
        ((TabLayout) count.findViewById(R.id.unload_tablayout)).getTabAt(2).select();
        // Six days ago to five days ago is a valid range that holds no unloads, so the count list
        // must empty.
        pickTime(count, R.id.unload_start_time, "all", at(6, 0, 0));
        pickTime(count, R.id.unload_end_time, "all", at(5, 0, 0));
        click(decor(count), R.id.search_go_text);
        assertEquals(Collections.emptyList(), loadedRows(count));
        // The detail screen is still open behind the count screen, so both are checked against the
        // ended session.
        refreshAfterTheSessionEnded(detail, count);
    }

    @Test
    public void overtimeNotUnloadedListsTheAlarmsAndAnEmptyRangeClearsThem() {
        // a zone whose date differs from the UTC date now: 昨天 is still the local yesterday
        zone = TimeZone.getDefault();
        // The zone is chosen by the current UTC hour so that the local date always differs from
        // the UTC date. At 08:00 UTC a −12 zone gives 20:00 on the previous day. At 15:00 UTC a
        // +14 zone gives 05:00 on the next day. This checks that 昨天 follows the local calendar.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(ZonedDateTime.now(ZoneOffset.UTC).getHour() < 12 ? -12 : 14)));
        DisUnloadCountFilterActivity filter = openCard(R.id.time_out_not_unloaded_view, DisUnloadCountFilterActivity.class);
        ((Spinner) filter.findViewById(R.id.groud_spn)).setSelection(2);   // 二号站车队
        idle();
        ((CheckBox) filter.findViewById(R.id.select_all_carbt)).performClick();
        click(decor(filter), R.id.dis_unload_bt_new_search);
        Intent next = waitForStarted(filter, DisUnloadCountActivity.class);
        // Select-all on the second fleet sends all three of its plates.
        assertEquals(Arrays.asList("湘A45678", "湘A56789", "湘A67890"), next.getStringArrayListExtra("certIds"));
        DisUnloadCountActivity count = launch(next);
        String yesterday = date(1);
        // Only 湘A45678 has an alarm in yesterday's data, and its row lists owner, site, entry time
        // and alarm time.
        assertEquals(Collections.singletonList("湘A45678 [04] 所属业户：102\n工地名称：洋湖工地\n进入工地时间："
                + yesterday + " 14:05:00\n报警时间：" + yesterday + " 16:05:00"), loadedRows(count));

        ((TabLayout) count.findViewById(R.id.dis_unload_tablayout)).getTabAt(2).select();
        // An empty custom range must clear the alarm row that is already shown.
        pickTime(count, R.id.dis_unload_start_time, "all", at(6, 0, 0));
        pickTime(count, R.id.dis_unload_end_time, "all", at(5, 0, 0));
        click(decor(count), R.id.search_go_text);
        assertEquals(Collections.emptyList(), loadedRows(count));
        refreshAfterTheSessionEnded(count);
    }

    @Test
    public void mileageGridPathShowsThisWeekAndTheDailyChart() {
        MileageCountFilterActivity filter = openCard(R.id.mileage_statistics_view, MileageCountFilterActivity.class);
        click(decor(filter), R.id.mileage_bt_new_search);
        // Searching on the mileage filter with no truck gives the same empty-selection toast as
        // the trip filter.
        assertEquals("请先选择车辆", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = filter.findViewById(R.id.mileage_select_car_recyclerView);
        // a search in the car dialog: the grid lists the truck found
        click(decor(filter), R.id.tv_select_car);
        View dialog = latestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_fuzzy_query)).setText("12345");
        // Even the dialog's cancel leaves its search applied to the grid, so the grid narrows to
        // one truck.
        click(dialog, R.id.tv_select_vehical_cancle);
        assertEquals(1, grid.getAdapter().getItemCount());
        click(grid.getChildAt(0), R.id.select_car_image);
        click(decor(filter), R.id.mileage_bt_new_search);
        Intent next = waitForStarted(filter, MileageResultsListActivity.class);
        // The mileage screens take the plates under the all-lowercase key "certids".
        assertEquals(Collections.singletonList("湘A12345"), next.getStringArrayListExtra("certids"));
        MileageResultsListActivity results = launch(next);

        // Monday of the current week at the current time of day; the first day of the week is set
        // so that Sunday counts as the end of the week, not its start.
        Calendar monday = Calendar.getInstance();
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // The whole days since Monday plus one give the days of this week up to today. Rounding
        // absorbs an hour lost or gained to daylight saving. On a Wednesday this gives 3.
        int days = (int) Math.round((System.currentTimeMillis() - monday.getTimeInMillis()) / 86400000.0) + 1;
        double[] km = {96.5, 142.3, 128.0, 133.7, 0, 110.2, 151.9};   // 湘A12345, today first
        double sum = 0;
        // Adds today and the days before it back to Monday. On a Wednesday this is 96.5 + 142.3 +
        // 128.0 = 366.8.
        for (int i = 0; i < days; i++) {
            sum += km[i];
        }
        // Locale.US keeps a dot as the decimal mark whatever the default locale is.
        assertEquals(Collections.singletonList("湘A12345 [01] 开始时间： " + date(days - 1) + " 结束时间： " + date(0) + " "
                + String.format(java.util.Locale.US, "%.1f", sum)), loadedRows(results));

        list(results).getChildAt(0).performClick();
        MileageDetailActivity detail = launch(waitForStarted(results, MileageDetailActivity.class));
        loadedRows(detail);
        RecyclerView dayList = list(detail);
        // The detail has one row per day from Monday to today.
        assertEquals(days, dayList.getAdapter().getItemCount());
        // today's row is the last: on screen after a scroll to the end
        dayList.scrollToPosition(days - 1);
        List<String> rows = loadedRows(detail);
        // loadedRows reads only the rows attached on screen, so after the scroll the last of them
        // is today's.
        assertEquals(date(0) + " 日里程\t96.5km", rows.get(rows.size() - 1));
        dayList.scrollToPosition(0);
        idle();
        LineChart chart = detail.findViewById(R.id.chart_v_LineChart);
        // The chart's first x label is the first day's date without its "yyyy-" part, for example
        // "05-12".
        assertEquals(date(days - 1).substring(5), chart.getXAxis().getValueFormatter().getFormattedValue(0));

        // the truck's days are gone on the server: a pull-to-refresh empties the list and the chart
        JSONObject daily = server.data().object("dailyMileage");
        // remove returns the truck's list so that the finally block can put it back.
        Object kept = daily.remove("湘A12345");
        try {
            pullToRefresh(detail);
            assertEquals(Collections.emptyList(), loadedRows(detail));
            // Laying out and drawing the chart after the refresh shows that an emptied data set
            // still renders without an exception.
            chart.layout(0, 0, 1080, 600);
            chart.draw(new Canvas(Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888)));
        } finally {
            daily.put("湘A12345", kept);
        }
        refreshAfterTheSessionEnded(detail, results);
    }

    @Test
    public void mileageDialogPathQueriesThePickedRange() {
        MileageCountFilterActivity filter = openCard(R.id.mileage_statistics_view, MileageCountFilterActivity.class);
        View page = decor(filter);
        click(page, R.id.btn_count);
        // The dialog path has its own button and its own empty-selection toast.
        assertEquals("请选择您要查询的车辆", ShadowToast.getTextOfLatestToast());
        // a search in the grid's box: the dialog lists the trucks found
        ((EditText) filter.findViewById(R.id.mileage_car_query)).setText("23456");
        click(page, R.id.tv_select_car);
        View dialog = latestDialog().getWindow().getDecorView();
        ListView cars = dialog.findViewById(R.id.lv_select_vehical);
        // The grid's search box also filters the dialog's list, leaving one truck.
        assertEquals(1, cars.getAdapter().getCount());
        // Tapping the only entry marks 湘A23456 before the dialog's select button confirms it.
        cars.performItemClick(null, 0, 0);   // 湘A23456
        click(dialog, R.id.tv_select_vehical_select);
        assertEquals("已选择1台车", ((TextView) filter.findViewById(R.id.tv_select_car)).getText().toString());

        click(page, R.id.btn_count);
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        // The same validation order as the trip screen: first a start of tomorrow is rejected.
        pickTime(filter, R.id.tv_start_time, "year_month_day", at(-1, 0, 0));
        click(page, R.id.btn_count);
        assertEquals("开始时间不能超过当前时间", ShadowToast.getTextOfLatestToast());
        pickTime(filter, R.id.tv_start_time, "year_month_day", at(10, 0, 0));
        click(page, R.id.btn_count);
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        // An end eleven days ago lies before the start ten days ago.
        pickTime(filter, R.id.tv_end_time, "year_month_day", at(11, 0, 0));
        click(page, R.id.btn_count);
        assertEquals("开始时间不能超过结束时间", ShadowToast.getTextOfLatestToast());
        // An end eight days ago makes the range ten to eight days ago, three days in all.
        pickTime(filter, R.id.tv_end_time, "year_month_day", at(8, 0, 0));
        click(page, R.id.btn_count);

        Intent next = waitForStarted(filter, MileageResultsListActivity.class);
        assertEquals(Collections.singletonList("湘A23456"), next.getStringArrayListExtra("certids"));
        MileageResultsListActivity results = launch(next);
        // 湘A23456 drove 0 + 133.9 + 102.7 km ten to eight days ago
        assertEquals(Collections.singletonList("湘A23456 [02] 开始时间： " + date(10) + " 结束时间： " + date(8) + " 236.6"),
                loadedRows(results));

        TabLayout tabs = results.findViewById(R.id.milieage_tablayout);
        tabs.getTabAt(2).select();
        // Seventy days ago to yesterday spans more than two months, which the results screen
        // refuses with a toast.
        pickTime(results, R.id.mileage_start_time, "year_month_day", at(70, 0, 0));
        pickTime(results, R.id.mileage_end_time, "year_month_day", at(1, 0, 0));
        click(decor(results), R.id.search_go_text);
        assertEquals("最多只能查询二个月的数据", ShadowToast.getTextOfLatestToast());
        // Cancel closes the time row without querying.
        click(decor(results), R.id.search_cancel_text);

        // thirty days driven: the detail lists each day once, also after a scroll to its end
        JSONObject daily = server.data().object("dailyMileage");
        // The truck's days are set to thirty days of 100 km each; put returns the seeded list for
        // the undo.
        Object kept = daily.put("湘A23456", Collections.nCopies(30, 100.0));
        try {
            tabs.getTabAt(2).select();   // again: the dates come back
            assertEquals(View.VISIBLE, results.findViewById(R.id.linear_time).getVisibility());
            // 29 days ago through today is exactly the thirty seeded days.
            pickTime(results, R.id.mileage_start_time, "year_month_day", at(29, 0, 0));
            pickTime(results, R.id.mileage_end_time, "year_month_day", at(0, 0, 0));
            click(decor(results), R.id.search_go_text);
            loadedRows(results);
            list(results).getChildAt(0).performClick();
            MileageDetailActivity detail = launch(waitForStarted(results, MileageDetailActivity.class));
            loadedRows(detail);
            // Thirty rows is more than one page, so only a load-more brings the rest. The count
            // must be 30, with no day missing or repeated.
            assertEquals(30, loadMore(detail));
        } finally {
            daily.put("湘A23456", kept);
        }

        // the truck left the fleet: 本月 finds no rows
        Runnable undo = renameOnServer("cars", "湘A23456");
        try {
            // Tab 1 (本月) queries straight away, with no time row.
            tabs.getTabAt(1).select();
            assertEquals(Collections.emptyList(), loadedRows(results));
        } finally {
            undo.run();
        }
    }

    @Test
    public void tripDetailLoadsItsLastRowsAfterAFailedLoadMore() {
        // Adds 45 copies of the first seeded trip, with their outtimeDasher times set yesterday
        // morning.
        Runnable undo = moreRowsYesterday("trips", 0, "outtimeDasher");
        try {
            NewDepartureCountFilterActivity filter = openCard(R.id.transport_train_number_view, NewDepartureCountFilterActivity.class);
            ((Spinner) filter.findViewById(R.id.groud_spn)).setSelection(1);
            idle();
            click(((RecyclerView) filter.findViewById(R.id.unload_select_car_recyclerView)).getChildAt(0), R.id.select_car_image);
            click(decor(filter), R.id.unload_bt_new_search);
            DepartureCountActivity count = launch(waitForStarted(filter, DepartureCountActivity.class));
            // Captures the trip count the summary row shows, which includes the 45 copies.
            Matcher times = Pattern.compile("趟次： (\\d+)").matcher(loadedRows(count).get(0));
            assertTrue(times.find());
            list(count).getChildAt(0).performClick();
            DepartureDetailActivity detail = launch(waitForStarted(count, DepartureDetailActivity.class));
            loadedRows(detail);
            // Paging through the detail must reach exactly the count the summary row showed.
            assertEquals(Integer.parseInt(times.group(1)), loadAllAfterAFailure(detail, "/transport/TransportDetails"));
        } finally {
            undo.run();
        }
    }

    @Test
    public void unloadDetailLoadsItsLastRowsAfterAFailedLoadMore() {
        // Copies the fourth seeded unload, the one outside any site, with both its begin and end
        // times moved.
        Runnable undo = moreRowsYesterday("unloads", 3, "unloadBeginTime", "unloadEndTime");   // outside any site
        try {
            UnloadCountFilterActivity filter = openCard(R.id.unloading_statistics_view, UnloadCountFilterActivity.class);
            ((EditText) filter.findViewById(R.id.unload_car_query)).setText("12345");
            idle();
            click(((RecyclerView) filter.findViewById(R.id.unload_select_car_recyclerView)).getChildAt(0), R.id.select_car_image);
            click(decor(filter), R.id.unload_bt_new_search);
            UnloadCountActivity count = launch(waitForStarted(filter, UnloadCountActivity.class));
            // The one seeded unload outside any site plus the 45 copies gives 46.
            assertEquals("湘A12345 [01] 卸料次数： 46 卸料时长： 00:08:00", loadedRows(count).get(1));
            // The second row is the outside-site one whose detail is paged.
            list(count).getChildAt(1).performClick();
            UnloadDetailListActivity detail = launch(waitForStarted(count, UnloadDetailListActivity.class));
            loadedRows(detail);
            // 46 rows arrive as pages of 20, 20 and 6.
            assertEquals(46, loadAllAfterAFailure(detail, "/unload/UnloadDetails"));
        } finally {
            undo.run();
        }
    }

    // ---------------------------------------------------------------- helpers

    private static View decor(Activity activity) {
        // The decor view covers the whole window, so click can find any view id on the screen.
        return activity.getWindow().getDecorView();
    }

    /** Logs in as admin and taps the card on the 监控 tab; returns the screen it opens. */
    private static <T extends Activity> T openCard(int cardId, Class<T> screen) {
        // Each card starts from a fresh login, so the tests do not depend on each other's screens.
        NewHomeActivity home = loginAdmin();
        idle();
        // Runs pending fragment transactions so that the fragment tagged 监控 exists and has a view
        // before its card is clicked.
        home.getSupportFragmentManager().executePendingTransactions();
        click(home.getSupportFragmentManager().findFragmentByTag("监控").getView(), cardId);
        return launch(waitForStarted(home, screen));
    }

    private static RecyclerView list(Activity activity) {
        // The PullRecycler's first child is the list itself.
        return (RecyclerView) ((PullRecycler) activity.findViewById(R.id.pullRecycler)).getChildAt(0);
    }

    /** Waits for the list's refresh to end and returns the rows on screen, each row's texts joined by spaces. */
    private static List<String> loadedRows(Activity activity) {
        idle();
        PullRecycler pull = activity.findViewById(R.id.pullRecycler);
        // The PullRecycler's second child becoming GONE is taken as the end of the refresh.
        waitUntil("the list loaded", () -> pull.getChildAt(1).getVisibility() == View.GONE);
        RecyclerView list = list(activity);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so rows scrolled off screen are not in the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" ", texts(list.getChildAt(i))));
        }
        return rows;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString();
            // Hidden and empty TextViews add nothing, so a row's text leaves out labels the
            // adapter hid. The visibility of parent groups is not checked.
            if (v.getVisibility() == View.VISIBLE && text.length() > 0) {
                out.add(text);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Drags the list down from its top and lets go, as a finger does. */
    private static void pullToRefresh(Activity activity) {
        PullRecycler pull = activity.findViewById(R.id.pullRecycler);
        // All events share one down time and are 10 ms apart, as one gesture.
        long t = SystemClock.uptimeMillis();
        // The drag runs from y 10 to y 400, a pull of 390 pixels before the finger lifts at 400.
        int[] ys = {10, 200, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < ys.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** Adds 45 copies of the record at the index under the key, their times yesterday 05:00 to 05:44: three pages with the rest. */
    private static Runnable moreRowsYesterday(String key, int index, String... timeKeys) {
        JSONObject record = server.data().list(key).get(index);
        List<Runnable> undo = new ArrayList<>();
        for (int i = 0; i < 45; i++) {
            // Each copy is cloned, so the seeded record itself is never changed.
            JSONObject copy = (JSONObject) record.clone();
            for (String timeKey : timeKeys) {
                copy.put(timeKey, String.format("day-1 05:%02d", i));
            }
            // Every add returns its own undo, and the undos are collected so that the returned
            // runnable removes all 45.
            undo.add(server.data().add(key, copy));
        }
        return () -> undo.forEach(Runnable::run);
    }

    /** Scrolls the list up a little and then to its end, as a finger does; returns the rows loaded once any load-more is back. */
    private static int loadMore(Activity activity) {
        RecyclerView list = list(activity);
        // Scrolling up first makes sure the downward scroll really moves the list, even if it
        // already sits at its end.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        idle();   // shows the footer of a load-more
        BaseListAdapter adapter = (BaseListAdapter) list.getAdapter();
        // The load is over once the last item is no longer the load-more footer. The count
        // returned then holds only data rows.
        waitUntil("the load-more", () -> !adapter.isLoadMoreFooter(adapter.getItemCount() - 1));
        return adapter.getItemCount();
    }

    /** The first load-more of the list fails on the server, the next ones load the rest; returns the rows loaded. */
    private static int loadAllAfterAFailure(Activity activity, String path) {
        // Queues a single failure for the detail endpoint, so the first load-more gets an error
        // response.
        server.failNext.add(path);
        // After the failed load-more the first page of 20 rows is still there, and the error toast
        // is shown.
        assertEquals(20, loadMore(activity));
        assertEquals("服务器异常(500)，请稍后重试", ShadowToast.getTextOfLatestToast());
        // The retried load-more brings the second page, 40 rows.
        assertEquals(40, loadMore(activity));
        return loadMore(activity);
    }

    /** The session ends on the server: a pull-to-refresh of each screen's list opens the login screen. */
    private static void refreshAfterTheSessionEnded(Activity... screens) {
        // Ends every session of the admin user on the server, so each refresh below fails its
        // authentication.
        server.expireSessions("admin");
        for (Activity screen : screens) {
            pullToRefresh(screen);
            // Each screen's refresh must start the login screen before the next screen is tried.
            waitForStarted(LoginAppActivity.class);
        }
    }

    /** Taps the time field and confirms the picker it opens at the given time. */
    private static void pickTime(FragmentActivity activity, int fieldId, String tag, long millis) {
        click(decor(activity), fieldId);
        // The screens add their pickers under a type tag, "all" or "year_month_day", and the tag
        // given must match the screen.
        TimePickerDialog picker = (TimePickerDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Sets the picker's time directly instead of scrolling its wheels, then confirms with the
        // positive button.
        picker.setCurrentMillseconds(millis);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void searchExpecting(Activity activity, String toast) {
        click(decor(activity), R.id.search_go_text);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The time hour:minute, daysAgo days before today (negative: after). */
    private static long at(int daysAgo, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Subtracts the days, so a negative value moves forward. For example, at(-1, 0, 0) is
        // tomorrow at 00:00.
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String date(int daysAgo) {
        // Formats noon of that day in the default zone, so the string follows any zone a test has
        // set.
        return new SimpleDateFormat("yyyy-MM-dd").format(at(daysAgo, 12, 0));
    }

    /** Renames the truck in the server's records under the key, as if they were gone; returns the undo. */
    private static Runnable renameOnServer(String key, String certId) {
        List<JSONObject> renamed = new ArrayList<>();
        for (JSONObject o : server.data().list(key)) {
            if (certId.equals(o.getString("certId"))) {
                // Adds "-gone" to the plate instead of deleting the record, so the undo only has
                // to restore the field.
                o.put("certId", certId + "-gone");
                renamed.add(o);
            }
        }
        // Fails when nothing matched, so a wrong key or plate cannot give an empty undo and a
        // passing test.
        assertTrue(renamed.size() > 0);
        return () -> {
            for (JSONObject o : renamed) {
                o.put("certId", certId);
            }
        };
    }
}
