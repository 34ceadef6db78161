/*
 * Entry point a screen calls to start the scheduled-car list request.
 */
package com.jallatec.tongxing.mvp.schedule.presenter;

public interface ISchedulePresenter {

    void countScheduleResults();
}
