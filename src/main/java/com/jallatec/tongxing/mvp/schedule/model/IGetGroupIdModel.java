/*
 * Contract for loading building areas that match query parameters.
 */
package com.jallatec.tongxing.mvp.schedule.model;

import java.util.Map;

public interface IGetGroupIdModel {
    void groupCount(Map<String, String> params, GetGroupIdModelImpl.OnGetGroupListener listener);
}
