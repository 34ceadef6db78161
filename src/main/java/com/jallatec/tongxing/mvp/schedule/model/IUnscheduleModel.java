/*
 * Contract for loading unscheduled car results from query parameters.
 */
package com.jallatec.tongxing.mvp.schedule.model;

import java.util.Map;

public interface IUnscheduleModel {
    void unscheduleCount(Map<String, String> params,UnscheduleModelImpl.OnUnscheduleGetListener listener);
}
