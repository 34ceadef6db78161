package com.jallatec.tongxing.mvp.homepage.model;

import java.util.Map;

/**
 * 实时的位置轨迹
 */
public interface IRelmPosModel {
    /**
     * 获取车辆实时位置
     */
    void getRelmPos(Map<String, String> params, RelmPosModelImpl.OnGetRelmPosListener listener);
}
