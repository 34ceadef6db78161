/*
 * Contract for logging in again and reporting through OnReLoginListener.
 */
package com.jallatec.tongxing.mvp.homepage.model;

/**
 * 重新登录的接口
 */
public interface IReloginModel {
    void relogin(ReloginModelImpl.OnReLoginListener listener);
}
