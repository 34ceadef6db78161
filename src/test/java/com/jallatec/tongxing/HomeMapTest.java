/*
 * Drives the 监控 tab of NewHomeActivity under Robolectric against the server inherited from
 * AppTestBase. Each test logs in and mostly waits in openMap until the first station's trucks are
 * drawn. It then acts through the fragment's views, socket pushes or the server's replies, and
 * checks the AMap camera, markers and overlays. Trucks are found by the Text label kept as each
 * marker's object. Fences and routes are read by reflection from the map's own overlay lists.
 * Plain polling uses waitUntil; waitTimed also moves the paused main looper's clock so marker
 * slides and animators can finish.
 */
package com.jallatec.tongxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.db.controller.CarListEntitiesController;
import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.jallatec.tongxing.entities.CarListEntities;
import com.jallatec.tongxing.mvp.departurecount.NewDepartureCountFilterActivity;
import com.jallatec.tongxing.mvp.disunloadcount.DisUnloadCountFilterActivity;
import com.jallatec.tongxing.mvp.homepage.HomeFragment;
import com.jallatec.tongxing.mvp.homepage.NewHomeActivity;
import com.jallatec.tongxing.mvp.homepage.NewSelectVehicalActivity;
import com.jallatec.tongxing.mvp.mileagecount.MileageCountFilterActivity;
import com.jallatec.tongxing.mvp.more.DisplaySettingsActivity;
import com.jallatec.tongxing.mvp.msglist.NewMsgActivity;
import com.jallatec.tongxing.mvp.searchwarn.SearchWarnFilterActivity;
import com.jallatec.tongxing.mvp.splash.SplashActivity;
import com.jallatec.tongxing.mvp.tracereplay.TraceReplayActivity;
import com.jallatec.tongxing.mvp.tracereplay.TraceSelectCarActivity;
import com.jallatec.tongxing.mvp.unloadcount.UnloadCountFilterActivity;
import com.jallatec.tongxing.mvp.videoplay.VideoListPlayActivity;
import com.jallatec.tongxing.mvp.videoplay.VideoPlayFilterActivity;
import com.jallatec.tongxing.utils.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 监控 tab: map, stations, fences, truck markers, pushes, roll-call, search and entries. */
public class HomeMapTest extends AppTestBase {

    /**
     * Centre of the first station: the camera and that station's circle fence are expected here,
     * within assertAt's 1e-6 degree tolerance.
     */
    private static final LatLng STATION_1 = new LatLng(28.2282, 112.9386);

    /**
     * The map fragment is looked up by its tab tag; if no fragment holds the tag, the null result
     * makes callers fail at getView.
     */
    private static HomeFragment homeOf(NewHomeActivity home) {
        return (HomeFragment) home.getSupportFragmentManager().findFragmentByTag("监控");
    }

    /**
     * Needs the fragment's view to exist, so it only works once the fragment has been created and
     * attached.
     */
    private static MapView mapViewOf(HomeFragment fragment) {
        return fragment.getView().findViewById(R.id.home_mapview);
    }

    private static AMap mapOf(HomeFragment fragment) {
        return mapViewOf(fragment).getMap();
    }

    /** The labels (self ids) of the visible truck markers; each marker's object is its label. */
    private static List<String> shown(AMap map) {
        // Labels keep the order getMapScreenMarkers returns, and the list-equality assertions rely
        // on that order; a marker whose object is not a Text throws ClassCastException.
        List<String> labels = new ArrayList<>();
        for (Marker m : map.getMapScreenMarkers()) {
            labels.add(((Text) m.getObject()).getText());
        }
        return labels;
    }

    /**
     * Returns the first on-screen marker with that label; on failure the error lists every label
     * shown, so a wrong station or a lost push is visible in the report.
     */
    private static Marker marker(AMap map, String label) {
        for (Marker m : map.getMapScreenMarkers()) {
            if (((Text) m.getObject()).getText().equals(label)) {
                return m;
            }
        }
        throw new AssertionError("no marker " + label + " in " + shown(map));
    }

