/*
 * Splash presenter actions: start the version check, or try automatic login.
 */
package com.jallatec.tongxing.mvp.splash.presenter;

public interface ISplashPresenter{
    /**
     * 检查版本信息
     */
    void checkVersion();

    /**
     * 登录操作
     */
    void doLogin();
}
