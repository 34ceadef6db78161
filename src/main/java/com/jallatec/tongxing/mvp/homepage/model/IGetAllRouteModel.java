package com.jallatec.tongxing.mvp.homepage.model;

/**
 * 获取车辆的所有路线的接口
 */
public interface IGetAllRouteModel {
    /**
     * 获取所有路线
     */
    void getAllRoute(GetAllRouteModelImpl.OnGetAllRouteListener listener);
}