    /** The map keeps its overlays as plain state without getters for them. */
    @SuppressWarnings("unchecked")
    private static <T> List<T> overlays(AMap map, String field) {
        // The private list is copied so that later map changes cannot alter a list the caller is
        // iterating. The tests pass circles, polygons, polylines or markers. A wrong field name
        // surfaces as a RuntimeException wrapping NoSuchFieldException.
        try {
            java.lang.reflect.Field f = AMap.class.getDeclaredField(field);
            f.setAccessible(true);
            return new ArrayList<>((List<T>) f.get(map));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Like waitUntil, with the clock moving on, so timed work (marker slides, animators) ends. */
    private static void waitTimed(String what, BooleanSupplier condition) {
        // Each poll first advances the main looper by 300 ms, so a condition that needs several
        // animation frames becomes true after a few polls and does not hang on a frozen clock.
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return condition.getAsBoolean();
        });
    }

    /**
     * Compared per axis with a 1e-6 degree tolerance, because positions pass through double
     * arithmetic in the map and camera.
     */
    private static void assertAt(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-6);
        assertEquals(expected.longitude, actual.longitude, 1e-6);
    }

    /**
     * Waits for the first station's three trucks; after that no reply of the start is pending
     * (a late one would reach the next test).
     */
    private static HomeFragment openMap(NewHomeActivity home) {
        HomeFragment fragment = homeOf(home);
        AMap map = mapOf(fragment);
        // The first station has exactly three trucks, so a count of 3 marks the end of the initial
        // station load; a later count check would see a different number.
        waitUntil("trucks of the first station", () -> map.getMapScreenMarkers().size() == 3);
        return fragment;
    }

    /** A POSBACK push for the car with the given SIM, at the point, beater state and area. */
    private static String posBack(String mobile, double lat, double lon, String beater, String areaId) {
        // The parameters map straight into the message: mobile to M, lat and lon to MLT and MLN,
        // beater to BS and areaId to AREAID; D, GS, PS and AF stay fixed and UNLOAD_TIME stays
        // empty. In the tests BS 2 turns the marker to the unload icon.
        JSONObject m = new JSONObject();
        m.put("FUNCODE", "POSBACK");
        m.put("M", mobile);
        m.put("MLT", lat);
        m.put("MLN", lon);
        m.put("D", "90");
        m.put("GS", "1");
        m.put("PS", "1");
        m.put("BS", beater);
        m.put("AF", "1");
        m.put("UNLOAD_TIME", "");
        m.put("AREAID", areaId);
        // The message becomes DATA inside an envelope with DATATYPE 2, and the whole is sent as
        // one JSON string through server.push.
        JSONObject envelope = new JSONObject();
        envelope.put("DATATYPE", "2");
        envelope.put("DATA", m);
        return envelope.toJSONString();
    }

    private static void awaitSocket(String account) throws InterruptedException {
        // Waits up to 10 s for the account's push socket; a push sent before the connection exists
        // has nothing to travel on.
        assertTrue("push socket of " + account, server.awaitConnected(account, 10000));
    }

    /** Clicks the truck with the self id in the car list sheet. */
    private static void clickInSheet(HomeFragment fragment, String selfId) {
        // Only the RecyclerView's laid-out children are searched, so the truck must be within the
        // bound part of the sheet.
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (selfId.equals(((TextView) item.findViewById(R.id.number_car_name)).getText().toString())) {
                // The click goes to the item's circle area, and the idle runs its work before the
                // caller checks the result.
                item.findViewById(R.id.car_circle_relative).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + selfId + " in the car list sheet");
    }

    @Test
    public void mapLoadListsStationsAndDrawsAStationsFencesAndTrucksByState() {
        HomeFragment fragment = openMap(loginAdmin());
        AMap map = mapOf(fragment);
        Spinner stations = fragment.getGroupSpn();
        // Admin sees two stations and item 0 is selected at start, which is why the camera, trucks
        // and fences checked first all belong to station 1.
        assertEquals(2, stations.getAdapter().getCount());
        assertEquals("一号搅拌站", ((BuildingAreaEntity) stations.getAdapter().getItem(0)).getAreaName());
        assertEquals("二号搅拌站", ((BuildingAreaEntity) stations.getAdapter().getItem(1)).getAreaName());
        // the first station: camera on it, its trucks (group 101) with one icon per state
        assertAt(STATION_1, map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
        assertEquals(Arrays.asList("01", "02", "03"), shown(map));
        // The three trucks are in different states, so each one must map to its own mipmap icon.
        assertEquals(R.mipmap.new_car_stir, marker(map, "01").getOptions().getIcon().getResId());
        assertEquals(R.mipmap.new_car_unload, marker(map, "02").getOptions().getIcon().getResId());
        assertEquals(R.mipmap.new_car_offline, marker(map, "03").getOptions().getIcon().getResId());
        // Fences arrive after the trucks and are waited for separately; group 101 has one circle
        // and one four-point polygon.
        waitUntil("fences of group 101", () -> overlays(map, "circles").size() == 1 && overlays(map, "polygons").size() == 1);
        assertAt(STATION_1, ((Circle) overlays(map, "circles").get(0)).getCenter());
        assertEquals(4, ((Polygon) overlays(map, "polygons").get(0)).getPoints().size());
        assertTrue("no routes unless display settings turn them on", overlays(map, "polylines").isEmpty());

        // the second station: its trucks only, and its fences in place of the first one's
        stations.setSelection(1);
        waitUntil("trucks of the second station", () -> shown(map).equals(Arrays.asList("04", "05", "06")));
        assertEquals(R.mipmap.new_car_flameout, marker(map, "05").getOptions().getIcon().getResId());
        assertEquals(R.mipmap.new_car_unload_finish, marker(map, "06").getOptions().getIcon().getResId());
        // Both stations have one circle, so the wait checks the circle's latitude rather than the
        // count; 28.195 is the second station's centre, which the camera also moves to.
        waitUntil("fences of group 102", () -> overlays(map, "circles").size() == 1
                && ((Circle) overlays(map, "circles").get(0)).getCenter().latitude == 28.195);
        assertAt(new LatLng(28.195, 113.0012), map.getCameraPosition().target);
        assertEquals(1, overlays(map, "polygons").size());
    }

    @Test
    public void stationPickedAgainBeforeTheMapDrewTheLastOneKeepsOnlyItsFences() throws Exception {
        HomeFragment fragment = openMap(loginAdmin());
        AMap map = mapOf(fragment);
        waitUntil("fences of group 101", () -> overlays(map, "circles").size() == 1);
        // the second station, then the first again, each fence built before the map thread drew the last ones
        Spinner stations = fragment.getGroupSpn();
        // Calling the listener directly skips the spinner's own selection handling, so two picks
        // happen back to back. Thread.sleep uses real time, letting worker threads build fences
        // while the paused main looper draws nothing.
        stations.getOnItemSelectedListener().onItemSelected(stations, null, 1, 1);
        Thread.sleep(300);
        stations.getOnItemSelectedListener().onItemSelected(stations, null, 0, 0);
        Thread.sleep(300);
        // Exactly one circle must remain, at station 1: a stale second-station fence drawn late,
        // or both kept, fails here.
        waitUntil("the first station's fences alone", () -> overlays(map, "circles").size() == 1
                && ((Circle) overlays(map, "circles").get(0)).getCenter().latitude == STATION_1.latitude);
        assertEquals(1, overlays(map, "polygons").size());
    }

    @Test
    public void routesAndRailwaysAreDrawnWhenDisplaySettingsTurnThemOn() {
        NewHomeActivity home = loginAdmin();
        // The display settings screen is reached through the 我的 tab's navigation entry.
        home.mTabhost.setCurrentTabByTag("我的");
        shadowOf(Looper.getMainLooper()).idle();
        View my = home.getSupportFragmentManager().findFragmentByTag("我的").getView();
        click(my, R.id.my_navigation_settings);
        DisplaySettingsActivity settings = launch(waitForStarted(home, DisplaySettingsActivity.class));
        // Turns the default route display on; the home screen already shown does not redraw, so a
        // new start is needed below.
        click(settings.getWindow().getDecorView(), R.id.tb_default_show_route);

        // the next start of the home screen draws them
        CustomApplication.initializeProfile();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AMap map = mapOf(homeOf(launch(waitForStarted(splash, NewHomeActivity.class))));
        waitUntil("railway and routes", () -> overlays(map, "polylines").size() == 3);
        // Polylines carry no label, so dotted lines are counted to tell the railway apart from the
        // routes.
        int dotted = 0;
        for (Object line : overlays(map, "polylines")) {
            dotted += ((Polyline) line).isDottedLine() ? 1 : 0;
        }
        assertEquals("the railway is dotted, the two routes are not", 1, dotted);
    }

    @Test
    public void posBackPushesMoveTheSelectedStationsTrucksOnly() throws Exception {
        HomeFragment fragment = openMap(loginAdmin());
        AMap map = mapOf(fragment);
        awaitSocket("admin");
        // a truck reported in the other station is dropped; one of this station moves and unloads
        server.push("admin", posBack("13800000004", 28.1800, 112.9700, "1", "2"));
        server.push("admin", posBack("13800000001", 28.2300, 112.9400, "2", "1"));
        LatLng moved = new LatLng(28.2300, 112.9400);
        // The marker slides to its new point, so the clock must move; the exact latitude is
        // reached only at the end of the slide.
        waitTimed("truck 01 moved", () -> marker(map, "01").getPosition().latitude == moved.latitude);
        assertAt(moved, marker(map, "01").getPosition());
        assertEquals(R.mipmap.new_car_unload, marker(map, "01").getOptions().getIcon().getResId());
        // The reflective list holds the map's own markers, so a count of three means no marker was
        // added for the truck reported with AREAID 2.
        assertEquals("no marker for the truck of the other station", 3, overlays(map, "markers").size());
    }

    @Test
    public void posBackIntoTheSelectedStationShowsATruckHiddenBefore() throws Exception {
        HomeFragment fragment = openMap(loginAdmin());
        AMap map = mapOf(fragment);
        awaitSocket("admin");
        // Switching to station 2 hides the markers of station 1 before the push arrives.
        fragment.getGroupSpn().setSelection(1);
        waitUntil("trucks of the second station", () -> shown(map).equals(Arrays.asList("04", "05", "06")));
        // truck 01 of station 1 (marker hidden now) reports from station 2: the new AREAID decides
        server.push("admin", posBack("13800000001", 28.1951, 113.0011, "1", "2"));
        // 28.1951 lies at the second station, so truck 01 must be both shown again and moved
        // there.
        waitTimed("truck 01 shown at station 2", () -> shown(map).contains("01")
                && marker(map, "01").getPosition().latitude == 28.1951);
    }

    @Test
    public void searchAllAsksTheLastPositionsAndShowsEveryTruck() throws Exception {
        // The stored last position is where the map centres for an account without a station list,
        // as asserted below.
        PrefsUtil.getInstance(RuntimeEnvironment.getApplication()).saveString("key_lat", "28.3");
        PrefsUtil.getInstance(RuntimeEnvironment.getApplication()).saveString("key_lnt", "112.8");
        // the driver account (sysid 3) has no station list and no station filter
        HomeFragment fragment = homeOf(loginAs("driver", "123456"));
        AMap map = mapOf(fragment);
        assertAt(new LatLng(28.3, 112.8), map.getCameraPosition().target);
        // A null adapter shows that the station spinner was never filled for this account.
        assertNull(fragment.getGroupSpn().getAdapter());
        assertTrue(shown(map).isEmpty());
        awaitSocket("driver");

        click(fragment.getView(), R.id.tv_search_all);
        // the last positions are asked for once the button's 2-second spin ends
        waitTimed("the driver's located trucks", () -> shown(map).equals(Arrays.asList("01", "02")));
        // the first position pushed moves the camera to its truck
        assertEquals(8f, map.getCameraPosition().zoom, 0f);
        // each truck's window shows its own remaining distance (zoomed in, so the markers lie apart)
        MapView mapView = mapViewOf(fragment);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker(map, "01").getPosition(), 12));
        // Idling lets the camera move finish before the markers are tapped.
        idle();
        tapMarker(mapView, marker(map, "01"));
        // Each tap rebinds the same info window view, so the distance text is read again after
        // every tap.
        assertEquals("剩余行驶距离：320 km", text(mapView, R.id.tv_surplus_distance));
        tapMarker(mapView, marker(map, "02"));
        assertEquals("剩余行驶距离：185 km", text(mapView, R.id.tv_surplus_distance));
    }

    @Test
    public void infoWindowShowsTheTrucksDataAndAddressAndOpensTraceAndVideo() {
        NewHomeActivity home = loginAdmin();
        HomeFragment fragment = openMap(home);
        MapView mapView = mapViewOf(fragment);
        AMap map = mapView.getMap();
        Marker truck = marker(map, "01");
        tapMarker(mapView, truck);

        // After the tap, the marker carries the drawable state icon instead of the mipmap icon
        // seen on load.
        assertTrue(truck.isInfoWindowShown());
        assertEquals(R.drawable.car_state_stir, truck.getOptions().getIcon().getResId());
        assertEquals("湘A12345(01)", ((TextView) mapView.findViewById(R.id.tv_carid)).getText().toString());
        TextView address = mapView.findViewById(R.id.tv_address);
        // The address is filled in later, so the wait is on its prefix; the full text is then
        // built from the marker's coordinates at six decimals.
        waitUntil("address", () -> address.getText().toString().startsWith("地址："));
        assertEquals("地址：北纬28.228300 东经112.938800附近", address.getText().toString());

        // Both buttons sit in the info window inside the map view. Each starts its screen with the
        // car's data in the extras.
        click(mapView, R.id.goto_trace);
        Intent trace = waitForStarted(home, TraceReplayActivity.class);
        assertEquals("湘A12345", trace.getStringExtra("certids"));
        assertEquals("01", trace.getStringExtra("selfId"));
        click(mapView, R.id.goto_video);
        Intent video = waitForStarted(home, VideoListPlayActivity.class);
        assertEquals("13800000001", video.getStringExtra("mobile"));
        assertEquals("1100", video.getStringExtra("channelId"));
    }

    @Test
    public void rollCallFromTheCarListCentresOnTheAnswerOrShowsErrdesc() {
        HomeFragment fragment = openMap(loginAdmin());
        AMap map = mapOf(fragment);
        // Picking a truck in the sheet selects it and sends a roll-call; the switch to the
        // drawable unload icon marks the answer's arrival.
        clickInSheet(fragment, "02");
        assertEquals("湘A23456(02)", ((TextView) fragment.getView().findViewById(R.id.tv_select_licence_plate)).getText().toString());
        waitUntil("roll-call answer", () -> marker(map, "02").getOptions().getIcon().getResId() == R.drawable.car_state_unload);
        assertAt(new LatLng(28.2005, 112.8915), map.getCameraPosition().target);

        // a truck without a position: the answer's ERRDESC
        clickInSheet(fragment, "03");
        // ShadowToast keeps only the latest toast text, so the wait polls until the error text is
        // the latest one.
        waitUntil("ERRDESC toast", () -> "该车辆暂无位置信息".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void vehicleSearchReturnsThePickedTruckToTheMap() {
        NewHomeActivity home = loginAdmin();
        HomeFragment fragment = openMap(home);
        AMap map = mapOf(fragment);
        // The licence plate label opens vehicle search, waiting for a result.
        click(fragment.getView(), R.id.tv_select_licence_plate);
        Intent request = waitForStarted(home, NewSelectVehicalActivity.class);
        NewSelectVehicalActivity select = launch(request);
        ((EditText) select.findViewById(R.id.trace_car_query)).setText("05");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView found = select.findViewById(R.id.trace_select_car_recyclerView);
        assertEquals(1, found.getAdapter().getItemCount());
        found.getChildAt(0).findViewById(R.id.select_car_image).performClick();
        assertTrue(select.isFinishing());

        // The finished search's result code and intent are handed to the home activity through its
        // shadow, which then runs onActivityResult.
        shadowOf(home).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("湘A56789(05)", ((TextView) fragment.getView().findViewById(R.id.tv_select_licence_plate)).getText().toString());
        // the roll-call answer puts the truck of the other station on the map and centres on it
        waitUntil("picked truck on the map", () -> shown(map).contains("05"));
        assertAt(new LatLng(28.1952, 113.0010), map.getCameraPosition().target);
    }

    @Test
    public void locateMeAndTrafficToggle() {
        HomeFragment fragment = openMap(loginAdmin());
        AMap map = mapOf(fragment);
        // The fake GPS fix becomes the last known location, which the locate button is expected to
        // centre on at zoom 15.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.19);
        fix.setLongitude(112.97);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        click(fragment.getView(), R.id.iv_locate);
        assertAt(new LatLng(28.19, 112.97), map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);

        // Each click flips the traffic layer and shows a toast naming the new state, so the second
        // click checks the way back.
        click(fragment.getView(), R.id.iv_traffic);
        assertTrue(map.isTrafficEnabled());
        assertEquals("开启并更新实时路况", ShadowToast.getTextOfLatestToast());
        click(fragment.getView(), R.id.iv_traffic);
        assertFalse(map.isTrafficEnabled());
        assertEquals("关闭实时路况", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entriesOpenTheirScreens() {
        NewHomeActivity home = loginAdmin();
        View root = openMap(home).getView();
        // Each row pairs an entry view id with the screen its click must start; the rows are
        // checked in order against the same home activity.
        Object[][] entries = {
                {R.id.track_query_view, TraceSelectCarActivity.class},
                {R.id.video_surveillance_view, VideoPlayFilterActivity.class},
                {R.id.alarm_record_view, SearchWarnFilterActivity.class},
                {R.id.mileage_statistics_view, MileageCountFilterActivity.class},
                {R.id.transport_train_number_view, NewDepartureCountFilterActivity.class},
                {R.id.unloading_statistics_view, UnloadCountFilterActivity.class},
                {R.id.time_out_not_unloaded_view, DisUnloadCountFilterActivity.class},
                {R.id.new_msg, NewMsgActivity.class},
        };
        for (Object[] entry : entries) {
            click(root, (Integer) entry[0]);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> expected = (Class<? extends Activity>) entry[1];
            waitForStarted(home, expected);
        }
    }

    @Test
    public void carSearchInGroupsKeepsSelfIdMatchesToThoseGroups() {
        // openMap first, so the car table holds the trucks of both stations before it is queried.
        openMap(loginAdmin());
        // "5" is in the plates of group 101's three trucks and in the self id 05 of group 102's 湘A56789
        List<CarListEntities> found = CarListEntitiesController.queryByCertidOrSelfidInGroupCondition(Arrays.asList("101"), "5");
        assertEquals(3, found.size());
        for (CarListEntities car : found) {
            // The certificate id is the failure message, naming any car that came from outside
            // group 101.
            assertEquals(car.getCertId(), "101", car.getGroupId());
        }
    }
}
