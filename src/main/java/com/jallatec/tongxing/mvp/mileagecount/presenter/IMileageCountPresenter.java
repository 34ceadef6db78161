/*
 * Contract for the trigger that starts a mileage list query.
 */
package com.jallatec.tongxing.mvp.mileagecount.presenter;

public interface IMileageCountPresenter {
    void countResults();
}
