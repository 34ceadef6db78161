/*
 * Callbacks a trace replay screen provides: request parameters, point display, error display and
 * relogin.
 */
package com.jallatec.tongxing.mvp.tracereplay.view;

import com.jallatec.tongxing.entities.TracePointInfo;

import java.util.List;
import java.util.Map;

public interface ITraceReplayView {
    Map<String,String> getReqPar();
    void showLocus(List<TracePointInfo> pointInfos);
    void showErroInfo(String erroMsg);
    void relogin();
}
