package com.jallatec.tongxing.mvp.homepage.model;

import java.util.Map;

/**
 * 历史数据查询
 */
public interface IGetLastPosModel {
    /**
     * 获取车辆历史位置
     */
    void getLastPos(Map<String, String> params, GetLastPosModelImpl.OnGetLastPosListener listener);
}
