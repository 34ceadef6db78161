/*
 * Entry point a screen calls to start the group-list request.
 */
package com.jallatec.tongxing.mvp.schedule.presenter;

public interface IGetGroupIdPresenter {

    void getGroupId();
}
