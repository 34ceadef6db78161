/*
 * Tests of the version info screen reached from the 我的 tab. They cover the history list, loaded on
 * open and on a pull to refresh, and the update check, which compares the app with the latest
 * version code the test server serves. The served code starts at 1, which counts as up to date.
 * Tests raise it to 2 to get a newer version, and always set it back to 1 in a finally block. An
 * accepted update is traced through the start of UpdateService, the downloaded file and the
 * absence of any install intent.
 */
package com.jallatec.tongxing;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatec.tongxing.mvp.homepage.NewHomeActivity;
import com.jallatec.tongxing.mvp.versioninfo.VersionInfoActivity;
import com.jallatec.tongxing.recyclerview.PullRecycler;
import com.jallatec.tongxing.service.UpdateService;
import com.jallatec.tongxing.utils.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.jallatec.tongxing.MyPageTest.openMyTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Version info of the my page: the check, the update download and the version history. */
public class MyVersionTest extends AppTestBase {

    private static VersionInfoActivity openVersionInfo() {
        NewHomeActivity home = loginAdmin();
        // This reuses MyPageTest.openMyTab, so the my page is shown the same way as in the page
        // tests.
        click(openMyTab(home), R.id.navigation_version);
        return launch(waitForStarted(VersionInfoActivity.class));
    }

    /** The version codes the history list shows, top to bottom. */
    private static String shownCodes(VersionInfoActivity screen) {
        PullRecycler recycler = screen.findViewById(R.id.pullRecycler);
        RecyclerView list = (RecyclerView) recycler.getChildAt(0);
        // The list is measured and laid out at 480 by 800 so its rows exist as child views. Only
        // rows that fit in that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            codes.append(text(list.getChildAt(i), R.id.tv_version_code)).append(' ');
        }
        // The trim drops the trailing space, so two rows read "2 1" and an empty list reads "".
        return codes.toString().trim();
    }

    @Test
    public void historyLoadsOnOpenAndOnRefresh() {
        VersionInfoActivity screen = openVersionInfo();
        try {
            // With the served latest code at 1, the history holds a single entry.
            waitUntil("history", () -> "1".equals(shownCodes(screen)));
            server.setLatestVersionCode(2);
            PullRecycler recycler = screen.findViewById(R.id.pullRecycler);
            // This starts the same reload a pull gesture would. The list must then show the newer
            // code above the older one.
            recycler.setRefreshing();
            waitUntil("history refreshed", () -> "2 1".equals(shownCodes(screen)));
            // Once the refresh has loaded, the PullRecycler's second child is hidden.
            assertEquals(View.GONE, recycler.getChildAt(1).getVisibility());
        } finally {
            server.setLatestVersionCode(1);
        }
    }

    @Test
    public void checkSaysUpToDateOrDownloadsTheServedUpdate() throws Exception {
        VersionInfoActivity screen = openVersionInfo();
        View decor = screen.getWindow().getDecorView();
        try {
            click(decor, R.id.version_update);
            waitUntil("up to date", () -> "当前已是最新版本...".equals(ShadowToast.getTextOfLatestToast()));

            server.setLatestVersionCode(2);
            // The current dialog is kept so the wait below can tell a newly shown update dialog
            // from an earlier one.
            Dialog before = latestDialog();
            click(decor, R.id.version_update);
            waitUntil("update dialog", () -> latestDialog() != before && latestDialog().isShowing()
                    && latestDialog().findViewById(R.id.btn_update) != null);
            Dialog dialog = latestDialog();
            assertEquals("检测到新版本，是否立即更新？", ((TextView) dialog.findViewById(R.id.tv_func_desc)).getText().toString());
            click(dialog.getWindow().getDecorView(), R.id.btn_update);

            Application app = RuntimeEnvironment.getApplication();
            // Robolectric only records the service start, so the test reads the intent here and
            // runs the service itself below.
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
            // The download address is built from the test server's address, so the file is fetched
            // from that server.
            assertEquals("http://" + server.address() + "/hdgps/upload/app/tongxing.apk",
                    service.getStringExtra("key_version_url"));
            // no restart with a null intent once its process is killed mid-download
            assertEquals(Service.START_NOT_STICKY,
                    Robolectric.buildService(UpdateService.class, service).create().get().onStartCommand(service, 0, 1));
            File apk = new File(FileUtil.getDownloadPath("exampleapp.apk"));
            // The download is treated as complete once the file's length equals the served APK's
            // length. The byte comparison then checks its content.
            waitUntil("apk downloaded", () -> apk.length() == server.data().apk().length);
            assertArrayEquals(server.data().apk(), Files.readAllBytes(apk.toPath()));
            // not a package of this app with a higher version: nothing is installed
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                assertNotEquals(Intent.ACTION_VIEW, next.getAction());
            }
        } finally {
            server.setLatestVersionCode(1);
        }
    }
}
