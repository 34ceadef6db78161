/*
 * Starts the app from its splash screen against a server that is already running, and prints the
 * class name of the first screen the app starts. If the account property is given, it then logs in
 * with that account and password and prints the home screen with its current tab. startBackend is
 * overridden, so no embedded server is started, and the address must already be in
 * tongxing.server. Nothing is asserted about which screen comes first, but waitUntil fails if no
 * screen starts in time.
 */
package com.jallatec.tongxing;

import android.content.Intent;

import com.jallatec.tongxing.mvp.homepage.NewHomeActivity;
import com.jallatec.tongxing.mvp.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's launcher under Robolectric against the server named by -Dtongxing.server and reports the screen
 * it reaches; with -Daccount and -Dpassword it then logs in and reports the home screen (README: start the app).
 */
public class AppStart extends AppTestBase {

    @Override
    public void startBackend() {
        // the server is the one started by the README's command; no run may call the addresses in Urls
        if (System.getProperty("tongxing.server") == null) {
            // Throwing here stops each test of this class before any app code runs.
            throw new IllegalStateException("no server: give its address with -Dtongxing.server=host:port");
        }
    }

    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitUntil("the next screen", () -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Only an intent that names a component counts as the next screen.
            return next[0] != null && next[0].getComponent() != null;
        });
        System.out.println("app reached: " + next[0].getComponent().getShortClassName());
        String account = System.getProperty("account");
        if (account != null) {
            // The password defaults to an empty string when it is not given.
            NewHomeActivity home = loginAs(account, System.getProperty("password", ""));
            System.out.println("app reached: " + home.getLocalClassName() + ", tab " + home.mTabhost.getCurrentTabTag());
        }
    }
}
