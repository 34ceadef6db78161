/*
 * Robolectric tests that open the on-board video screen the way a user does and check it against
 * the test server. openVideo logs in, opens the monitoring tab's video card, narrows the car list
 * by tab and by search, and taps the one truck left, returning the Intent that starts
 * VideoListPlayActivity. The tests then follow the screen's state through small readers: truck and
 * label read the map's first marker, address reads the info view, and playing reads a channel's
 * player text. The server side is checked through the paths it has served and the streams it holds
 * open. Conditions are polled either by waitUntil or by stepUntil, which runs one looper task at a
 * time.
 */
package com.jallatec.tongxing;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Text;
import com.google.android.material.tabs.TabLayout;
import com.jallatec.tongxing.entities.CallTheRollInfo;
import com.jallatec.tongxing.mvp.homepage.NewHomeActivity;
import com.jallatec.tongxing.mvp.videoplay.VideoListPlayActivity;
import com.jallatec.tongxing.mvp.videoplay.VideoPlayFilterActivity;
import com.jallatec.tongxing.widgets.videolist.VideoListVertical;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** On-board video: the car list, the truck on the map, the channels played and stopped. */
public class VideoPlayTest extends AppTestBase {
    /**
     * calls() matches this suffix against every served path, so it counts MONSET and MONCANCEL
     * requests together; tests read it as a difference from a count taken before the activity
     * starts.
     */
    private static final String MONITORING = "/sendData/sendCarMonitoring";

    @Test
    public void aTrucksChannelPlaysAndStopsWhileItIsMonitored() {
        Intent open = openVideo();
        assertEquals("13800000004", open.getStringExtra("mobile"));
        assertEquals("1110", open.getStringExtra("channelId"));
        // Taken before setup(), so one more call after opening is the MONSET, and two more after
        // pause and stop add the MONCANCEL.
        int monitoring = calls(MONITORING);
        ActivityController<VideoListPlayActivity> controller = Robolectric.buildActivity(VideoListPlayActivity.class, open).setup();
        VideoListPlayActivity video = controller.get();
        waitUntil("MONSET", () -> calls(MONITORING) == monitoring + 1);

        // the roll-call answer and the pushed positions put the truck on the map with its address
        waitUntil("the truck's address", () -> address(video).startsWith("地址：北纬28."));
        // The marker carries a Text whose label is "04", the same value openVideo typed into the
        // search box.
        assertEquals("04", ((Text) truck(video).getObject()).getText());

        VideoListVertical channels = video.findViewById(R.id.vlv_video_list);
        // Child views are in channel order, so the third child is labelled 通道3.
        assertEquals(3, channels.getChildCount());
        assertEquals("通道3", ((TextView) channels.getChildAt(2).findViewById(R.id.tv_channel)).getText().toString());
        // Channel 1 starts without a tap. Its address is built from the rtmp host, port 1935,
        // "live" and mobile_channel.
        waitUntil("channel 1 playing", () -> "rtmp://127.0.0.1:1935/live/13800000004_1".equals(playing(channels, 0)));
        // The server keys open streams as mobile/channel.
        assertTrue(server.streams.contains("13800000004/1"));

        // a tap on the picture closes that channel
        channels.getChildAt(0).findViewById(R.id.video_view).performClick();
        waitUntil("channel 1 closed", () -> !server.streams.contains("13800000004/1"));
        assertEquals("", playing(channels, 0));

        // Leaving the screen through pause and stop is what sends the second monitoring call.
        controller.pause().stop();
        waitUntil("MONCANCEL", () -> calls(MONITORING) == monitoring + 2);
    }

