/*
 * Tests of the 调度 tab. The tab holds four pages under NewScheduleParFragment: scheduled trucks,
 * unscheduled trucks, and the arrival and departure queues. The tests cover the station spinner
 * that reloads them all, the group pickers on each page, the map screens opened from a row's state
 * bar, and paging and pull-to-refresh on the queues. Helpers advance the main looper in 50 ms
 * steps, find pages among the child fragments, read texts from rows laid out in each
 * PullRecycler's RecyclerView, and send synthetic touches. Row counts follow the server's fixture
 * data. Tests that add records keep the undo Runnables from server.data().add and run them in
 * finally.
 */
package com.jallatec.tongxing;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.jallatec.tongxing.db.controller.BuildingAreaEntityController;
import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.jallatec.tongxing.entities.CallTheRollInfo;
import com.jallatec.tongxing.entities.CarPosMsg;
import com.jallatec.tongxing.entities.RouteEntity;
import com.jallatec.tongxing.entities.ScheduleCarState;
import com.jallatec.tongxing.mvp.homepage.HomeFragment;
import com.jallatec.tongxing.mvp.homepage.NewHomeActivity;
import com.jallatec.tongxing.mvp.login.LoginAppActivity;
import com.jallatec.tongxing.mvp.queue.QueueArrivalsFragment;
import com.jallatec.tongxing.mvp.queue.QueueDepartureFragment;
import com.jallatec.tongxing.mvp.schedule.CallTheRollMarkerActivity;
import com.jallatec.tongxing.mvp.schedule.NewScheduleParFragment;
import com.jallatec.tongxing.mvp.schedule.ScheduleFragment;
import com.jallatec.tongxing.mvp.schedule.UnScheduleMarkerActivity;
import com.jallatec.tongxing.mvp.schedule.UnscheduleFragment;
import com.jallatec.tongxing.recyclerview.BaseListAdapter;
import com.jallatec.tongxing.recyclerview.PullRecycler;
import com.jallatec.tongxing.utils.PrefsUtil;
import com.jallatec.tongxing.widgets.carstatebar.CarStateBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 调度 tab: station picker, scheduled and unscheduled trucks with their maps, station queues. */
public class ScheduleTabTest extends AppTestBase {

    // ---------------------------------------------------------------- helpers

