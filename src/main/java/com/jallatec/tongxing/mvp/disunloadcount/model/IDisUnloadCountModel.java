/*
 * Declares the request that looks up unload-overtime records for the given parameters.
 */
package com.jallatec.tongxing.mvp.disunloadcount.model;

import java.util.Map;

public interface IDisUnloadCountModel {
    /**
     * 根据条件检索出符合条件的卸货超时信息
     */
    void countDisUnload(Map<String, String> reqPar, DisUnloadCountModelImpl.DisUnloadCountListener disUnloadCountListener);
}