    @Test
    public void loadingShowsUntilTheStreamBegins() {
        VideoListPlayActivity video = launch(openVideo());
        VideoListVertical channels = video.findViewById(R.id.vlv_video_list);
        // The test waits for channel 1's automatic start so that the taps below concern channel 2
        // alone.
        waitUntil("channel 1 playing", () -> !playing(channels, 0).isEmpty());
        View second = channels.getChildAt(1);
        second.findViewById(R.id.iv_play).performClick();
        // stepUntil stops right after the task that hands over the address and leaves later tasks
        // queued. That lets the loading icon be seen while it is still visible; waitUntil could
        // run past it to the play-begins event.
        stepUntil("the stream address handed to the player", () -> !playing(channels, 1).isEmpty());
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_loading).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.iv_play).getVisibility());
        waitUntil("play begins", () -> second.findViewById(R.id.iv_loading).getVisibility() == View.GONE);

        // stopped and started again, it still hears when play begins
        second.findViewById(R.id.video_view).performClick();
        second.findViewById(R.id.iv_play).performClick();
        stepUntil("the stream handed to the player again", () -> !playing(channels, 1).isEmpty());
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_loading).getVisibility());
        waitUntil("play begins again", () -> second.findViewById(R.id.iv_loading).getVisibility() == View.GONE);
    }

    @Test
    public void eachChannelStartedBeforeTheFirstReplyPlaysItsOwnStream() {
        VideoListPlayActivity video = launch(openVideo());
        VideoListVertical channels = video.findViewById(R.id.vlv_video_list);
        waitUntil("channel 1 playing", () -> !playing(channels, 0).isEmpty());
        // channel 2's request dialog is put away with back before channel 3 is started
        channels.getChildAt(1).findViewById(R.id.iv_play).performClick();
        // Back dismisses channel 2's request dialog while its reply is still outstanding. Channel
        // 3 is then started with both replies pending, and each channel must end with its own _2
        // or _3 address, not the other's.
        latestDialog().onBackPressed();
        channels.getChildAt(2).findViewById(R.id.iv_play).performClick();
        waitUntil("channels 2 and 3 playing", () -> !playing(channels, 1).isEmpty() && !playing(channels, 2).isEmpty());
        assertEquals("rtmp://127.0.0.1:1935/live/13800000004_2", playing(channels, 1));
        assertEquals("rtmp://127.0.0.1:1935/live/13800000004_3", playing(channels, 2));
    }

    @Test
    public void tappingTheRollCallMarkerShowsItsWindow() {
        VideoListPlayActivity video = launch(openVideo());
        // a roll-call answer as the backend sends it, told apart by its time
        server.push("admin", "{\"DATATYPE\":\"2\",\"DATA\":{\"FUNCODE\":\"POSQUERY\",\"MOBILE\":\"13800000004\","
                + "\"CERTID\":\"湘A45678\",\"RESULT\":\"0\",\"TIME\":\"2000-01-01 08:00:00\",\"MARS_LAT\":28.17,"
                + "\"MARS_LON\":112.98,\"DIRECTION\":\"225\",\"GPRSSTATUS\":\"1\",\"POSSTATUS\":\"1\","
                + "\"BEATERSTATUS\":\"1\",\"ACCFLAG\":\"1\",\"POSITIONRESULT\":\"1\",\"UNLOAD_TIME\":\"\"}}");
        // stepUntil stops as soon as the marker's label holds this answer, before any later queued
        // task can replace it.
        stepUntil("the roll-call answer on the marker", () -> label(video) instanceof CallTheRollInfo
                && "2000-01-01 08:00:00".equals(((CallTheRollInfo) label(video)).getTIME()));
        Marker truck = truck(video);
        MapView mapView = video.findViewById(R.id.video_mapview);
        tapMarker(mapView, truck);

        // The window's tv_carid shows the plate followed by the self id in brackets. The icon
        // resource follows the states carried in the pushed answer.
        assertTrue(mapView.getMap().isInfoWindowShown(truck));
        assertEquals("湘A45678(04)", ((TextView) mapView.findViewById(R.id.tv_carid)).getText().toString());
        assertEquals(R.drawable.car_state_stir, truck.getOptions().getIcon().getResId());
    }

    // ---------------------------------------------------------------- helpers

    /** From the app's start: the 监控 tab's video card, the list by tab and search, the truck 湘A45678 tapped. */
    private static Intent openVideo() {
        NewHomeActivity home = loginAdmin();
        // The 监控 fragment is found by its tag; the click goes to its video card view.
        click(home.getSupportFragmentManager().findFragmentByTag("监控").getView(), R.id.video_surveillance_view);
        VideoPlayFilterActivity filter = launch(waitForStarted(home, VideoPlayFilterActivity.class));
        // The RecyclerView is the first child of the video_select_car_recyclerView container, not
        // that view itself.
        RecyclerView list = (RecyclerView) ((ViewGroup) filter.findViewById(R.id.video_select_car_recyclerView)).getChildAt(0);
        TabLayout tabs = filter.findViewById(R.id.video_tablayout);
        // Six cars in all, split by tab 2 (离线) into 1 and by tab 1 (在线) into 5. Selecting 在线 last
        // leaves that tab active while the search text "04" narrows the list to one.
        assertEquals(6, list.getAdapter().getItemCount());
        tabs.getTabAt(2).select();
        assertEquals("离线", 1, list.getAdapter().getItemCount());
        tabs.getTabAt(1).select();
        assertEquals("在线", 5, list.getAdapter().getItemCount());
        ((EditText) filter.findViewById(R.id.unload_car_query)).setText("04");
        assertEquals(1, list.getAdapter().getItemCount());
        // The list must be measured and laid out before findViewHolderForAdapterPosition can
        // return a holder. Without this, position 0 has no bound view and the click has nothing to
        // hit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return waitForStarted(filter, VideoListPlayActivity.class);
    }

    private static Marker truck(VideoListPlayActivity video) {
        List<Marker> markers = ((MapView) video.findViewById(R.id.video_mapview)).getMap().getMapScreenMarkers();
        // Null until the map has a marker. The first screen marker is taken as the truck, because
        // only one car was picked.
        return markers.isEmpty() ? null : markers.get(0);
    }

    /** The message the truck marker's label holds. */
    private static Object label(VideoListPlayActivity video) {
        Marker truck = truck(video);
        // Null while there is no marker, so a condition polled before the marker exists just reads
        // false.
        return truck == null ? null : ((Text) truck.getObject()).getObject();
    }

    private static String address(VideoListPlayActivity video) {
        // The address view is looked up inside the map view and may not exist yet. Returning ""
        // then keeps the startsWith poll from failing.
        TextView address = video.findViewById(R.id.video_mapview).findViewById(R.id.tv_address);
        return address == null ? "" : address.getText().toString();
    }

    /** The stream address the channel's player shows, "" when it plays nothing. */
    private static String playing(VideoListVertical channels, int channel) {
        ViewGroup picture = channels.getChildAt(channel).findViewById(R.id.video_view);
        // The player's first child is read as a TextView holding the current stream address.
        return ((TextView) picture.getChildAt(0)).getText().toString();
    }

    private static int calls(String path) {
        int n = 0;
        for (String p : server.served) {
            if (p.endsWith(path)) {
                n++;
            }
        }
        return n;
    }

    /** Runs the main looper's due tasks one at a time until the condition holds, leaving the later ones queued. */
    private static void stepUntil(String what, BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The deadline is 20 seconds, since 20_000_000_000 ns is 20 s. It is measured with
        // nanoTime so clock changes cannot shorten or stretch it.
        long end = System.nanoTime() + 20_000_000_000L;
        // The condition is checked before each task, so the loop ends right after the task that
        // made it true.
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                // fail throws, which ends the loop on timeout.
                fail("timed out waiting for " + what);
            }
            // With nothing due on the looper, a 10 ms sleep gives other threads time to post
            // results instead of spinning.
            if (looper.isIdle()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            } else {
                looper.runOneTask();
            }
        }
    }
}
