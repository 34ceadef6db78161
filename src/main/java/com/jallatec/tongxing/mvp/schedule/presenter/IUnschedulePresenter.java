/*
 * Entry point a screen calls to start the unscheduled-car list request.
 */
package com.jallatec.tongxing.mvp.schedule.presenter;

public interface IUnschedulePresenter {

    void countUnscheduleResults();
}
