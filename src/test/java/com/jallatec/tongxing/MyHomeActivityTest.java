/*
 * Tests the older HomeActivity, started over NewHomeActivity after a login, and the
 * SettingsActivity reached from its drawer. Empty shadows replace Robolectric's TabHost and
 * TabSpec handling so the framework's own tab code fills the TabWidget. The drawer's slide is run
 * by stepping the paused looper and calling computeScroll. Screens are found through tab and
 * fragment tags, and visibleChild checks which child page of a tab shows. Calls that reached the
 * server are proved by comparing server.served before and after an action.
 */
package com.jallatec.tongxing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.db.controller.NotificationMsgController;
import com.jallatec.tongxing.mvp.aboutus.AboutUsActivity;
import com.jallatec.tongxing.mvp.changepwd.ChangePwdActivity;
import com.jallatec.tongxing.mvp.departurecount.DepartureCountFilterActivity;
import com.jallatec.tongxing.mvp.disunloadcount.DisUnloadCountFilterActivity;
import com.jallatec.tongxing.mvp.homepage.HomeActivity;
import com.jallatec.tongxing.mvp.homepage.NewHomeActivity;
import com.jallatec.tongxing.mvp.login.LoginAppActivity;
import com.jallatec.tongxing.mvp.mileagecount.MileageCountFilterActivity;
import com.jallatec.tongxing.mvp.more.DisplaySettingsActivity;
import com.jallatec.tongxing.mvp.more.MoreFragment;
import com.jallatec.tongxing.mvp.profile.ProfileActivity;
import com.jallatec.tongxing.mvp.queue.QueueArrivalsFragment;
import com.jallatec.tongxing.mvp.queue.QueueDepartureFragment;
import com.jallatec.tongxing.mvp.schedule.ScheduleFragment;
import com.jallatec.tongxing.mvp.schedule.UnscheduleFragment;
import com.jallatec.tongxing.mvp.searchwarn.SearchWarnFilterActivity;
import com.jallatec.tongxing.mvp.settings.SettingsActivity;
import com.jallatec.tongxing.mvp.tracereplay.TraceSelectCarActivity;
import com.jallatec.tongxing.mvp.unloadcount.UnloadCountFilterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.time.Duration;

import static com.jallatec.tongxing.MyPageTest.servedSince;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older home (HomeActivity: drawer, tabs, toolbar switches, More tab) and its SettingsActivity.
 * HomeActivity reads its tab views from the TabWidget, which Robolectric's ShadowTabHost leaves empty,
 * so here TabHost and its TabSpec run Android's own code.
 */
@Config(shadows = {MyHomeActivityTest.RealTabHost.class, MyHomeActivityTest.RealTabSpec.class})
public class MyHomeActivityTest extends AppTestBase {

    /** Glide keeps its images over tests: a portrait shown in an earlier test would not be fetched again. */
    @Before
    public void freshGlide() {
        // The next Glide use builds a fresh instance, so no cached bitmap can satisfy a request
        // this test expects the server to see.
        Glide.tearDown();
    }

    /** TabHost without Robolectric's tab bookkeeping: Android's code fills the TabWidget. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // With no implementation methods, TabSpec's real indicator and content code runs, which
    // HomeActivity needs to build its tab views.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // Reset by every openHomeActivity call, so it marks where the current test's requests begin in
    // server.served.
    private static int servedAtStart;

    /** Logs in and starts HomeActivity, noting the server's call count at that moment in servedAtStart. */
    private static HomeActivity openHomeActivity() {
        NewHomeActivity home = loginAdmin();
        // Read after login and before HomeActivity starts, so servedSince ignores the requests
        // made by the login.
        servedAtStart = server.served.size();
        return launch(HomeActivity.class, new Intent(home, HomeActivity.class));
    }

    /** Runs the drawer's slide: the host draws no frames, so its scroll is computed here frame by frame. */
    private static void slide(DrawerLayout drawer) {
        // Sixty 16 ms frames advance 960 ms of clock; each frame computeScroll moves the drawer
        // along its scroller, which no frame drawing would do here.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        // A final idle runs any work posted as the slide ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TabHost tabs(HomeActivity home) {
        return home.findViewById(android.R.id.tabhost);
    }

