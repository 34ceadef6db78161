/*
 * Defines the car-track data source: getInfo reports results through a listener, and getInfos
 * takes none.
 */
package com.jallatec.tongxing.mvp.cartrack.model;

import java.util.Map;

public interface ICarTrackModel {
    //查询车辆运行任务
    void getInfo(Map<String, String> params, CarTrackModelImpl.OnGetCarTrackListener onGetCarTrackListener);

    /**
     * 获取数据
     */
    void getInfos(Map<String, String> params);
}
