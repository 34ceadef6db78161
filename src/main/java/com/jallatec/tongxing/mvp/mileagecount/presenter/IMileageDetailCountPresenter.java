/*
 * Contract for the trigger that starts a mileage detail query.
 */
package com.jallatec.tongxing.mvp.mileagecount.presenter;

public interface IMileageDetailCountPresenter {
    void countMileageDetailResults();
}