    private static void frame() {
        // Unlike a plain idle, this moves the main looper's clock forward by 50 ms, so tasks
        // posted with a short delay (layout passes, scroll callbacks) also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits for the stations the monitoring tab stores after login, then switches the tab host to "调度". */
    private static NewScheduleParFragment openScheduleTab(NewHomeActivity home) {
        // A null result from the query is treated like an empty one. The tab is switched only once
        // stations exist, because the pages load their data for the first station.
        waitUntil("stations stored", () -> {
            List<BuildingAreaEntity> all = BuildingAreaEntityController.queryAll();
            return all != null && !all.isEmpty();
        });
        home.mTabhost.setCurrentTabByTag("调度");
        frame();
        NewScheduleParFragment par = (NewScheduleParFragment) home.getSupportFragmentManager().findFragmentByTag("调度");
        assertNotNull(par);
        return par;
    }

    /**
     * This returns the first child fragment of the class. An AssertionError naming the class
     * replaces a null that would fail later with less context.
     */
    private static <T extends Fragment> T page(NewScheduleParFragment par, Class<T> cls) {
        for (Fragment f : par.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    private static RecyclerView list(Fragment page) {
        PullRecycler pull = page.getView().findViewById(R.id.pullRecycler);
        // As in MyPageTest, the RecyclerView is the PullRecycler's first child.
        return (RecyclerView) pull.getChildAt(0);
    }

    private static int rows(Fragment page) {
        // This counts adapter items, not laid-out views. Headers count too: the unscheduled page's
        // 4 are two headers and two trucks.
        return list(page).getAdapter().getItemCount();
    }

    /** The texts of one view id in the rows laid out now. */
    private static List<String> texts(Fragment page, int id) {
        // A frame first lets pending binding and layout finish, so the child views match the
        // adapter.
        frame();
        RecyclerView rv = list(page);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(id);
            // Rows without this id, such as the unscheduled page's headers, are skipped rather
            // than added as empty strings.
            if (tv != null) {
                out.add(tv.getText().toString());
            }
        }
        return out;
    }

    private static void touch(View v, int action, float x, float y) {
        // The down time and the event time are the same uptime. Each event is recycled after
        // dispatch because MotionEvent.obtain takes it from a shared pool.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        // The idle after the up runs the click handling the view posts, so a started activity is
        // recorded before the caller waits for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float dp(View v, float value) {
        // Converts dp to pixels for the device density: at a density of 2, 46 dp becomes 92
        // pixels.
        return value * v.getResources().getDisplayMetrics().density;
    }

    /** Adds a record to the queues of the backend's data, and its undo to the list; no time when time is null. */
    private static void queueRow(List<Runnable> added, String groupId, String type, String certId, String traceNo, String time) {
        JSONObject q = new JSONObject();
        q.put("groupId", groupId);
        q.put("type", type);
        q.put("certId", certId);
        q.put("traceNo", traceNo);
        q.put("statusChangeTime", time);
        // The add returns a Runnable that removes this record again. Keeping it lets every test
        // leave the queues as it found them.
        added.add(server.data().add("queues", q));
    }

    /** 21 trucks more queue in and out at 一号搅拌站: 23 in and 22 out, two pages of 20 each. */
    private static void fillQueues(List<Runnable> added) {
        // There are 21 rounds, each adding an in and an out record with trace numbers 10 to 30.
        // With the fixture's 2 arrivals and 1 departure at group 101, that gives 21 + 2 = 23 in
        // and 21 + 1 = 22 out.
        for (int i = 0; i < 21; i++) {
            queueRow(added, "101", "in", "湘A12345", String.valueOf(10 + i), "now-1");
            queueRow(added, "101", "out", "湘A12345", String.valueOf(10 + i), "now-1");
        }
    }

    private static Marker markerOf(AMap map, String certId) {
        // Only markers whose object is a CarPosMsg with this CERTID match. This returns null when
        // no truck matches, so a caller that reads the position at once would throw.
        for (Marker m : map.getMapScreenMarkers()) {
            Object o = m.getObject();
            if (o instanceof CarPosMsg && certId.equals(((CarPosMsg) o).getCERTID())) {
                return m;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- tests

    @Test
    public void stationPickerRefreshesAllFourPagesForItsGroup() {
        NewScheduleParFragment par = openScheduleTab(loginAdmin());
        // "default display schedule" is off: the unscheduled page opens
        assertEquals(1, ((ViewPager) par.getView().findViewById(R.id.viewpager)).getCurrentItem());
        ScheduleFragment schedule = page(par, ScheduleFragment.class);
        UnscheduleFragment unschedule = page(par, UnscheduleFragment.class);
        QueueArrivalsFragment in = page(par, QueueArrivalsFragment.class);
        QueueDepartureFragment out = page(par, QueueDepartureFragment.class);
        // the first station (group 101) is chosen at the start
        waitUntil("pages of 一号搅拌站", () -> rows(schedule) == 2 && rows(unschedule) == 2 && rows(in) == 2 && rows(out) == 1);

        // the scheduled page's own group picker changes that page alone
        click(schedule.getView(), R.id.tv_select_group);
        ListView groups = latestDialog().findViewById(R.id.lv_select_group);
        assertEquals(2, groups.getCount());
        // A null view with position 1 and id 1 picks the second station in the dialog's list.
        groups.performItemClick(null, 1, 1);
        frame();
        waitUntil("scheduled trucks of 二号搅拌站", () -> rows(schedule) == 1);
        assertEquals("二号搅拌站", text(schedule.getView(), R.id.tv_select_group));
        // The arrivals still show the first station, because the scheduled page's own picker
        // reloads only that page.
        assertEquals(2, rows(in));

        // The spinner is the shared station choice: selecting index 1 reloads all four pages for
        // the second station.
        par.getHome_spn().setSelection(1);
        frame();
        waitUntil("pages of 二号搅拌站", () -> rows(schedule) == 1 && rows(in) == 1 && rows(out) == 2 && rows(unschedule) == 4);
        // The chosen spinner index is stored as the string "1" in the preferences.
        assertEquals("1", PrefsUtil.getInstance(RuntimeEnvironment.getApplication()).getString("key_title_select"));
        assertEquals("[洋湖工地]", texts(schedule, R.id.tv_address).toString());
        assertEquals("[二号搅拌站, 洋湖工地]", texts(unschedule, R.id.tv_unschedule_header).toString());
        assertEquals("[湘A56789]", texts(in, R.id.tv_licence_plate).toString());
        assertEquals("[湘A45678, 湘A67890]", texts(out, R.id.tv_licence_plate).toString());
        for (Fragment page : new Fragment[]{unschedule, in, out}) {
            // The other three pages take the spinner's station name into their own picker labels.
            assertEquals("二号搅拌站", text(page.getView(), R.id.tv_select_group));
        }
    }

    @Test
    public void scheduleRowOfASiteTheDataDoesNotKnowShowsNoSiteName() {
        // 湘A45678 has a second plan at 二号搅拌站, at a site the data does not know
        JSONObject plan = (JSONObject) server.data().list("schedules").get(2).clone();
        plan.put("building_Id", "99");
        Runnable undo = server.data().add("schedules", plan);
        try {
            ScheduleFragment schedule = page(openScheduleTab(loginAdmin()), ScheduleFragment.class);
            waitUntil("scheduled trucks of 一号搅拌站", () -> rows(schedule) == 2);
            // The first station is not affected, so both its rows still name a known site.
            assertEquals("[梅溪湖工地, 梅溪湖工地]", texts(schedule, R.id.tv_address).toString());
            click(schedule.getView(), R.id.tv_select_group);
            ((ListView) latestDialog().findViewById(R.id.lv_select_group)).performItemClick(null, 1, 1);
            waitUntil("scheduled trucks of 二号搅拌站", () -> texts(schedule, R.id.tv_address).get(0).equals("洋湖工地"));
            // The second row, whose site id is 99, shows an empty address instead of failing.
            assertEquals("[洋湖工地, ]", texts(schedule, R.id.tv_address).toString());
        } finally {
            undo.run();
        }
    }

    @Test
    public void truckOfAScheduleOpensTheRollCallMapWithRouteAndAddress() throws Exception {
        PrefsUtil prefs = PrefsUtil.getInstance(RuntimeEnvironment.getApplication());
        // Both preferences are saved before login, so the tab opens on the scheduled page and the
        // route is drawn on the map.
        prefs.saveBoolean("key_displayschedule", true);
        prefs.saveBoolean("key_display_route", true);
        NewHomeActivity home = loginAdmin();
        NewScheduleParFragment par = openScheduleTab(home);
        assertEquals(0, ((ViewPager) par.getView().findViewById(R.id.viewpager)).getCurrentItem());
        ScheduleFragment schedule = page(par, ScheduleFragment.class);
        waitUntil("schedule list", () -> rows(schedule) == 2);
        frame();
        View row = list(schedule).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("梅溪湖工地", text(row, R.id.tv_address));
        // The row shows a distance and a progress percentage taken from the fixture schedule.
        assertEquals("12.5 km", text(row, R.id.tv_miles));
        assertTrue(text(row, R.id.tv_msg_content), text(row, R.id.tv_msg_content).contains("进度：40.00%"));

        // the first truck stands at the station (state 0): its plate sits right of the station's end
        CarStateBar bar = row.findViewById(R.id.car_state_bar);
        // The tap lands 46 dp from the bar's left edge at half its height.
        tap(bar, dp(bar, 46), bar.getHeight() / 2f);
        // This variant of the wait is given the home screen.
        Intent intent = waitForStarted(home, CallTheRollMarkerActivity.class);
        assertEquals("湘A12345", intent.getStringExtra("certid"));
        assertEquals("13800000001", intent.getStringExtra("mobile"));
        // The route passed on holds the station as its dasher, so the map can draw the station
        // around the truck.
        RouteEntity route = (RouteEntity) intent.getSerializableExtra("routeEntity");
        assertEquals("一号搅拌站", route.getDasher().getAreaName());
        assertEquals("湘A12345", ((ScheduleCarState) intent.getSerializableExtra("scheduleCarState")).getCertId());

        // This waits up to 5 s for the admin connection, so the roll-call map can use it once
        // opened. Its result is not checked.
        server.awaitConnected("admin", 5000);
        CallTheRollMarkerActivity roll = launch(intent);
        MapView mapView = roll.findViewById(R.id.mapview);
        AMap map = mapView.getMap();
        waitUntil("the roll-call marker", () -> !map.getMapScreenMarkers().isEmpty());
        // The station is drawn as one circle, the site as one polygon, and the two names as texts.
        // The counts must match all at once, because drawing goes on while the test waits.
        waitUntil("station and site drawn", () -> map.getCircles().size() == 1 && map.getPolygons().size() == 1 && map.getTexts().size() == 2);
        // one blue route and one dashed railway
        assertEquals(2, map.getPolylines().size());
        assertEquals(1, map.getPolylines().stream().filter(p -> p.isDottedLine()).count());
        Marker marker = map.getMapScreenMarkers().get(0);
        // The marker is placed at the truck's position from the fixture, and the camera stands at
        // zoom level 15.
        assertEquals(28.2283, marker.getPosition().latitude, 1e-6);
        assertEquals(112.9388, marker.getPosition().longitude, 1e-6);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
        assertTrue(marker.getObject() instanceof CallTheRollInfo);
        // The info window is read as the MapView's last child view.
        View window = mapView.getChildAt(mapView.getChildCount() - 1);
        assertEquals("湘A12345(01)", text(window, R.id.tv_carid));
        assertEquals("工地名称：梅溪湖工地", text(window, R.id.tv_construction_site));

        // the address comes back after the window opened: a tap on the truck shows it
        tapMarker(mapView, marker);
        window = mapView.getChildAt(mapView.getChildCount() - 1);
        assertEquals("北纬28.228300 东经112.938800附近", text(window, R.id.tv_address));
    }

    @Test
    public void stationAndSiteOfAScheduleOpenTheAreaMapWithLiveTrucks() throws Exception {
        NewHomeActivity home = loginAdmin();
        NewScheduleParFragment par = openScheduleTab(home);
        ScheduleFragment schedule = page(par, ScheduleFragment.class);
        waitUntil("schedule list", () -> rows(schedule) == 2);
        frame();
        CarStateBar bar = list(schedule).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.car_state_bar);

        // A tap 2 dp from the right end hits the site, and one 2 dp from the left end hits the
        // station. Both open the same area-map activity, each with its own building extra.
        tap(bar, bar.getWidth() - dp(bar, 2), bar.getHeight() / 2f);
        Intent site = waitForStarted(home, UnScheduleMarkerActivity.class);
        assertEquals("梅溪湖工地", ((BuildingAreaEntity) site.getSerializableExtra("building")).getAreaName());

        tap(bar, dp(bar, 2), bar.getHeight() / 2f);
        Intent station = waitForStarted(home, UnScheduleMarkerActivity.class);
        assertEquals("一号搅拌站", ((BuildingAreaEntity) station.getSerializableExtra("building")).getAreaName());

        server.awaitConnected("admin", 5000);
        UnScheduleMarkerActivity areaMap = launch(station);
        AMap map = ((MapView) areaMap.findViewById(R.id.mapview)).getMap();
        // every truck with a position, from GETLASTPOS
        waitUntil("last positions", () -> map.getMapScreenMarkers().size() == 5);
        assertEquals(1, map.getCircles().size());
        assertEquals(28.2282, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(112.9386, map.getCameraPosition().target.longitude, 1e-6);
        assertTrue(map.getTexts().get(0).isVisible());

        // The payload is a POSBACK message moving 湘A12345 to new coordinates, with heading 180 and
        // speed 45. It is wrapped as data type 2, the type the area map applies to its markers.
        JSONObject pos = new JSONObject();
        pos.put("FUNCODE", "POSBACK");
        pos.put("M", "13800000001");
        pos.put("CERTID", "湘A12345");
        pos.put("MLT", 28.2300);
        pos.put("MLN", 112.9400);
        pos.put("D", "180");
        pos.put("S", "45");
        JSONObject push = new JSONObject();
        push.put("DATATYPE", "2");
        push.put("DATA", pos);
        MapView mapView = areaMap.findViewById(R.id.mapview);
        // The window is opened before the push, so the speed shown can be checked before and after
        // the move.
        tapMarker(mapView, markerOf(map, "湘A12345"));
        assertEquals("速度：0 公里/小时", text(mapView.getChildAt(mapView.getChildCount() - 1), R.id.tv_current_speed));
        assertTrue(server.push("admin", push.toJSONString()));
        // Exact equality works because the marker's latitude is parsed from the same decimal sent
        // in the push.
        waitUntil("the truck moved", () -> markerOf(map, "湘A12345").getPosition().latitude == 28.2300);
        assertEquals(112.9400, markerOf(map, "湘A12345").getPosition().longitude, 1e-9);
        // The count stays at 5, so the position update moved the existing marker rather than
        // adding one.
        assertEquals(5, map.getMapScreenMarkers().size());
        // its heading and open window follow the new position
        assertEquals(180f, markerOf(map, "湘A12345").getRotateAngle(), 0f);
        assertEquals("速度：45 公里/小时", text(mapView.getChildAt(mapView.getChildCount() - 1), R.id.tv_current_speed));

        // a station circle written with fewer decimals, and one without its points
        BuildingAreaEntity building = (BuildingAreaEntity) station.getSerializableExtra("building");
        // The points string has fewer decimals for the latitude. The camera must still land on
        // 28.195, 113.0012, with the circle drawn.
        building.setMars_Points("E113.0012N28.195");
        station.putExtra("building", building);
        AMap other = ((MapView) launch(station).findViewById(R.id.mapview)).getMap();
        assertEquals(28.195, other.getCameraPosition().target.latitude, 1e-9);
        assertEquals(113.0012, other.getCameraPosition().target.longitude, 1e-9);
        assertEquals(1, other.getCircles().size());
        // With no points at all, the map opens without a station circle and does not fail.
        building.setMars_Points(null);
        station.putExtra("building", building);
        assertTrue(((MapView) launch(station).findViewById(R.id.mapview)).getMap().getCircles().isEmpty());
    }

    @Test
    public void unscheduledTruckIsShownOnTheMonitoringTab() throws Exception {
        NewHomeActivity home = loginAdmin();
        NewScheduleParFragment par = openScheduleTab(home);
        UnscheduleFragment unschedule = page(par, UnscheduleFragment.class);
        // The second station's unscheduled list has its trucks split under two headers, which is
        // what the row at position 1 depends on.
        par.getHome_spn().setSelection(1);
        frame();
        waitUntil("unscheduled trucks of 二号搅拌站", () -> rows(unschedule) == 4);
        frame();
        // header 二号搅拌站, truck 05, header 洋湖工地, truck 06
        View cell = list(unschedule).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("05", text(cell, R.id.tv_grid_child));

        server.awaitConnected("admin", 5000);
        String sendJson = "/hdhnt/rest/driver/app/sendData/sendJson";
        // The sendJson count is taken before the click, so the wait below detects the request this
        // click makes.
        int sent = Collections.frequency(server.served, sendJson);
        cell.performClick();
        // The tab switch happens inside the click, so it is checked before any waiting.
        assertEquals("监控", home.mTabhost.getCurrentTabTag());
        HomeFragment monitor = (HomeFragment) home.getSupportFragmentManager().findFragmentByTag("监控");
        AMap map = ((MapView) monitor.getView().findViewById(R.id.home_mapview)).getMap();
        // the map goes to the truck at once and asks for its position
        assertEquals(28.1952, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(113.0010, map.getCameraPosition().target.longitude, 1e-6);
        waitUntil("roll call sent", () -> Collections.frequency(server.served, sendJson) > sent);
        // the tab keeps its map: the trucks stay on it
        frame();
        // The monitoring tab must keep the same AMap instance. A new map would have dropped the
        // markers checked next.
        assertEquals(map, ((MapView) monitor.getView().findViewById(R.id.home_mapview)).getMap());
        assertTrue(map.getMapScreenMarkers().stream().anyMatch(m -> m.getPosition().latitude == 28.1952));
    }

    @Test
    public void queuesPageOnScrollAndStartOverOnPull() throws Exception {
        List<Runnable> added = new ArrayList<>();
        try {
            fillQueues(added);
            NewScheduleParFragment par = openScheduleTab(loginAdmin());
            // Totals of 23 and 22 give a first page of 20 and a second page of 3 or 2.
            checkPaging(page(par, QueueArrivalsFragment.class), 23);
            checkPaging(page(par, QueueDepartureFragment.class), 22);
        } finally {
            added.forEach(Runnable::run);
        }
    }

    @Test
    public void queuesAskForAFailedPageAgainAndKeepTheirRowsWhenTheNextPageComesBackEmpty() throws Exception {
        List<Runnable> added = new ArrayList<>();
        try {
            fillQueues(added);
            // Two fills add 42 of each direction: 44 in and 43 out, so a third page exists.
            fillQueues(added);   // 44 in and 43 out: three pages each
            NewScheduleParFragment par = openScheduleTab(loginAdmin());
            Fragment in = page(par, QueueArrivalsFragment.class);
            Fragment out = page(par, QueueDepartureFragment.class);
            waitUntil("first pages", () -> rows(in) == 20 && rows(out) == 20);
            // Each page's next load-more fails once. The row count stays at 20, and the following
            // scroll must request the same page again and reach 40.
            server.failNext.add("/orderIn/InStationOrder");
            server.failNext.add("/orderOut/OutStationOrder");
            assertEquals(20, nextPage(in, "/hdhnt/rest/driver/app/orderIn/InStationOrder"));
            assertEquals(20, nextPage(out, "/hdhnt/rest/driver/app/orderOut/OutStationOrder"));
            assertEquals(40, nextPage(in, "/hdhnt/rest/driver/app/orderIn/InStationOrder"));
            assertEquals(40, nextPage(out, "/hdhnt/rest/driver/app/orderOut/OutStationOrder"));
            // the trucks leave the queues before the last page is asked for
            added.forEach(Runnable::run);
            assertEquals(40, nextPage(in, "/hdhnt/rest/driver/app/orderIn/InStationOrder"));
            assertEquals(40, nextPage(out, "/hdhnt/rest/driver/app/orderOut/OutStationOrder"));
        } finally {
            added.forEach(Runnable::run);
        }
    }

    /** Scrolls the page to its end and waits for the reply to the load-more it asks for; returns the rows then. */
    private static int nextPage(Fragment page, String path) {
        int before = Collections.frequency(server.served, path);
        frame();
        // A small scroll up comes before the long scroll down, so the list sees a new scroll
        // toward its end even when it already sat there.
        list(page).scrollBy(0, -100);
        list(page).scrollBy(0, 100000);
        // the row the list shows while it loads is in before the reply
        idle();
        BaseListAdapter adapter = (BaseListAdapter) list(page).getAdapter();
        // Both are needed: a new request for the path, and a last item that is no longer the
        // load-more footer. Only then is the reply, or the failure, handled and the count final.
        waitUntil("the next page", () -> Collections.frequency(server.served, path) > before
                && !adapter.isLoadMoreFooter(adapter.getItemCount() - 1));
        return rows(page);
    }

    @Test
    public void queueRowsShowNoTimeOfTheTruckTheyShowedBefore() throws Exception {
        // a truck of 二号搅拌站 queues in and one queues out with no time yet, before the others
        List<Runnable> added = new ArrayList<>();
        try {
            // These records have trace number 0 and no time, so they come first in the second
            // station's queues.
            queueRow(added, "102", "in", "湘A45678", "0", null);
            queueRow(added, "102", "out", "湘A56789", "0", null);
            NewScheduleParFragment par = openScheduleTab(loginAdmin());
            Fragment in = page(par, QueueArrivalsFragment.class);
            Fragment out = page(par, QueueDepartureFragment.class);
            waitUntil("queues of 一号搅拌站", () -> rows(in) == 2 && rows(out) == 1);
            frame();
            // The first station's rows were drawn with times before the switch. The test expects
            // blank times afterwards, not text left from those rows.
            par.getHome_spn().setSelection(1);
            frame();
            waitUntil("queues of 二号搅拌站", () -> rows(in) == 2 && rows(out) == 3
                    && texts(in, R.id.tv_licence_plate).contains("湘A45678"));
            assertEquals("湘A45678", texts(in, R.id.tv_licence_plate).get(0));
            // A record with no time shows an empty time text.
            assertEquals("", texts(in, R.id.tv_time).get(0));
            assertEquals("湘A56789", texts(out, R.id.tv_licence_plate).get(0));
            assertEquals("", texts(out, R.id.tv_time).get(0));
        } finally {
            added.forEach(Runnable::run);
        }
    }

    @Test
    public void queuesOfAnEndedSessionOpenTheLoginScreen() throws Exception {
        NewScheduleParFragment par = openScheduleTab(loginAdmin());
        Fragment in = page(par, QueueArrivalsFragment.class);
        Fragment out = page(par, QueueDepartureFragment.class);
        waitUntil("queues", () -> rows(in) == 2 && rows(out) == 1);
        // After this, every request from admin's current session is refused by the server.
        server.expireSessions("admin");
        for (Fragment page : new Fragment[]{in, out}) {
            // Picking a group reloads the page's queue. The refused reply must open the login
            // screen, and that is checked for both queue pages.
            click(page.getView(), R.id.tv_select_group);
            ((ListView) latestDialog().findViewById(R.id.lv_select_group)).performItemClick(null, 0, 0);
            waitForStarted(LoginAppActivity.class);
        }
    }

    private static void checkPaging(Fragment page, int total) {
        // The first page holds 20 rows, and one long scroll to the end loads the rest. With 23
        // rows, 20 + 3 arrive.
        waitUntil("first page", () -> rows(page) == 20);
        frame();
        list(page).scrollBy(0, 100000);
        waitUntil("second page", () -> rows(page) == total);
        frame();
        // A further scroll at the end must not load again, because the last page has already come
        // in.
        list(page).scrollBy(0, 100000);
        frame();
        // the last page is in: no further load
        assertEquals(total, rows(page));
        List<String> numbers = texts(page, R.id.tv_no);
        // The last row shows trace number 30, the highest one fillQueues adds (10 + 20).
        assertEquals("30", numbers.get(numbers.size() - 1));

        PullRecycler pull = page.getView().findViewById(R.id.pullRecycler);
        // The list is scrolled back to the top first, so the drag below is taken as a pull to
        // refresh rather than a scroll.
        list(page).scrollBy(0, -100000);
        frame();
        float x = pull.getWidth() / 2f;
        // The drag goes from 10 px down to 200 px, then on to 200 dp before release. The two moves
        // give the PullRecycler a drag long enough to start the refresh, which must reload only
        // the first 20 rows.
        touch(pull, MotionEvent.ACTION_DOWN, x, 10);
        touch(pull, MotionEvent.ACTION_MOVE, x, 200);
        touch(pull, MotionEvent.ACTION_MOVE, x, dp(pull, 200));
        touch(pull, MotionEvent.ACTION_UP, x, dp(pull, 200));
        waitUntil("the first page again", () -> rows(page) == 20);
    }
}
