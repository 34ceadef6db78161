/*
 * Callbacks a screen implements so the route presenter can deliver the RailwayAndRoute result, ask
 * for relogin or show an error.
 */
package com.jallatec.tongxing.mvp.homepage.view;

import com.jallatec.tongxing.entities.RailwayAndRoute;

public interface IGetAllRouteView {

    void getRailwayAndRouteSuccess(RailwayAndRoute routeEntity);

    void relogin();

    void showErroInfo(String errMsg);

}
