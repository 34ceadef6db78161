/*
 * Contract for requesting departure counts; results go to the given DepartureCountListener instead
 * of being returned.
 */
package com.jallatec.tongxing.mvp.departurecount.model;

import java.util.Map;

public interface IDepartureCountModel {
    void countDeparture(Map<String,String> paramsMap,DepartureCountModelImpl.DepartureCountListener departureCountListener);
}
