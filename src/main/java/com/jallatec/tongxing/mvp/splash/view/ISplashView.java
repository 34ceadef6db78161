/*
 * Callbacks the splash presenter uses to read the context and stored credentials and to move the
 * user on: to an update prompt, to the login screen with or without a delay, or to the main screen
 * after login.
 */
package com.jallatec.tongxing.mvp.splash.view;

import android.content.Context;

public interface  ISplashView{
    /**
     * 获取上下文
     * @return
     */
    Context getContext();

    /**
     * 获取用户号码
     * @return
     */
    String getAccount();

    /**
     * 获取登录密码
     * @return
     */
    String getPwd();

    /**
     * 检查版本成功的回调,弹出更新的Loader
     * @param url
     * @param versionCode
     */
    void versionCheckSuccess(String url, String versionCode);

    /**
     * 检测版本失败回调
     */
    void versionCheckFailed();

    /**
     * 进入登录Activity
     * @param msg
     */
    void goLoginActivity(String msg);

    /**
     * 使用Handler加入delay进入登录Activity
     * @param msg
     */
    void delay2LoginActivity(String msg);

    /**
     * 登录成功,进入主页面Activity
     */
    void loginSuccess();
}
