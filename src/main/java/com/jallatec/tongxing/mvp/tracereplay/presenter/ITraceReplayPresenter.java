/*
 * Contract for a presenter that starts a trace request on demand.
 */
package com.jallatec.tongxing.mvp.tracereplay.presenter;

public interface ITraceReplayPresenter {
    void getLocus();
}
