/*
 * Keeps a list of live activities through the lifecycle callbacks and decides whether this process
 * started normally or was rebuilt by the system. init must run once from the Application before
 * any activity is created; it resets all state and registers the single instance. appExit finishes
 * every tracked activity, and onActivityDestroyed keeps the list in step as activities go away.
 */
package com.jallatec.tongxing.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jallatec.tongxing.mvp.login.LoginAppActivity;
import com.jallatec.tongxing.mvp.splash.SplashActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟踪界面的创建与销毁：判断进程是否被系统回收后重建，并可一次关闭所有界面
 */
public class AppStatusTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * 进程被回收后重建（界面由系统恢复，没有经过启动页或登录页）
     */
    public static final int STATUS_RECYCLED = 0;
    /**
     * 正常启动
     */
    public static final int STATUS_NORMAL = 1;

    /**
     * Created eagerly, so getInstance never returns null, even before init.
     */
    private static AppStatusTracker instance = new AppStatusTracker();

    /**
     * Starts out as recycled and only becomes normal in onActivityCreated. Apart from init,
     * nothing sets it back.
     */
    private int appStatus = STATUS_RECYCLED;
    private boolean firstActivityCreated;
    /**
     * Holds strong references from create to destroy, so an activity stays reachable until its
     * onDestroy callback fires.
     */
    private final List<Activity> activities = new ArrayList<>();

    private AppStatusTracker() {
    }

    public static AppStatusTracker getInstance() {
        return instance;
    }

    /**
     * 进程启动时由Application调用
     */
    public static void init(Application application) {
        // Resetting here makes a fresh process begin as recycled until its first activity proves
        // otherwise.
        instance.appStatus = STATUS_RECYCLED;
        instance.firstActivityCreated = false;
        instance.activities.clear();
        application.registerActivityLifecycleCallbacks(instance);
    }

    public int getAppStatus() {
        return appStatus;
    }

    /**
     * 关闭所有打开的界面
     */
    public void appExit() {
        // Iterates over a copy so that removals from the live list during the loop cannot throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied at once. The later destroy callbacks then find nothing to remove,
        // which is harmless.
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        // 经过启动页或登录页为正常启动；进程中第一个界面不是由系统恢复的（没有保存的状态）也是正常启动
        if (activity instanceof SplashActivity || activity instanceof LoginAppActivity
                || (!firstActivityCreated && savedInstanceState == null)) {
            appStatus = STATUS_NORMAL;
        }
        // Set after the check, so only the very first activity of the process can pass through the
        // saved-state rule.
        firstActivityCreated = true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
