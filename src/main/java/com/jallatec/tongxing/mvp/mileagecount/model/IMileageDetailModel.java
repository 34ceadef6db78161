/*
 * Contract for fetching mileage detail rows asynchronously, with results delivered to the
 * listener.
 */
package com.jallatec.tongxing.mvp.mileagecount.model;

import java.util.Map;

public interface IMileageDetailModel {
    void mileageDetailCount(Map<String, String> reqPar, MileageDetailCountModelImpl.OnMileageDetailCountListener listener);
}
