/*
 * Exercises the trace replay screen end to end: opening it from the car grid, waiting for the
 * drawn trace on the map, and playing it. Playback is checked for pause, seek and speed, and for
 * two ways of querying a new range: the custom tab and the separate filter screen. Before each
 * test the default zone is shifted to put the local time near noon, so that "today" holds all the
 * seeded points, and afterwards the zone is restored. Playback runs on background work whose steps
 * post to the main looper, so the tests mix real sleeps with advancing the Robolectric main
 * looper. Helpers read the map's polyline and markers and count the io scheduler's threads.
 */
package com.jallatec.tongxing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;
import com.jallatec.tongxing.mvp.homepage.NewHomeActivity;
import com.jallatec.tongxing.mvp.tracereplay.FilterSelectActivity;
import com.jallatec.tongxing.mvp.tracereplay.TraceReplayActivity;
import com.jallatec.tongxing.mvp.tracereplay.TraceSelectCarActivity;
import com.jallatec.tongxing.widgets.nicespinner.NiceSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trace replay: the car grid, the drawn trace, playing it, and the queries of the custom tab and the filter screen. */
public class TraceReplayTest extends AppTestBase {
    /**
     * The zone that was the default before the test, restored after it.
     */
    private TimeZone zone;

    /** The data's trace points lie up to 5 hours back: run where it is about noon, so "today" holds them all. */
    @Before
    public void aboutNoon() {
        zone = TimeZone.getDefault();
        int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // Shifts the zone by the UTC hour so that local time is about noon. At 03:00 UTC the
        // offset is +9, and over the day it ranges from −11 to +12.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - utcHour)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void todaysTraceIsDrawnAndPlayed() {
        TraceReplayActivity replay = openTrace("02");
        View screen = replay.getWindow().getDecorView();
        assertEquals("湘A23456(02)", text(replay, R.id.certid_tv));
        AMap map = map(replay);
        // Today's trace of 湘A23456 is drawn as nine points.
        List<LatLng> line = waitForTrace(map, 9);
        // Two of its points are unloads, each with its own marker.
        assertEquals(2, unloadMarkers(map));
        assertEquals("0:9", text(replay, R.id.totaltime));

        // The thread count before playing is the baseline for the check that playback does not
        // pile up io threads.
        int ioThreads = ioThreads();
        click(screen, R.id.iv_play_control);
        waitUntil("the marker moving on", () -> {
            // Advances the main looper by 50 ms at each poll, so the play steps posted to it can
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return !text(replay, R.id.tv_mileage).isEmpty();
        });
        // Pauses. The sleep and idle let any step already under way land before the marker is
        // read.
        click(screen, R.id.iv_play_control);
        sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(line.get(0), playMarker(map).getPosition());
        assertTrue(text(replay, R.id.tv_speed).endsWith("km/h"));
        // The time label shows a full year first, so it begins with "20".
        assertTrue(text(replay, R.id.tv_time).startsWith("20"));
        String mileage = text(replay, R.id.tv_mileage);
        sleep(1200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After 1.2 more seconds while paused, the mileage must not change.
        assertEquals("paused", mileage, text(replay, R.id.tv_mileage));

        SeekBar bar = replay.findViewById(R.id.sb_schedule);
        bar.setProgress(50);
        // setProgress alone is not reported as coming from the user, so the listener is called
        // with fromUser true, as a drag would do.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        click(screen, R.id.iv_play_control);
        // Playing from the middle of the bar reaches the middle point's mileage of 19.2 km.
        waitUntil("the middle", () -> "19.2km".equals(text(replay, R.id.tv_mileage)));
        assertEquals("35km/h", text(replay, R.id.tv_speed));
        assertEquals("无", text(replay, R.id.tv_alarm));
        assertTrue(bar.getProgress() >= 50);
        // each step of the play hands its labels to the main thread and gives its io thread back
        assertTrue(ioThreads + " then " + ioThreads(), ioThreads() - ioThreads < 10);

        // Each tap moves the rate one step, 2, 4, 8 and 16 times, and after 16 it wraps to 正常.
        String[] speeds = {"2倍", "4倍", "8倍", "16倍", "正常"};
        for (String speed : speeds) {
            click(screen, R.id.iv_increase_speed);
            assertEquals(speed, text(replay, R.id.tv_speed_x));
        }
    }

    @Test
    public void speedChangeWhilePausedAndSeekAfterTheEndGoOnFromTheirPlace() {
        TraceReplayActivity replay = openTrace("02");
        View screen = replay.getWindow().getDecorView();
        waitForTrace(map(replay), 9);
        SeekBar bar = replay.findViewById(R.id.sb_schedule);

        // paused at about a fifth, two seconds later twice the speed: it goes on where it was
        click(screen, R.id.iv_play_control);
        // Plays for 1.8 s of real time while the main looper is advanced in step, which takes the
        // bar to about a fifth.
        long end = System.currentTimeMillis() + 1800;
        while (System.currentTimeMillis() < end) {
            sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        click(screen, R.id.iv_play_control);
        sleep(200);
        idle();
        // Progress at the pause, compared after the speed change and resume.
        int paused = bar.getProgress();
        sleep(2000);
        click(screen, R.id.iv_increase_speed);
        click(screen, R.id.iv_play_control);
        sleep(200);
        idle();
        // Changing the speed while paused must not move or restart playback, so progress stays
        // within 5 of where it was paused.
        assertTrue(paused + " then " + bar.getProgress(), paused > 0 && Math.abs(bar.getProgress() - paused) <= 5);

        // at 16 times to the end, then the middle set on the bar is where play goes on
        for (int i = 0; i < 3; i++) {
            click(screen, R.id.iv_increase_speed);
        }
        waitUntil("the end", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return bar.getProgress() == 100;
        });
        // This tap starts the toggle that the seek is followed by; after the seek the next tap
        // resumes play.
        click(screen, R.id.iv_play_control);
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        click(screen, R.id.iv_play_control);
        sleep(200);
        idle();
        // Playback must go on from the seeked middle and not jump back to the end.
        assertTrue("after the seek " + bar.getProgress(), bar.getProgress() >= 45 && bar.getProgress() < 100);
    }

    @Test
    public void customTabQueriesWithTheFlameoutFilter() {
        TraceReplayActivity replay = openTrace("01");
        View screen = replay.getWindow().getDecorView();
        AMap map = map(replay);
        // Truck 01's trace today has eleven points.
        waitForTrace(map, 11);

        TabLayout tabs = replay.findViewById(R.id.trace_tablayout);
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, replay.findViewById(R.id.linear_time).getVisibility());
        click(screen, R.id.trace_start_time);
        // Confirms the picker at the time it shows by default.
        confirmPicker();
        click(screen, R.id.trace_end_time);
        confirmPicker();
        assertEquals("所有", text(replay, R.id.mwork_state_spinner));
        // The filters default to all work states and to leaving out points with the engine off.
        assertEquals("是", text(replay, R.id.mflameout_filter_spinner));
        click(screen, R.id.search_go_text);

        // the two points with the engine off are left out
        waitForTrace(map, 9);
        assertEquals(View.GONE, replay.findViewById(R.id.linear_time).getVisibility());
    }

