/*
 * Robolectric tests of the 我的 tab. Each test logs in against the test server held by the base
 * class and switches the home screen's tab host to 我的. From there it follows links into the
 * profile, password, version, about and display-settings screens. Views are driven by id, and each
 * test waits on toasts or on paths recorded in server.served before checking both what the screens
 * show and what the server's data holds afterwards. Tests that change an account put the server's
 * data back in a finally block, so later tests start from the same operators. The static helpers
 * openMyTab and servedSince are also used by the version tests.
 */
package com.jallatec.tongxing;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.db.controller.AlarmTypeController;
import com.jallatec.tongxing.db.controller.NotificationMsgController;
import com.jallatec.tongxing.entities.NotificationMsg;
import com.jallatec.tongxing.mvp.aboutus.AboutUsActivity;
import com.jallatec.tongxing.mvp.changepwd.ChangePwdActivity;
import com.jallatec.tongxing.mvp.homepage.NewHomeActivity;
import com.jallatec.tongxing.mvp.login.LoginAppActivity;
import com.jallatec.tongxing.mvp.login.PrivacypolicyActivity;
import com.jallatec.tongxing.mvp.more.DisplaySettingsActivity;
import com.jallatec.tongxing.mvp.msglist.NewMsgActivity;
import com.jallatec.tongxing.mvp.my.MyFragment;
import com.jallatec.tongxing.mvp.profile.ProfileActivity;
import com.jallatec.tongxing.mvp.splash.SplashActivity;
import com.jallatec.tongxing.mvp.versioninfo.VersionInfoActivity;
import com.jallatec.tongxing.push.WebSocketConnectionManager;
import com.jallatec.tongxing.recyclerview.PullRecycler;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab: account info, profile, password, display settings, about us and logout. */
public class MyPageTest extends AppTestBase {

    /** Glide keeps its images over tests: a portrait shown in an earlier test would not be fetched again. */
    @Before
    public void freshGlide() {
        // Without this, the next test's wait for a portrait request would run out, because the
        // image would come from the memory of an earlier Glide instance and no request would reach
        // the server.
        Glide.tearDown();
    }

    /** Shows the 我的 tab of the home screen and returns its view. */
    static View openMyTab(NewHomeActivity home) {
        // The tab switch only queues the fragment transaction. Idling the main looper runs it, so
        // the lookup by tag below finds the attached MyFragment rather than null.
        home.mTabhost.setCurrentTabByTag("我的");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = home.getSupportFragmentManager().findFragmentByTag("我的");
        assertTrue(f instanceof MyFragment);
        return f.getView();
    }

    /** Whether the server answered the path since the call with the index from. */
    static boolean servedSince(int from, String path) {
        // server.served is read as the list of paths in the order they were served, and from is an
        // earlier size of that list. lastIndexOf gives -1 for a path never served, so the result
        // is false. With from = 5, a path served at indexes 3 and 7 gives 7 >= 5, which is true.
        // Served only at index 3, it gives false.
        return server.served.lastIndexOf(path) >= from;
    }

    static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void myPageShowsTheAccountAndOpensItsLinks() {
        // The list size is taken before logging in, so the portrait request made while the home
        // screen loads still counts for the wait below.
        int before = server.served.size();
        NewHomeActivity home = loginAdmin();
        View my = openMyTab(home);
        assertEquals("调度员小王", text(my, R.id.my_user_name));
        assertEquals("样例软件:1.0", text(my, R.id.app_version));
        assertEquals(Build.MODEL, text(my, R.id.mobile_phone_model));
        assertEquals("Android:" + Build.VERSION.RELEASE, text(my, R.id.android_system));
        waitUntil("portrait fetched", () -> servedSince(before, "/hdhnt/upload/head/admin/head.png"));

        click(my, R.id.to_agreement);
        // Both agreement links open the same activity, and only the Type extra tells them apart: 1
        // for the first link and 2 for the second.
        assertEquals(1, waitForStarted(PrivacypolicyActivity.class).getIntExtra("Type", 0));
        click(my, R.id.to_agreement1);
        assertEquals(2, waitForStarted(PrivacypolicyActivity.class).getIntExtra("Type", 0));
        // This array and the screens below run in parallel: link i must open screen i, so both
        // have to be kept in the same order.
        int[] links = {R.id.navigation_my_info, R.id.navigation_account_safe, R.id.navigation_version,
                R.id.my_about_us, R.id.my_navigation_settings};
        Class<?>[] screens = {ProfileActivity.class, ChangePwdActivity.class, VersionInfoActivity.class,
                AboutUsActivity.class, DisplaySettingsActivity.class};
        for (int i = 0; i < links.length; i++) {
            click(my, links[i]);
            // The array holds Class<?>, and this cast only narrows it for launch. A wrong entry
            // fails when the expected screen is not started, not at this cast.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) screens[i];
            assertNotNull(launch(waitForStarted(screen)));
        }
    }

