/*
 * Contract for requesting departure details; results are delivered to the supplied
 * DepartureDetailListener, not returned.
 */
package com.jallatec.tongxing.mvp.departurecount.model;

import java.util.Map;

public interface IDepartureDetailModel {
    void countDepartureDetail(Map<String,String> paramsMap, DepartureDetailModelImpl.DepartureDetailListener departureDetailListener);
}
