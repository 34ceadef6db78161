/*
 * Actions the car-track view triggers: getCarInfo reports results back to the view, while getinfo
 * does not.
 */
package com.jallatec.tongxing.mvp.cartrack.presenter;

public interface ICarTrackPresenter {
    //获取车辆位置数据
    void getinfo();

    void getCarInfo();
}
