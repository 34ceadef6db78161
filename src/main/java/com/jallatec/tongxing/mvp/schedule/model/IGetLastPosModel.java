/*
 * Contract for posting parameters and learning whether they were accepted.
 */
package com.jallatec.tongxing.mvp.schedule.model;

import java.util.Map;

public interface IGetLastPosModel {
    void getLastPos(Map<String, String> params, GetLastPosModelImpl.OnGetLastPosListener listener);
}
