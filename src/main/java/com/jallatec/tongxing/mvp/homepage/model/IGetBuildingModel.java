package com.jallatec.tongxing.mvp.homepage.model;

import java.util.Map;

/**
 * 获取楼宇信息的接口
 */
public interface IGetBuildingModel {
    /**
     * 地图上获取楼宇的接口
     * @param listener 回调接口
     */
    void getBuildingArea(Map<String, String> params, GetBuildingModelImpl.OnGetBuildingListener listener);
}
