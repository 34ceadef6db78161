/*
 * Shared base for the Robolectric tests. Before each test it starts the in-process BackendServer,
 * only once, puts its address in tongxing.server and clears the app's static singletons; after
 * each test it closes the push socket and waits until no OkGo HTTP call is left. Replies arrive on
 * other threads, so every wait is a poll of the main looper through waitUntil. Screens are opened
 * by catching the intent the app starts (waitForStarted) and building the activity from it
 * (launch). openLogin and loginAs chain these from the splash screen to the home screen, and
 * subclasses then act and read through click, text and find.
 */
package com.jallatec.tongxing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.jallatec.tongxing.mvp.homepage.NewHomeActivity;
import com.jallatec.tongxing.mvp.login.LoginAppActivity;
import com.jallatec.tongxing.mvp.splash.SplashActivity;
import com.jallatec.tongxing.push.WebSocketConnectionManager;
import com.jallatec.tongxing.utils.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app against the backend replacement (stubs/server), started once per sandbox. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so it outlives a single test and is shared by every subclass.
     */
    protected static BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // The server starts only once, and its address is published before any app code of the
        // test runs.
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("tongxing.server", server.address());
        }
    }

    @Before
    public void resetSingletons() throws Exception {
        // singletons that keep the first test's context
        resetStatic(PrefsUtil.class, "instance");
        // Cleared so the next use builds a new instance with this test's context.
        resetStatic(com.jallatec.tongxing.push.PushManager.class, "mInstance");
        // and the observers of the screens of earlier tests
        resetStatic(com.jallatec.tongxing.push.PushChanger.class, "mInstance");
    }

    @After
    public void finishCalls() {
        // Closes the socket so pushes from this test cannot reach the next one.
        WebSocketConnectionManager.getInstance().closeConnection();
        // no reply of this test may reach the next one
        okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        // Waits until OkHttp's dispatcher has no running and no queued calls.
        waitUntil("open calls", () -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
    }

    private static void resetStatic(Class<?> c, String field) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(field);
        // setAccessible is needed for the private field; set ignores its instance argument for a
        // static field, so null is fine there.
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (the HTTP replies come from other threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is 20 seconds, measured with nanoTime.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            // Each pass drains the main looper so callbacks posted by finished replies run, then
            // sleeps 20 ms to let other threads work.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more drain after success, so work posted by the step that made the condition true
        // also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next screen the app starts and returns its intent (permission requests are passed over). */
    protected static Intent waitForStarted(Activity activity, Class<? extends Activity> expected) {
        // The activity argument is not used: the next start is taken from the application,
        // whichever activity made it.
        return waitForStarted(expected);
    }

    protected static Intent waitForStarted(Class<? extends Activity> expected) {
        Intent[] started = new Intent[1];
        waitUntil(expected.getSimpleName(), () -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component, such as permission requests, are skipped.
            while (started[0] != null && started[0].getComponent() == null) {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return started[0] != null;
        });
        // Fails if the next screen is a different one; that intent has already been taken from the
        // queue by then.
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // setup takes the activity through create, start, postCreate, resume and visible.
        return controller.setup().get();
    }

    protected static <T extends Activity> T launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return launch(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        // Fails with the id when the view is missing, rather than throwing a NullPointerException.
        assertNotNull("view " + id, v);
        v.performClick();
        // Drains the looper so the click's posted work runs before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the type in the tree under root. */
    protected static <V extends View> V find(View root, Class<V> type) {
        // Depth-first and pre-order: root is checked before its children, and children in index
        // order.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V v = find(group.getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        // Returns null when no view of the type exists under root.
        return null;
    }

    /** Taps the marker on the map as a finger does. */
    protected static void tapMarker(MapView mapView, Marker marker) {
        // The marker's screen point comes from the map's projection.
        android.graphics.Point p = mapView.getMap().getProjection().toScreenLocation(marker.getPosition());
        // A DOWN at time 0 and an UP at 10 ms at the same point make a tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, p.x, p.y, 0));
        idle();
    }

    protected static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The app's start: the splash, then the login screen with the consent accepted and the credentials typed in. */
    protected static LoginAppActivity openLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForStarted(splash, LoginAppActivity.class);
        LoginAppActivity login = launch(LoginAppActivity.class, next);
        // The consent dialog shows when the login screen starts, and btn_submit accepts it.
        Dialog consent = latestDialog();
        click(consent.getWindow().getDecorView(), R.id.btn_submit);
        return login;
    }

    /** Logs in from the app's start and opens the home screen. */
    protected static NewHomeActivity loginAs(String account, String pwd) {
        LoginAppActivity login = openLogin();
        ((EditText) login.findViewById(R.id.et_login_tel)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
        ((CheckBox) login.findViewById(R.id.checkread)).setChecked(true);
        // The agreement checkbox is ticked above because the login button is pressed with it
        // checked.
        click(login.getWindow().getDecorView(), R.id.btn_login);
        // Fails unless login leads to the home screen.
        return launch(waitForStarted(login, NewHomeActivity.class));
    }

    protected static NewHomeActivity loginAdmin() {
        return loginAs("admin", "123456");
    }
}