    /** Opens the drawer with the toolbar button, picks the menu item and returns the screen it starts. */
    private static Intent pickInDrawer(HomeActivity home, int item, Class<? extends Activity> expected) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        click(home.findViewById(R.id.toolbar), R.id.rl_toolbar_navigation);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        NavigationView nav = home.findViewById(R.id.navigation_view);
        // The item runs as a tap would; it should close the drawer and start its screen, and the
        // second slide lets the close finish.
        nav.getMenu().performIdentifierAction(item, 0);
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        return waitForStarted(expected);
    }

    @Test
    public void drawerShowsTheAccountAndOpensItsScreens() {
        HomeActivity home = openHomeActivity();
        NavigationView nav = home.findViewById(R.id.navigation_view);
        assertEquals("调度员小王", text(nav.getHeaderView(0), R.id.tv_name));
        // The admin's portrait must be fetched after HomeActivity started; the Glide teardown
        // makes this a real request.
        waitUntil("portrait fetched", () -> servedSince(servedAtStart, "/hdhnt/upload/head/admin/head.png"));
        launch(pickInDrawer(home, R.id.navigation_my_info, ProfileActivity.class));
        launch(pickInDrawer(home, R.id.navigation_account_safe, ChangePwdActivity.class));
        launch(pickInDrawer(home, R.id.navigation_settings, SettingsActivity.class));
    }

    @Test
    public void tabsSwitchTheToolbarAndItsSwitchesSwitchThePages() {
        HomeActivity home = openHomeActivity();
        TabHost tabHost = tabs(home);
        FragmentManager fm = home.getSupportFragmentManager();
        View toolbar = home.findViewById(R.id.toolbar);
        // 监控 is the tab selected at start, and the admin account gets five tabs.
        assertEquals("监控", tabHost.getCurrentTabTag());
        assertEquals(5, tabHost.getTabWidget().getTabCount());

        // Each tab change is followed by an idle so the toolbar switch and the fragment
        // transactions run.
        tabHost.setCurrentTabByTag("调度");
        shadowOf(Looper.getMainLooper()).idle();
        // On 调度 the schedule radio group replaces the title. Its left button shows
        // UnscheduleFragment and its right button shows ScheduleFragment.
        assertEquals(View.VISIBLE, toolbar.findViewById(R.id.rg_schedule_type).getVisibility());
        assertEquals(View.GONE, toolbar.findViewById(R.id.toolbar_title).getVisibility());
        Fragment schedulePar = fm.findFragmentByTag("调度");
        assertTrue(visibleChild(schedulePar) instanceof UnscheduleFragment);
        click(toolbar, R.id.rb_schedule_right);
        assertTrue(visibleChild(schedulePar) instanceof ScheduleFragment);
        click(toolbar, R.id.rb_schedule_left);
        assertTrue(visibleChild(schedulePar) instanceof UnscheduleFragment);

        tabHost.setCurrentTabByTag("队列");
        shadowOf(Looper.getMainLooper()).idle();
        // On 队列 the queue switches appear and the schedule switches hide.
        assertEquals(View.VISIBLE, toolbar.findViewById(R.id.rg_queue_type).getVisibility());
        assertEquals(View.GONE, toolbar.findViewById(R.id.rg_schedule_type).getVisibility());
        click(toolbar, R.id.rb_queue_right);
        assertTrue(visibleChild(fm.findFragmentByTag("队列")) instanceof QueueDepartureFragment);

        tabHost.setCurrentTabByTag("消息");
        shadowOf(Looper.getMainLooper()).idle();
        // 消息 has no switches, so the title returns with the tab's name.
        assertEquals(View.VISIBLE, toolbar.findViewById(R.id.toolbar_title).getVisibility());
        assertEquals("消息", text(toolbar, R.id.toolbar_title));
    }

    @Test
    public void unreadMessagesBadgeTheMessageTabOfTheThreeTabLayout() throws Exception {
        // the driver account (sysid 3): 消息, 监控, 更多
        NewHomeActivity home = loginAs("driver", "123456");
        assertTrue(server.awaitConnected("driver", 20000));
        // The unread count of 1 shows that the pushed alarm reached the message table before
        // HomeActivity is built.
        assertTrue(server.pushAlarm("driver"));
        waitUntil("stored alarm", () -> NotificationMsgController.queryUnreadNum("driver") == 1);
        // HomeActivity starts only after the alarm is stored, so the badge is set while the tabs
        // are created; only tab 0 shows it.
        TabWidget tabs = tabs(launch(HomeActivity.class, new Intent(home, HomeActivity.class))).getTabWidget();
        assertEquals("消息", text(tabs.getChildTabViewAt(0), R.id.tv_tab_des));
        assertEquals(View.VISIBLE, tabs.getChildTabViewAt(0).findViewById(R.id.iv_msg_num).getVisibility());
        assertEquals(View.GONE, tabs.getChildTabViewAt(1).findViewById(R.id.iv_msg_num).getVisibility());
    }

    /** The one child fragment (added to the tab's own manager into its container) that is shown. */
    private static Fragment visibleChild(Fragment parent) {
        // A child counts only if it is added, not hidden and has a view inside the parent's view.
        // Two such children fail the assert, and null is returned when there are none.
        Fragment shown = null;
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null
                    && isInside(f.getView(), parent.getView())) {
                assertTrue("one shown child", shown == null);
                shown = f;
            }
        }
        return shown;
    }

    private static boolean isInside(View v, View root) {
        // Walks up the parents until one is not a View, so a view detached from the parent's tree
        // is not inside.
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == root) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void scheduleAndQueueTabsShowOnePageAfterTheScreenIsRecreated() {
        NewHomeActivity newHome = loginAdmin();
        // setup runs the whole lifecycle, and both tabs are visited so that both parents hold
        // child pages when the screen is recreated.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class,
                new Intent(newHome, HomeActivity.class)).setup();
        tabs(screen.get()).setCurrentTabByTag("调度");
        tabs(screen.get()).setCurrentTabByTag("队列");
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, restored children and any a tab adds again must not show at once;
        // visibleChild fails on two visible pages.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        HomeActivity home = screen.get();
        FragmentManager fm = home.getSupportFragmentManager();
        View toolbar = home.findViewById(R.id.toolbar);
        tabs(home).setCurrentTabByTag("调度");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleChild(fm.findFragmentByTag("调度")) instanceof UnscheduleFragment);
        click(toolbar, R.id.rb_schedule_right);
        assertTrue(visibleChild(fm.findFragmentByTag("调度")) instanceof ScheduleFragment);
        tabs(home).setCurrentTabByTag("队列");
        shadowOf(Looper.getMainLooper()).idle();
        // The queue tab starts on arrivals after recreate, and its right switch then shows
        // departures.
        assertTrue(visibleChild(fm.findFragmentByTag("队列")) instanceof QueueArrivalsFragment);
        click(toolbar, R.id.rb_queue_right);
        assertTrue(visibleChild(fm.findFragmentByTag("队列")) instanceof QueueDepartureFragment);
    }

    @Test
    public void stationsArrivingWhileTheScheduleTabIsOpenFillTheMap() {
        NewHomeActivity newHome = loginAdmin();
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class,
                new Intent(newHome, HomeActivity.class)).create();
        // the 调度 tab is open when the map asks for its stations
        tabs(screen.get()).setCurrentTabByTag("调度");
        // The rest of the lifecycle runs with 调度 current, so the map's view is not showing while
        // its stations are answered.
        screen.start().postCreate(null).resume().visible();
        tabs(screen.get()).setCurrentTabByTag("监控");
        shadowOf(Looper.getMainLooper()).idle();
        Spinner stations = screen.get().getSupportFragmentManager().findFragmentByTag("监控").getView()
                .findViewById(R.id.groups_spn);
        // Once 监控 is shown, the spinner must still have been filled with both stations.
        waitUntil("stations", () -> stations.getAdapter() != null && stations.getAdapter().getCount() == 2);
    }

    @Test
    public void moreTabOpensItsScreens() {
        HomeActivity home = openHomeActivity();
        tabs(home).setCurrentTabByTag("更多");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment more = home.getSupportFragmentManager().findFragmentByTag("更多");
        assertTrue(more instanceof MoreFragment);
        // items and screens are parallel arrays: each 更多 entry is clicked, and the screen at the
        // same index must be started and launched.
        int[] items = {R.id.tv_locus, R.id.tv_mileage, R.id.tv_alarm_history, R.id.tv_departure_count,
                R.id.tv_unload_count, R.id.tv_dis_unload_count, R.id.tv_default_display_settings};
        Class<?>[] screens = {TraceSelectCarActivity.class, MileageCountFilterActivity.class,
                SearchWarnFilterActivity.class, DepartureCountFilterActivity.class, UnloadCountFilterActivity.class,
                DisUnloadCountFilterActivity.class, DisplaySettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            click(more.getView(), items[i]);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) screens[i];
            // launch must create the started screen, so a screen failing in its own setup fails
            // here.
            assertNotNull(launch(waitForStarted(screen)));
        }
    }

    @Test
    public void settingsTogglesGpsOpensAboutUsChecksTheVersionAndLogsOutAtTheServer() {
        HomeActivity home = openHomeActivity();
        SettingsActivity settings = launch(pickInDrawer(home, R.id.navigation_settings, SettingsActivity.class));
        View decor = settings.getWindow().getDecorView();
        assertEquals("当前版本：1.0", text(decor, R.id.tv_current_version));

        Application app = RuntimeEnvironment.getApplication();
        // The GPS switch may start other intents first, so the started queue is drained until the
        // location settings intent appears.
        click(decor, R.id.tb_start_gps);
        Intent gps = shadowOf(app).getNextStartedActivity();
        while (gps != null && !Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(gps.getAction())) {
            gps = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(gps);
        // RESULT_OK is handed back to the settings screen for that request.
        shadowOf(settings).receiveResult(gps, Activity.RESULT_OK, null);

        click(decor, R.id.ll_about_us);
        launch(waitForStarted(AboutUsActivity.class));
        click(decor, R.id.ll_version_update);
        waitUntil("up to date", () -> "当前已是最新版本...".equals(ShadowToast.getTextOfLatestToast()));

        // The served count before logout marks where the logout request must appear.
        int before = server.served.size();
        click(decor, R.id.btn_logout);
        waitForStarted(LoginAppActivity.class);
        assertTrue(servedSince(before, "/hdhnt/rest/driver/app/login/logout"));
        // After logout the stored account must be null or empty.
        String account = CustomApplication.getAccountConfig().getAccount();
        assertTrue(account == null || account.isEmpty());
    }
}
