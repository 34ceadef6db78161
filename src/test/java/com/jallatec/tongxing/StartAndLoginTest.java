/*
 * Robolectric tests of start-up and session handling against the shared fake server from
 * AppTestBase, which records each served path, can change the reported version and can push a
 * kick-off to a logged-in account. They cover the fleet and role-dependent tabs after login, the
 * consent check before a password error, the splash routes (consent links, saved-account
 * auto-login, update offer), the forced-offline dialog with relogin or logout, and the heartbeat
 * timer. Asynchronous replies are awaited with waitUntil, which keeps the main looper running
 * while it polls.
 */
package com.jallatec.tongxing;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.db.controller.CarListEntitiesController;
import com.jallatec.tongxing.db.controller.CarListGroupController;
import com.jallatec.tongxing.mvp.homepage.HomeFragment;
import com.jallatec.tongxing.mvp.homepage.NewHomeActivity;
import com.jallatec.tongxing.mvp.login.LoginAppActivity;
import com.jallatec.tongxing.mvp.login.PrivacypolicyActivity;
import com.jallatec.tongxing.mvp.splash.SplashActivity;
import com.jallatec.tongxing.push.HeartBeatTimer;
import com.jallatec.tongxing.push.WebSocketConnectionManager;
import com.jallatec.tongxing.service.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void loginStoresTheFleetAndOpensTheHomeTabs() {
        NewHomeActivity home = loginAdmin();
        // The admin login leaves six vehicles in three groups in the local database.
        assertEquals(6, CarListEntitiesController.queryAll().size());
        assertEquals(3, CarListGroupController.queryAll().size());
        // Robolectric's TabHost keeps the tab specs itself
        ShadowTabHost tabs = shadowOf(home.mTabhost);
        assertNotNull(tabs.getSpecByTag("监控"));
        assertNotNull(tabs.getSpecByTag("调度"));
        assertNotNull(tabs.getSpecByTag("我的"));
        assertEquals("监控", home.mTabhost.getCurrentTabTag());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("监控") instanceof HomeFragment);
    }

    @Test
    public void sysid3HasNoScheduleTab() {
        // This account gets no schedule tab but keeps the "我的" tab.
        NewHomeActivity home = loginAs("driver", "123456");
        ShadowTabHost tabs = shadowOf(home.mTabhost);
        assertNull(tabs.getSpecByTag("调度"));
        assertNotNull(tabs.getSpecByTag("我的"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginAppActivity login = openLogin();
        ((EditText) login.findViewById(R.id.et_login_tel)).setText("admin");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("wrong");
        // With the consent box unchecked the click only shows the consent toast and sends nothing.
        click(login.getWindow().getDecorView(), R.id.btn_login);
        assertEquals("请先阅读并同意隐私政策", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.checkread)).setChecked(true);
        click(login.getWindow().getDecorView(), R.id.btn_login);
        // The server's reply comes back asynchronously, so the wait lasts until the latest toast
        // is no longer the consent message.
        waitUntil("error toast", () -> !"请先阅读并同意隐私政策".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("密码"));
        // No activity started means the failed login leaves the user on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void consentDialogLinksOpenTheAgreementAndThePolicy() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginAppActivity login = launch(LoginAppActivity.class, waitForStarted(splash, LoginAppActivity.class));
        Dialog consent = latestDialog();
        click(consent.getWindow().getDecorView(), R.id.to_agreement1);
        Intent agreement = waitForStarted(login, PrivacypolicyActivity.class);
        // The first link sends "Type" 2 and the second sends 1; the first intent is kept and
        // launched below to check that the text loads.
        assertEquals(2, agreement.getIntExtra("Type", 0));
        click(consent.getWindow().getDecorView(), R.id.to_agreement2);
        assertEquals(1, waitForStarted(login, PrivacypolicyActivity.class).getIntExtra("Type", 0));
        PrivacypolicyActivity policy = launch(agreement);
        assertFalse(((TextView) policy.findViewById(R.id.privacypolicy_tvs)).getText().toString().isEmpty());
    }

    @Test
    public void savedAccountLogsInAutomatically() {
        loginAdmin();
        // The profile is read again after the login stored the account, so the splash below goes
        // straight to the home screen.
        CustomApplication.initializeProfile();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitForStarted(splash, NewHomeActivity.class);
        waitUntil("push connection", () -> WebSocketConnectionManager.getInstance().isConnected());
    }

    @Test
    public void newerVersionOffersTheDownload() {
        // The server is shared, so the finally block puts the version back to 1 and later tests
        // are not offered an update.
        server.setLatestVersionCode(2);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitUntil("download dialog", () -> latestDialog() != null && latestDialog().isShowing());
            Dialog dialog = latestDialog();
            click(dialog.getWindow().getDecorView(), R.id.btn_update);
            Intent service = shadowOf(splash).getNextStartedService();
            assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
            // The download URL points at the fake server.
            assertTrue(service.getStringExtra("key_version_url").startsWith("http://" + server.address()));

            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Comparing against the first dialog makes sure the wait ends on the new splash's own
            // dialog.
            waitUntil("second dialog", () -> latestDialog() != dialog && latestDialog().isShowing());
            click(latestDialog().getWindow().getDecorView(), R.id.btn_not_update);
            // Declining the update continues to the login screen.
            waitForStarted(splash, LoginAppActivity.class);
        } finally {
            server.setLatestVersionCode(1);
        }
    }

    @Test
    public void forcedOfflineShowsTheKickoffDialogThenRelogsIn() throws Exception {
        NewHomeActivity home = loginAdmin();
        assertTrue(server.awaitConnected("admin", 10000));
        // the monitoring tab's first calls are answered before the kick-off ends the session
        waitUntil("stations", () -> server.served.stream().anyMatch(p -> p.endsWith("/rest/driver/app/building")));
        // served(200) returns the count taken before a 200 ms pause, so equality means no request
        // arrived during that pause and traffic has settled.
        waitUntil("settled", () -> served(200) == server.served.size());
        server.kickoff("admin", "您的账号已在其他设备登录");
        // The kick-off starts NewHomeActivity again, and launching that intent is what shows the
        // dialog.
        Intent back = waitForStarted(NewHomeActivity.class);
        // The online status is "2" while kicked off and goes back to "1" after relogin.
        assertEquals("2", CustomApplication.getAccountConfig().getOnlineStatus());
        home = launch(back);
        Dialog kickoff = latestDialog();
        assertTrue(kickoff.isShowing());
        assertEquals("您的账号已在其他设备登录",
                ((TextView) kickoff.getWindow().getDecorView().findViewById(R.id.tv_kickoff_desc)).getText().toString());

        click(kickoff.getWindow().getDecorView(), R.id.btn_relogin);
        waitUntil("relogin", () -> !kickoff.isShowing());
        assertEquals("1", CustomApplication.getAccountConfig().getOnlineStatus());
        // the socket sends its key from onOpen on the main looper, which the wait has to run
        waitUntil("push connection", () -> server.isConnected("admin"));
    }

    @Test
    public void kickoffLogoutOpensTheLoginScreen() throws Exception {
        loginAdmin();
        assertTrue(server.awaitConnected("admin", 10000));
        // the monitoring tab's first calls are answered before the kick-off ends the session
        waitUntil("stations", () -> server.served.stream().anyMatch(p -> p.endsWith("/rest/driver/app/building")));
        waitUntil("settled", () -> served(200) == server.served.size());
        server.kickoff("admin", "下线");
        NewHomeActivity home = launch(waitForStarted(NewHomeActivity.class));
        click(latestDialog().getWindow().getDecorView(), R.id.btn_logout);
        waitForStarted(home, LoginAppActivity.class);
    }

    /**
     * Returns the count from before the sleep so the caller can compare it with the count after
     * the sleep.
     */
    private static int served(long millis) {
        int n = server.served.size();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return n;
    }

    @Test
    public void heartbeatPostsActSessionEveryFiveMinutes() throws Exception {
        loginAdmin();
        // the receiver of the login broadcast scheduled the heartbeat on the app's timer
        TimerTask task = null;
        long period = 0;
        // Reflection reads java.util.Timer's private queue and then that queue's task array to
        // find the task the login scheduled.
        Field queueField = java.util.Timer.class.getDeclaredField("queue");
        queueField.setAccessible(true);
        Object queue = queueField.get(HeartBeatTimer.getInstance());
        Field tasks = queue.getClass().getDeclaredField("queue");
        tasks.setAccessible(true);
        for (TimerTask t : (TimerTask[]) tasks.get(queue)) {
            if (t != null) {
                Field p = TimerTask.class.getDeclaredField("period");
                p.setAccessible(true);
                task = t;
                // java.util.Timer stores a fixed-delay period as a negative number and a
                // fixed-rate period as a positive one, so abs accepts either.
                period = Math.abs(p.getLong(t));
            }
        }
        assertNotNull("no heartbeat scheduled", task);
        // That is 300000 ms.
        assertEquals(5 * 60 * 1000, period);
        int before = server.served.size();
        // Running the task directly sends the heartbeat without waiting five minutes; only
        // requests after the count taken above are matched.
        task.run();
        waitUntil("actSession", () -> MyPageTest.servedSince(before, "/hdhnt/rest/driver/app/login/actSession"));
    }
}
