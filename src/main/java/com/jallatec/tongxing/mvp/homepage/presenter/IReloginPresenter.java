/*
 * The single call a screen makes to start logging in again.
 */
package com.jallatec.tongxing.mvp.homepage.presenter;

public interface IReloginPresenter {

    void relogin();

}
