/*
 * Entry point a screen calls to start the last-position request.
 */
package com.jallatec.tongxing.mvp.schedule.presenter;

public interface IGetLastPosPresenter {

    void getPos();
}
