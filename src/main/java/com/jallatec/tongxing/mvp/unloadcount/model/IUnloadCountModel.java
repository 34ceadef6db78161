/*
 * Contract for an asynchronous unload-count query; the result comes back through
 * UnloadCountModelImpl.UnloadCountListener, not as a return value.
 */
package com.jallatec.tongxing.mvp.unloadcount.model;

import java.util.Map;

public interface IUnloadCountModel {

    /**
     * 功    能:请求车辆下货
     *
     * @param map 参数
     */
    void countUnload(Map<String, String> map, UnloadCountModelImpl.UnloadCountListener listener);

}
