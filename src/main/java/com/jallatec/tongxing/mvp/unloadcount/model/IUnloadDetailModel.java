/*
 * Contract for an asynchronous unload-detail query; the outcome arrives through
 * UnloadDetailModelImpl.UnloadDetailtListener, not as a return value.
 */
package com.jallatec.tongxing.mvp.unloadcount.model;

import java.util.Map;

public interface IUnloadDetailModel {
    /**
     * 功    能:车辆下货详情
     *
     * @param map 参数
     */
    void countUnloadDetail(Map<String, String> map, UnloadDetailModelImpl.UnloadDetailtListener listener);
}