    @Test
    public void filterScreenChoicesQueryTheTrace() {
        TraceReplayActivity replay = openTrace("01");
        AMap map = map(replay);
        waitForTrace(map, 11);

        click(replay.getWindow().getDecorView(), R.id.iv_time_picker);
        // The time picker icon starts the separate filter screen.
        Intent pick = waitForStarted(replay, FilterSelectActivity.class);
        FilterSelectActivity filter = launch(pick);
        View form = filter.getWindow().getDecorView();
        click(form, R.id.tv_start_time);
        confirmPicker();
        click(form, R.id.tv_end_time);
        confirmPicker();
        // Entry 1 of the work-state list is 卸料.
        choose(filter.findViewById(R.id.spinner_work_state), 1);
        assertEquals("卸料", text(filter, R.id.spinner_work_state));
        click(form, R.id.btn_confirm);
        // Confirming finishes the filter screen with its result set.
        assertTrue(filter.isFinishing());

        // Passes the filter's result intent to the replay screen as RESULT_OK for the intent that
        // started it, and this is what triggers the new query.
        shadowOf(replay).receiveResult(pick, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // only the unloading points
        waitForTrace(map, 2);
        assertEquals(2, unloadMarkers(map));
    }

    // ---------------------------------------------------------------- helpers

    /** From the app's start: the 监控 tab's trace card, the car grid searched, the car tapped. */
    private static TraceReplayActivity openTrace(String search) {
        NewHomeActivity home = loginAdmin();
        click(home.getSupportFragmentManager().findFragmentByTag("监控").getView(), R.id.track_query_view);
        TraceSelectCarActivity select = launch(waitForStarted(home, TraceSelectCarActivity.class));
        RecyclerView grid = select.findViewById(R.id.trace_select_car_recyclerView);
        // The grid holds all six trucks before the search and one after it.
        assertEquals(6, grid.getAdapter().getItemCount());
        ((EditText) select.findViewById(R.id.trace_car_query)).setText(search);
        assertEquals(1, grid.getAdapter().getItemCount());
        // Measures and lays out the grid at a phone size, so that the view holder for position 0
        // exists and can be clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_car_image).performClick();
        return launch(waitForStarted(select, TraceReplayActivity.class));
    }

    private static AMap map(TraceReplayActivity replay) {
        return ((MapView) replay.findViewById(R.id.mapview_trace_replay)).getMap();
    }

    /** Waits until the drawn trace has the number of points and returns them. */
    private static List<LatLng> waitForTrace(AMap map, int points) {
        // Waits for exactly one polyline with the expected point count. A redraw that briefly
        // holds two lines or a partial line does not match.
        waitUntil("a trace of " + points + " points", () -> map.getPolylines().size() == 1
                && map.getPolylines().get(0).getPoints().size() == points);
        return map.getPolylines().get(0).getPoints();
    }

    private static int unloadMarkers(AMap map) {
        int n = 0;
        for (Marker m : map.getMapScreenMarkers()) {
            // A marker counts as an unload marker only if its icon is the marker_unload drawable.
            if (m.getOptions().getIcon() != null && m.getOptions().getIcon().getResId() == R.drawable.marker_unload) {
                n++;
            }
        }
        return n;
    }

    private static Marker playMarker(AMap map) {
        for (Marker m : map.getMapScreenMarkers()) {
            // The first marker without the unload icon is taken as the moving play marker.
            if (m.getOptions().getIcon() == null || m.getOptions().getIcon().getResId() != R.drawable.marker_unload) {
                return m;
            }
        }
        throw new AssertionError("no play marker");
    }

    /** Takes the time the picker dialog shows. */
    private static void confirmPicker() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the confirm posted, so the field shows the picked time before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the spinner's list and taps the entry. */
    private static void choose(NiceSpinner spinner, int position) {
        spinner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), ListView.class);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The live threads of RxJava's io scheduler. */
    private static int ioThreads() {
        // Counts live threads by the name prefix of RxJava's io scheduler threads.
        return (int) Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("RxIoScheduler-")).count();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrows an interrupt unchecked so that the tests need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
