/*
 * Contract for the splash model: a version check and a login, each reporting its outcome through a
 * SplashModelImpl listener.
 */
package com.jallatec.tongxing.mvp.splash.model;

public interface ISplashModel {
    /**
     * 检查版本
     * @param listener
     */
    void checkVersion(SplashModelImpl.OnCheckVersionListener listener);

    /**
     * 登录操作
     * @param account
     * @param pwd
     * @param onLoginListener
     */
    void login(String account, String pwd,SplashModelImpl.OnLoginListener onLoginListener);
}
