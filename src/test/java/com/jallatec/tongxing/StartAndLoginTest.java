package com.jallatec.tongxing;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.db.controller.CarListEntitiesController;
import com.jallatec.tongxing.mvp.homepage.HomeFragment;
import com.jallatec.tongxing.mvp.homepage.NewHomeActivity;
import com.jallatec.tongxing.mvp.login.LoginAppActivity;
import com.jallatec.tongxing.mvp.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void loginStoresTheFleetAndOpensTheHomeTabs() {
        NewHomeActivity home = loginAdmin();
        assertEquals(6, CarListEntitiesController.queryAll().size());
        // Robolectric's TabHost keeps the tab specs itself
        ShadowTabHost tabs = shadowOf(home.mTabhost);
        assertNotNull(tabs.getSpecByTag("监控"));
        assertNotNull(tabs.getSpecByTag("调度"));
        assertNotNull(tabs.getSpecByTag("我的"));
        assertEquals("监控", home.mTabhost.getCurrentTabTag());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("监控") instanceof HomeFragment);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginAppActivity login = openLogin();
        ((EditText) login.findViewById(R.id.et_login_tel)).setText("admin");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("wrong");
        click(login.getWindow().getDecorView(), R.id.btn_login);
        assertEquals("请先阅读并同意隐私政策", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.checkread)).setChecked(true);
        click(login.getWindow().getDecorView(), R.id.btn_login);
        waitUntil("error toast", () -> !"请先阅读并同意隐私政策".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("密码"));
    }

    @Test
    public void savedAccountLogsInAutomatically() {
        loginAdmin();
        CustomApplication.initializeProfile();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForStarted(splash, NewHomeActivity.class);
        assertEquals(NewHomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
