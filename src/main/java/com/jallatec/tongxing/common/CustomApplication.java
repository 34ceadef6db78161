/*
 * Runs once per process to set up the HTTP client, the activity tracker, preferences, the database
 * and the saved account. It owns a single AccountConfig that every caller shares. Saving, loading
 * and clearing all copy fields into that one object and never replace it, then sync it to its own
 * preferences file as JSON. It also holds the railway list in memory for other screens.
 */
package com.jallatec.tongxing.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jallatec.tongxing.db.DBController;
import com.jallatec.tongxing.entities.AccountConfig;
import com.jallatec.tongxing.entities.RailwayAndRoute;
import com.jallatec.tongxing.utils.PrefsUtil;
import com.lzy.okgo.OkGo;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import java.util.List;

/**
 * 应用入口：初始化网络、数据库、界面状态跟踪，并保存当前登录帐号的配置
 */
public class CustomApplication extends Application {

    /**
     * Set first in onCreate, because the static preference and database helpers read it. Calling
     * them before onCreate would find it null.
     */
    public static Context gContext;

    /**
     * 帐号配置文件名与键
     */
    private static final String ACCOUNT_PREFS_NAME = "account_config";
    private static final String KEY_ACCOUNT_CONFIG = "key_account_config";

    /**
     * 全局唯一的帐号配置；各界面持有的是同一个对象，所以加载与清除都只改它的字段
     */
    private static final AccountConfig accountConfig = new AccountConfig();

    /**
     * 干线数据（监控页加载后供点名地图使用）
     */
    private static List<RailwayAndRoute.RailwaysBean> railways;

    /**
     * Stays DISABLED unless installation succeeds, so getRefWatcher never returns null.
     */
    private static RefWatcher refWatcher = RefWatcher.DISABLED;

    @Override
    public void onCreate() {
        super.onCreate();
        gContext = this;
        // Leak detection is installed before anything else is set up.
        refWatcher = installLeakCanary();
        //网络请求
        OkGo.getInstance().init(this);
        //界面状态跟踪
        AppStatusTracker.init(this);
        PrefsUtil.getInstance(this);
        //数据库
        DBController.getInstance().getDB();
        //读取保存的帐号
        initializeProfile();
    }

    private RefWatcher installLeakCanary() {
        try {
            // Inside the analyzer process no watcher is installed. Any Throwable during
            // installation also falls back to DISABLED instead of crashing startup.
            if (LeakCanary.isInAnalyzerProcess(this)) {
                return RefWatcher.DISABLED;
            }
            return LeakCanary.install(this);
        } catch (Throwable e) {
            return RefWatcher.DISABLED;
        }
    }

    public static RefWatcher getRefWatcher(Context context) {
        return refWatcher;
    }

    public static AccountConfig getAccountConfig() {
        return accountConfig;
    }

    /**
     * 保存帐号配置
     */
    public static void setAccountConfig(AccountConfig config) {
        // Passing the shared object itself, as the offline receiver does, skips the copy and only
        // persists it.
        if (config != accountConfig) {
            copy(config, accountConfig);
        }
        // The whole config is serialized as JSON. commit writes synchronously on the calling
        // thread.
        getAccountPrefs().edit().putString(KEY_ACCOUNT_CONFIG, new Gson().toJson(accountConfig)).commit();
    }

    /**
     * 读取保存的帐号配置
     */
    public static void initializeProfile() {
        String json = getAccountPrefs().getString(KEY_ACCOUNT_CONFIG, null);
        // A missing or empty value loads a default AccountConfig. Malformed JSON makes Gson throw.
        AccountConfig saved = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, AccountConfig.class);
        copy(saved == null ? new AccountConfig() : saved, accountConfig);
    }

    /**
     * 清除帐号信息（注销、修改密码后）
     */
    public static void clearAccountMsg() {
        // The fields are reset to a new object's defaults instead of being replaced, so every
        // holder of the shared reference sees the cleared values.
        copy(new AccountConfig(), accountConfig);
        getAccountPrefs().edit().remove(KEY_ACCOUNT_CONFIG).commit();
    }

    public static List<RailwayAndRoute.RailwaysBean> getRailways() {
        return railways;
    }

    public static void setRailways(List<RailwayAndRoute.RailwaysBean> railways) {
        // Only the reference is stored, so later changes to the caller's list show through here.
        CustomApplication.railways = railways;
    }

    private static SharedPreferences getAccountPrefs() {
        return gContext.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only these nine fields move between objects. A field added to AccountConfig must also be
     * added here, or it is neither loaded, saved into the shared object, nor cleared.
     */
    private static void copy(AccountConfig from, AccountConfig to) {
        to.setAppNickname(from.getAppNickname());
        to.setGroupid(from.getGroupid());
        to.setHeadname(from.getHeadname());
        to.setRandomKey(from.getRandomKey());
        to.setSysid(from.getSysid());
        to.setOnlineStatus(from.getOnlineStatus());
        to.setPotraitName(from.getPotraitName());
        to.setAccount(from.getAccount());
        to.setPwd(from.getPwd());
    }
}
