/*
 * Contract for fetching the mileage list asynchronously, with the outcome reported back through
 * the listener.
 */
package com.jallatec.tongxing.mvp.mileagecount.model;

import java.util.Map;

public interface IMileageCountModel {
    void mileageCount(Map<String, String> reqPar, MileageCountModelImpl.OnMileageCountListener listener);
}
