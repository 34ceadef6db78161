/*
 * Contract for requesting trace points with a parameter map and a result listener.
 */
package com.jallatec.tongxing.mvp.tracereplay.model;

import java.util.Map;

public interface ITraceReplayModel {
    void getLocus(Map<String,String> map, TraceReplayModelImpl.OnTraceReplayReqListener onTraceReplayReqListener);
}
