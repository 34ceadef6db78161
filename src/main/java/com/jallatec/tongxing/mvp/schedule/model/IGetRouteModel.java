/*
 * Contract for fetching a route from query parameters via a listener.
 */
package com.jallatec.tongxing.mvp.schedule.model;

import java.util.Map;

public interface IGetRouteModel {
    void getRoute(Map<String, String> params, GetRouteModelImpl.OnRouteGetListener listener);
}
