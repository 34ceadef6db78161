/*
 * Entry point a view calls to request warning search results.
 */
package com.jallatec.tongxing.mvp.searchwarn.presenter;

public interface IWarningCountPresenter {
    void countResults();
}
