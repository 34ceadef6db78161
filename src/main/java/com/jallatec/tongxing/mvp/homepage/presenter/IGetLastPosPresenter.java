/*
 * The single call a screen makes to start the last-position request.
 */
package com.jallatec.tongxing.mvp.homepage.presenter;

public interface IGetLastPosPresenter {

    void getLastPos();

}