    @Test
    public void profileChangesTheNicknameAndUploadsAPortraitTheMyPageShows() throws Exception {
        // the home screen's controller, to pause it while the profile is open and resume it after
        ActivityController<NewHomeActivity> homeScreen = Robolectric.buildActivity(NewHomeActivity.class,
                waitForStarted(typeLogin(openLogin(), "admin", "123456"), NewHomeActivity.class)).setup();
        NewHomeActivity home = homeScreen.get();
        click(openMyTab(home), R.id.navigation_my_info);
        // Pausing here makes the later resume the same lifecycle step the home screen goes through
        // when the user comes back from the profile.
        homeScreen.pause();
        ProfileActivity profile = launch(waitForStarted(ProfileActivity.class));
        try {
            ((EditText) profile.findViewById(R.id.et_edit_profile)).setText("小王");
            click(decor(profile), R.id.btn_modify);
            waitUntil("nickname saved", () -> "昵称修改成功".equals(ShadowToast.getTextOfLatestToast()));
            // The nickname is checked in the server's data as well as in the toast, so a toast
            // shown without a stored change fails here.
            assertEquals("小王", server.data().operator("admin").getString("AppNickname"));

            // the portrait: picker → the picked file → Luban → operator/update
            click(decor(profile), R.id.profile_image);
            Intent gridIntent = waitForStarted(ImageGridActivity.class);
            ImageGridActivity grid = launch(gridIntent);
            // The grid screen asks the system picker for content. Robolectric only records that
            // request, so the test answers it itself with a real PNG file.
            Intent pick = shadowOf(grid).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            File png = new File(grid.getCacheDir(), "pick.png");
            // A 40 by 40 bitmap keeps the file small. The quality of 100 has no effect on PNG,
            // which is lossless.
            Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(png)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Answering the grid's own request with the file's Uri is what makes the grid finish
            // and set the result read on the next lines.
            shadowOf(grid).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            assertTrue(grid.isFinishing());
            // Robolectric does not route one activity's result to the one that started it, so the
            // grid's result code and intent are handed to the profile by hand.
            shadowOf(profile).receiveResult(gridIntent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
            waitUntil("portrait uploaded", () -> server.data().portrait("admin", "pick.png") != null);
            waitUntil("portrait name kept", () -> "pick.png".equals(CustomApplication.getAccountConfig().getPotraitName()));

            // back on the my page: the new name and the uploaded portrait (the profile's own load of it
            // sits in Glide's disk cache: emptied, so the my page's load reaches the server)
            Thread clear = new Thread(Glide.get(home)::clearDiskCache);
            clear.start();
            clear.join();
            // The list size is taken after the cache is cleared and before the resume, so only
            // requests made by the resumed my page count.
            int before = server.served.size();
            homeScreen.resume();
            View my = openMyTab(home);
            assertEquals("小王", text(my, R.id.my_user_name));
            waitUntil("new portrait fetched", () -> servedSince(before, "/hdhnt/upload/head/admin/pick.png"));
        } finally {
            // This puts back both the nickname and the portrait file name, so later tests see the
            // original account and fetch head.png again.
            server.data().setNickname("admin", "调度员小王");
            server.data().operator("admin").put("headname", "head.png");
        }
    }

    /** Fills the three fields of the password screen and submits them. */
    private static void submitPasswords(ChangePwdActivity screen, String org, String pwd, String confirm) {
        ((EditText) screen.findViewById(R.id.et_org_pwd)).setText(org);
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.et_confirm_pwd)).setText(confirm);
        // The three fields are filled before the click, because the screen reads them all when the
        // button is pressed.
        click(decor(screen), R.id.btn_submit);
    }

    /**
     * This sets the checkread box every time, so account and password are the only inputs that
     * differ between calls. It returns the login screen so the call can be nested, as in the
     * home-screen setup above.
     */
    private static LoginAppActivity typeLogin(LoginAppActivity login, String account, String pwd) {
        ((EditText) login.findViewById(R.id.et_login_tel)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
        ((CheckBox) login.findViewById(R.id.checkread)).setChecked(true);
        click(decor(login), R.id.btn_login);
        return login;
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() {
        NewHomeActivity home = loginAs("driver", "123456");
        click(openMyTab(home), R.id.navigation_account_safe);
        ChangePwdActivity screen = launch(waitForStarted(ChangePwdActivity.class));
        try {
            submitPasswords(screen, "123456", "654321", "654321");
            waitUntil("changed", () -> "密码修改成功，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
            // The success dialog's submit button is what leads to the login screen. Until it is
            // clicked, no login activity is expected.
            Dialog done = latestDialog();
            click(done.getWindow().getDecorView(), R.id.btn_submit);
            LoginAppActivity login = launch(waitForStarted(LoginAppActivity.class));
            assertTrue(screen.isFinishing());

            // The old password is tried first and must be refused, and only then the new one must
            // reach the home screen. The toast in between shows the server really checked the new
            // value.
            typeLogin(login, "driver", "123456");
            waitUntil("refused", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
            typeLogin(login, "driver", "654321");
            assertNotNull(launch(waitForStarted(NewHomeActivity.class)));
        } finally {
            // This restores the driver's password even when an assertion above fails, because
            // other tests log in with it.
            server.data().setPassword("driver", "123456");
        }
    }

    @Test
    public void passwordChecksStopBeforeTheServerAndItsRefusalIsShown() {
        NewHomeActivity home = loginAdmin();
        click(openMyTab(home), R.id.navigation_account_safe);
        ChangePwdActivity screen = launch(waitForStarted(ChangePwdActivity.class));
        // From here on, each case must fail one local check. The toast is read at once, without
        // waiting, because these checks answer before any request is sent.
        int calls = server.served.size();
        // Each case breaks exactly one rule, in the order the screen checks them: old password
        // empty, new password empty, confirmation empty, new password and confirmation differ, and
        // new password equal to the old one. The last entry of each row is the toast that case
        // must show.
        String[][] cases = {
                {"", "1", "1", "请输入原登录密码"},
                {"123456", "", "1", "请输入新登录密码"},
                {"123456", "1", "", "请确认新登录密码"},
                {"123456", "1", "2", "两次输入的新密码不一致"},
                {"123456", "123456", "123456", "原密码和新密码不能相同"}};
        for (String[] c : cases) {
            submitPasswords(screen, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the five cases may have reached the password endpoint after the recorded index.
        assertFalse(servedSince(calls, "/hdhnt/rest/driver/app/login/changePwd"));
        // The value "wrong" passes every local check (all fields filled, confirmation matching,
        // new password differing from the old one), so only the server can refuse it.
        submitPasswords(screen, "wrong", "1", "1");
        waitUntil("server refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // The refusal must leave the stored password unchanged.
        assertTrue(server.data().checkPassword("admin", "123456"));
    }

    @Test
    public void logoutFromTheMyPageClearsTheAccountAndTheNextStartAsksToLogIn() throws Exception {
        NewHomeActivity home = loginAdmin();
        // The server connection has to be up first. Otherwise the check below that it is closed
        // after logout would pass without the logout doing anything.
        assertTrue(server.awaitConnected("admin", 10000));
        click(openMyTab(home), R.id.new_logout);
        click(latestDialog().getWindow().getDecorView(), R.id.btn_submit);
        Intent login = waitForStarted(LoginAppActivity.class);
        // The login screen receives the account and password as extras, under the key spelled
        // accout in the code.
        assertEquals("admin", login.getStringExtra("accout"));
        assertEquals("123456", login.getStringExtra("pwd"));
        assertTrue(home.isFinishing());
        assertFalse(WebSocketConnectionManager.getInstance().isConnected());
        // The account counts as cleared when it is either null or empty.
        assertTrue(CustomApplication.getAccountConfig().getAccount() == null
                || CustomApplication.getAccountConfig().getAccount().isEmpty());
        // The profile is initialised again and a new splash is started, as in a fresh app start.
        // With the account cleared, that start has to end on the login screen rather than the home
        // screen.
        CustomApplication.initializeProfile();
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitForStarted(LoginAppActivity.class);
    }

    /** The row of the PullRecycler's list at the adapter position, scrolled into view. */
    private static View row(PullRecycler recycler, int position) {
        // The first child of the PullRecycler is the RecyclerView that holds the rows.
        RecyclerView list = (RecyclerView) recycler.getChildAt(0);
        list.scrollToPosition(position);
        // Robolectric lays out nothing by itself. Without this measure and layout at 480 by 800,
        // the holder for the position would not be bound, and findViewHolderForAdapterPosition
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void displaySettingsAreReadWhereTheyAreUsed() throws Exception {
        NewHomeActivity home = loginAdmin();
        assertTrue(server.awaitConnected("admin", 10000));
        assertTrue(server.pushAlarm("admin"));
        // The alarm arrives over the pushed connection and is stored asynchronously, so the test
        // waits until the local table has a row.
        waitUntil("alarm stored", () -> !NotificationMsgController.queryAll().isEmpty());
        NotificationMsg alarm = NotificationMsgController.queryAll().get(0);
        String typeName = AlarmTypeController.queryById(alarm.getSUBCODE()).getAlarmName();
        click(home.getSupportFragmentManager().findFragmentByTag("监控").getView(), R.id.new_msg);
        NewMsgActivity shown = launch(waitForStarted(NewMsgActivity.class));
        // With the alarm's type still shown, the message list has content, so its empty notice is
        // hidden.
        assertEquals(View.GONE, shown.findViewById(R.id.tv_no_msg).getVisibility());

        click(openMyTab(home), R.id.my_navigation_settings);
        DisplaySettingsActivity settings = launch(waitForStarted(DisplaySettingsActivity.class));
        // These two toggles are checked later in this test through the schedule tab's opening page
        // and the route request made after a new start.
        click(decor(settings), R.id.tb_default_display_schedule);
        click(decor(settings), R.id.tb_default_show_route);
        PullRecycler types = settings.findViewById(R.id.lv_alarm_type_item);
        int position = 0;
        // This assumes the settings list shows the alarm types in the same order as
        // AlarmTypeController.queryAll. If the name is never found, get runs past the end and
        // throws.
        while (!typeName.equals(AlarmTypeController.queryAll().get(position).getAlarmName())) {
            position++;
        }
        View typeRow = row(types, position);
        assertEquals(typeName, text(typeRow, R.id.tv_alarm_type));
        click(typeRow, R.id.tb_controller);
        // The toggle writes to the database at once, so no wait is needed before the check.
        assertFalse(AlarmTypeController.queryById(alarm.getSUBCODE()).isShow());

        // the 调度 tab opens on the scheduled page
        home.mTabhost.setCurrentTabByTag("调度");
        shadowOf(Looper.getMainLooper()).idle();
        View schedule = home.getSupportFragmentManager().findFragmentByTag("调度").getView();
        // With the default-display-schedule setting switched on, the tab opens on page 0. Its
        // default is page 1, as the schedule tests check.
        assertEquals(0, ((ViewPager) schedule.findViewById(R.id.viewpager)).getCurrentItem());
        // the map asks for the routes
        int before = server.served.size();
        // A new start from the splash builds a second home screen, which reads the settings again
        // for its map and message list.
        Robolectric.buildActivity(SplashActivity.class).setup();
        NewHomeActivity again = launch(waitForStarted(NewHomeActivity.class));
        waitUntil("routes asked", () -> servedSince(before, "/hdhnt/rest/driver/app/route/getAllRoute"));
        // the message list leaves out the hidden type
        click(again.getSupportFragmentManager().findFragmentByTag("监控").getView(), R.id.new_msg);
        NewMsgActivity msgs = launch(waitForStarted(NewMsgActivity.class));
        // The only stored alarm belongs to the hidden type, so the list is empty and shows its
        // notice.
        assertEquals(View.VISIBLE, msgs.findViewById(R.id.tv_no_msg).getVisibility());
    }

    @Test
    public void aboutUsShowsTheCardsAndCallsTheNumber() {
        NewHomeActivity home = loginAdmin();
        click(openMyTab(home), R.id.my_about_us);
        AboutUsActivity about = launch(waitForStarted(AboutUsActivity.class));
        RecyclerView cards = about.findViewById(R.id.recyclerview);
        assertEquals(3, cards.getAdapter().getItemCount());
        // A child count above zero shows the cards were laid out, not only counted by the adapter.
        assertTrue(cards.getChildCount() > 0);

        Application app = RuntimeEnvironment.getApplication();
        // Granting CALL_PHONE lets the call go ahead after the dialog, with no permission request
        // in between.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(decor(about), R.id.contact_us);
        click(latestDialog().getWindow().getDecorView(), R.id.btn_submit);
        Intent call = shadowOf(app).getNextStartedActivity();
        // Other activities may have been started first, so this skips intents until the first
        // ACTION_CALL. If none is found it stops at null, which the assertion below catches.
        while (call != null && !Intent.ACTION_CALL.equals(call.getAction())) {
            call = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());
    }
}
