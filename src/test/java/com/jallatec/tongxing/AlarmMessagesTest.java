/*
 * Drives the logged-in app through pushed ALARMBACK messages from start to finish. The backend
 * server pushes alarms over admin's socket, and the tests wait until NotificationMsgController
 * holds them. They then open the message list, a truck's detail screen and the map screen, and
 * compare what is shown with what is stored. Expected values are derived from storage rather than
 * written into the tests: countByTruck and shownCounts build the same truck-to-unread-count map,
 * one from the database and one from the list rows, so the two maps can be compared directly.
 * Every test starts with loginAdmin, because pushing needs admin's socket to be connected.
 */
package com.jallatec.tongxing;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.jallatec.tongxing.db.controller.AlarmTypeController;
import com.jallatec.tongxing.db.controller.CarListEntitiesController;
import com.jallatec.tongxing.db.controller.NotificationMsgController;
import com.jallatec.tongxing.entities.AlarmType;
import com.jallatec.tongxing.entities.NotificationMsg;
import com.jallatec.tongxing.mvp.homepage.NewHomeActivity;
import com.jallatec.tongxing.mvp.msglist.MsgDetailActivity;
import com.jallatec.tongxing.mvp.msglist.MsgFragment;
import com.jallatec.tongxing.mvp.msglist.MsgWarningMarkerActivity;
import com.jallatec.tongxing.mvp.msglist.NewMsgActivity;
import com.jallatec.tongxing.recyclerview.BaseListAdapter;
import com.jallatec.tongxing.recyclerview.BaseViewHolder;
import com.jallatec.tongxing.recyclerview.PullRecycler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushed alarm messages: ALARMBACK → stored, home badge, NewMsgActivity/MsgFragment, MsgDetailActivity, MsgWarningMarkerActivity. */
public class AlarmMessagesTest extends AppTestBase {

    @Test
    public void pushedAlarmIsStoredForTheAccountAndBadgesHome() throws Exception {
        NewHomeActivity home = loginAdmin();
        View badge = home.findViewById(R.id.fragment_home_badge);
        // Before any push the badge is hidden; this is the baseline for the VISIBLE check at the
        // end.
        assertEquals(View.GONE, badge.getVisibility());
        pushAlarms(1);
        // get(0) takes it for granted that the pushed alarm is the only stored message.
        NotificationMsg msg = NotificationMsgController.queryAll().get(0);
        // The message is stored under the account whose socket received it.
        assertEquals("admin", msg.getAccount());
        assertFalse(msg.isRead());
        assertEquals(1, NotificationMsgController.queryUnreadNum("admin"));
        // the badge follows the unread count when the home screen comes back
        pauseAndResume(home);
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void listCountsUnreadPerTruckMarksAllReadAndSwipeDeletes() throws Exception {
        NewHomeActivity home = loginAdmin();
        pushAlarms(3);
        // The expected rows are read from storage before the screen opens: one entry per CERTID
        // with its unread count, and null leaves out no type.
        Map<String, Integer> unread = countByTruck(null);
        NewMsgActivity msgs = openMessages(home);
        ListView list = msgs.findViewById(R.id.lv_msg_list);
        // The list has one row per truck, not one per message, so the expected size is the number
        // of trucks the three alarms fell on.
        assertEquals(unread.size(), list.getCount());
        assertEquals(unread, shownCounts(list));

        // The title bar's right_tv marks every message read, both in storage and in the badges
        // already on screen.
        click(msgs.getWindow().getDecorView(), R.id.right_tv);
        assertEquals(0, NotificationMsgController.queryUnreadNum("admin"));
        // shownCounts counts a hidden badge as 0, so every value being 0 means no badge is left
        // visible.
        assertTrue(shownCounts(list).values().stream().allMatch(n -> n == 0));

        // The truck is read before deleting, because the row's view is reused afterwards.
        String first = ((NotificationMsg) list.getItemAtPosition(0)).getCERTID();
        swipeAndTapDelete(list, 0);
        // A swipe-delete removes all of the truck's stored messages, not just one of them.
        assertTrue(NotificationMsgController.queryAllAtPointedCarList("admin", first).isEmpty());
        assertEquals(unread.size() - 1, list.getCount());
        assertFalse(shownCounts(list).containsKey(first));
    }

    @Test
    public void recreatedListScreenHoldsOneListTheHeaderButtonMarksRead() throws Exception {
        NewHomeActivity home = loginAdmin();
        pushAlarms(1);
        // The screen is built by hand rather than through launch, so that its controller is kept
        // for recreate().
        click(home.getWindow().getDecorView(), R.id.new_msg);
        ActivityController<NewMsgActivity> screen = Robolectric.buildActivity(NewMsgActivity.class,
                waitForStarted(home, NewMsgActivity.class)).setup();
        // a rotation: the activity is built again from its saved state
        screen.recreate();
        NewMsgActivity msgs = screen.get();
        // After recreation the fragment manager restores the old MsgFragment, and exactly one must
        // remain; a second one added on top would raise the count to 2.
        assertEquals(1, msgs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MsgFragment).count());
        // The header button must reach the fragment whose list is on screen, so the visible badges
        // drop to zero.
        click(msgs.getWindow().getDecorView(), R.id.right_tv);
        assertTrue(shownCounts(msgs.findViewById(R.id.lv_msg_list)).values().stream().allMatch(n -> n == 0));
    }

