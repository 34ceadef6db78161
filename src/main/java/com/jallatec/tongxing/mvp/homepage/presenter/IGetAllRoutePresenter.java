/*
 * The single call a screen makes to start loading railway and route data.
 */
package com.jallatec.tongxing.mvp.homepage.presenter;

public interface IGetAllRoutePresenter {

    void getRailwayAndRoute();

}