    @Test
    public void truckMessagesAreMarkedReadAndShownOnTheMap() throws Exception {
        NewHomeActivity home = loginAdmin();
        pushAlarms(1);
        // The single stored message supplies every expected value below.
        NotificationMsg pushed = NotificationMsgController.queryAll().get(0);
        NewMsgActivity msgs = openMessages(home);
        ListView list = msgs.findViewById(R.id.lv_msg_list);
        // Opening a truck's row marks its messages read, which the unread count checks.
        list.performItemClick(list.getChildAt(0), 0, 0);
        MsgDetailActivity detail = launch(waitForStarted(msgs, MsgDetailActivity.class));
        String selfId = CarListEntitiesController.queryByCarid(pushed.getCERTID()).getSelfId();
        // The title has the form certId(selfId), and selfId is looked up in the car list rather
        // than taken from the push.
        assertEquals(pushed.getCERTID() + "(" + selfId + ")", text(detail, R.id.title_certid));
        assertEquals(0, NotificationMsgController.queryUnreadNum("admin"));
        RecyclerView rows = detailRows(detail);
        assertEquals(1, rows.getAdapter().getItemCount());
        // detailRows has laid the list out, so a holder exists for position 0.
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The row names the alarm through the alarm-type table, looked up by the message's
        // SUBCODE.
        String alarmName = AlarmTypeController.queryById(pushed.getSUBCODE()).getAlarmName();
        assertEquals(alarmName, ((TextView) row.findViewById(R.id.item_alarm_name)).getText().toString());
        assertEquals("报警时间：" + pushed.getTIME(), ((TextView) row.findViewById(R.id.item_time)).getText().toString());

        // Tapping a detail row opens that alarm on the map screen.
        row.performClick();
        MsgWarningMarkerActivity marker = launch(waitForStarted(detail, MsgWarningMarkerActivity.class));
        AMap map = ((MapView) marker.findViewById(R.id.map)).getMap();
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(1, markers.size());
        // The marker must sit at the pushed MARS_LAT/MARS_LON strings parsed as doubles, within
        // 1e-6.
        assertEquals(Double.parseDouble(pushed.getMARS_LAT()), markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(Double.parseDouble(pushed.getMARS_LON()), markers.get(0).getPosition().longitude, 1e-6);
        assertEquals("报警类型：" + alarmName, text(marker, R.id.tv_warn_type));
        assertEquals(pushed.getDETAIL(), text(marker, R.id.tv_warn_detail));
        // The camera is centred on the alarm's latitude.
        assertEquals(Double.parseDouble(pushed.getMARS_LAT()), map.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void hiddenAlarmTypesAreLeftOut() throws Exception {
        NewHomeActivity home = loginAdmin();
        pushAlarms(3);
        // hide the type of a truck's only message (display settings store it in the alarm types)
        Map<String, Integer> all = countByTruck(null);
        // A truck with exactly one message is picked, so hiding that message's type leaves the
        // truck with nothing to show; get() fails the test if no such truck exists.
        String lone = all.entrySet().stream().filter(e -> e.getValue() == 1).findFirst().get().getKey();
        String hidden = NotificationMsgController.queryAllAtPointedCarList("admin", lone).get(0).getSUBCODE();
        AlarmType type = AlarmTypeController.queryById(hidden);
        type.setShow(false);
        // The type is saved before the list opens, so the list sees the hidden flag when it loads.
        AlarmTypeController.addOrUpdate(type);

        NewMsgActivity msgs = openMessages(home);
        ListView list = msgs.findViewById(R.id.lv_msg_list);
        Map<String, Integer> shown = shownCounts(list);
        assertFalse(shown.containsKey(lone));
        // Every other truck must show its stored count without the hidden type; for example, a
        // truck with two unread messages, one of them of the hidden type, shows 1.
        assertEquals(countByTruck(hidden), shown);
    }

    /** MsgDetailListAdapter: a row recycled from a message without a time shows the time again. */
    @Test
    public void recycledDetailRowShowsItsTimeAgain() throws Exception {
        NewHomeActivity home = loginAdmin();
        // This test pushes through server.push directly, so it does here the connection wait that
        // pushAlarms would do.
        assertTrue(server.awaitConnected("admin", 20000));
        // The time uses the same pattern that is expected after the label prefix.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        server.push("admin", alarmBack(time));
        // A null is put for TIME, and fastjson's toJSONString leaves null values out by default,
        // so this message arrives with no time at all.
        server.push("admin", alarmBack(null));
        // Both alarms are for the same truck, so they share one list row and one detail screen.
        waitUntil("two messages", () -> NotificationMsgController.queryAll().size() == 2);
        NewMsgActivity msgs = openMessages(home);
        ListView list = msgs.findViewById(R.id.lv_msg_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        MsgDetailActivity detail = launch(waitForStarted(msgs, MsgDetailActivity.class));
        RecyclerView rows = detailRows(detail);
        // The test expects the detail rows in push order, so position 1 is the message without a
        // time, whose time view the adapter hid.
        BaseViewHolder noTime = (BaseViewHolder) rows.findViewHolderForAdapterPosition(1);
        assertEquals(View.GONE, noTime.itemView.findViewById(R.id.item_time).getVisibility());
        // the recycler binds the holder to another row
        ((BaseListAdapter) rows.getAdapter()).bindViewHolder(noTime, 0);
        TextView itemTime = noTime.itemView.findViewById(R.id.item_time);
        // Rebinding must turn the view VISIBLE again, not only set its text.
        assertEquals(View.VISIBLE, itemTime.getVisibility());
        assertEquals("报警时间：" + time, itemTime.getText().toString());
    }

    @Test
    public void recycledListRowClearsTheTextsItsMessageLacks() throws Exception {
        NewHomeActivity home = loginAdmin();
        assertTrue(server.awaitConnected("admin", 20000));
        server.push("admin", alarmBack(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        // another truck's alarm without a time, of a type the app does not know, without detail
        com.alibaba.fastjson.JSONObject bare = com.alibaba.fastjson.JSON.parseObject(alarmBack(null));
        // The new CERTID makes this a second truck and so a second list row; SUBCODE 99 has no
        // alarm type and DETAIL is dropped.
        bare.getJSONObject("DATA").fluentPut("CERTID", "湘A23456").fluentPut("SUBCODE", "99").remove("DETAIL");
        server.push("admin", bare.toJSONString());
        waitUntil("two messages", () -> NotificationMsgController.queryAll().size() == 2);
        ListView list = openMessages(home).findViewById(R.id.lv_msg_list);
        // Row 0 belongs to the truck with the timed message, so its time text is filled.
        View row = list.getChildAt(0);
        assertFalse(text(row, R.id.msg_time_tv).isEmpty());
        // the list binds the first row's view to the second message
        list.getAdapter().getView(1, row, list);
        // Each text the second message lacks must be cleared rather than left over from the first
        // message.
        assertEquals("", text(row, R.id.msg_time_tv));
        assertEquals("", text(row, R.id.tv_msg_type));
        assertEquals("", text(row, R.id.tv_msg_content));
    }

    // ---------------------------------------------------------------- helpers

    /** Pushes n ALARMBACKs to admin's socket and waits until the app has stored them. */
    private static void pushAlarms(int n) throws InterruptedException {
        // Fails if admin's socket has not connected within 20 seconds.
        assertTrue(server.awaitConnected("admin", 20000));
        // Counting from the current size lets a call add to alarms that are already stored.
        int before = NotificationMsgController.queryAll().size();
        for (int i = 0; i < n; i++) {
            // pushAlarm reports whether the push went out, and a false fails the test.
            assertTrue(server.pushAlarm("admin"));
        }
        // Returns only once every pushed alarm has been stored; waitUntil fails after its
        // 20-second limit.
        waitUntil("stored alarms", () -> NotificationMsgController.queryAll().size() == before + n);
    }

    /** An ALARMBACK envelope for 湘A12345 with the given time (none when null). */
    private static String alarmBack(String time) {
        // The alarm fields go into DATA, and DATATYPE is set on the outer envelope.
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        data.put("FUNCODE", "ALARMBACK");
        data.put("CERTID", "湘A12345");
        data.put("SELFID", "01");
        data.put("SUBCODE", "3");
        data.put("MOBILE", "13800000001");
        // When time is null the key ends up left out of the serialized JSON.
        data.put("TIME", time);
        data.put("DETAIL", "超速报警：速度86km/h");
        data.put("MARS_LAT", "28.215");
        data.put("MARS_LON", "112.9102");
        data.put("DIRECTION", "90");
        data.put("SPEED", "86");
        data.put("BEATERSTATUS", "1");
        com.alibaba.fastjson.JSONObject o = new com.alibaba.fastjson.JSONObject();
        o.put("DATATYPE", "2");
        o.put("DATA", data);
        return o.toJSONString();
    }

    /** Stored unread messages per truck, leaving out the given alarm type. */
    private static Map<String, Integer> countByTruck(String leftOutType) {
        Map<String, Integer> counts = new HashMap<>();
        for (NotificationMsg m : NotificationMsgController.queryAll()) {
            // equals(null) is false for any SUBCODE, so a null leftOutType counts every message.
            if (!m.getSUBCODE().equals(leftOutType)) {
                // A read message still creates its truck's key with 0; for example, two unread and
                // one read message of one truck give 2, and a truck whose messages are all read
                // gives 0, matching a row with a hidden badge.
                counts.merge(m.getCERTID(), m.isRead() ? 0 : 1, Integer::sum);
            }
        }
        return counts;
    }

    private static NewMsgActivity openMessages(NewHomeActivity home) {
        click(home.getWindow().getDecorView(), R.id.new_msg);
        NewMsgActivity msgs = launch(waitForStarted(home, NewMsgActivity.class));
        // The list is laid out at once so that its rows exist for getChildAt.
        layout(msgs.findViewById(R.id.lv_msg_list));
        return msgs;
    }

    /** The list's rows as shown: truck (from "certId(selfId)") → the unread count on its badge, 0 when hidden. */
    private static Map<String, Integer> shownCounts(ListView list) {
        layout(list);
        Map<String, Integer> shown = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String content = ((TextView) row.findViewById(R.id.tv_msg_content)).getText().toString();
            TextView badge = row.findViewById(R.id.new_log_read);
            // A hidden badge counts as 0, so trucks whose messages are all read still appear in
            // the map.
            int n = badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
            // The key is the text before the first '(', for example 湘A12345 from 湘A12345(01); a
            // text without '(' makes indexOf return -1, and substring then throws.
            shown.put(content.substring(0, content.indexOf('(')), n);
        }
        return shown;
    }

    /** Drags the row left until its menu is open, then taps the menu's delete item. */
    private static void swipeAndTapDelete(ListView list, int position) {
        layout(list);
        View row = list.getChildAt(position);
        // Every touch is at the row's vertical middle, starting 10 px from the list's right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float right = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        touch(list, t, MotionEvent.ACTION_DOWN, right, y);
        // The two moves drag 300 px and then 600 px to the left of the down point, and the finger
        // lifts there.
        touch(list, t, MotionEvent.ACTION_MOVE, right - 300, y);
        touch(list, t, MotionEvent.ACTION_MOVE, right - 600, y);
        touch(list, t, MotionEvent.ACTION_UP, right - 600, y);
        // A second tap at the starting x lands on the menu now open at the right edge, which is
        // where the delete item is.
        touch(list, t + 100, MotionEvent.ACTION_DOWN, right, y);
        touch(list, t + 100, MotionEvent.ACTION_UP, right, y);
        // Drains the main looper so the delete's callbacks run before the test checks storage.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, long down, int action, float x, float y) {
        // All events share one downTime, with eventTime 10 ms later and metaState 0.
        MotionEvent e = MotionEvent.obtain(down, down + 10, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event is returned to the pool once dispatch is done.
        e.recycle();
    }

    private static RecyclerView detailRows(MsgDetailActivity detail) {
        // The PullRecycler's first child is its RecyclerView.
        RecyclerView rows = (RecyclerView) ((PullRecycler) detail.findViewById(R.id.msgpullRecycler)).getChildAt(0);
        layout(rows);
        return rows;
    }

    private static void layout(View v) {
        // EXACTLY specs force a 1080x4000 size, tall enough for rows to be created for getChildAt
        // and findViewHolderForAdapterPosition.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    /** The activity leaves the screen and comes back (as after another screen was on top). */
    private static void pauseAndResume(Activity activity) {
        // The Activity's hidden lifecycle methods are called through reflection, so onPause and
        // onResume run on this same instance.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "test"));
        // Drains the main looper so work posted by onResume, such as the badge update, has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
