/*
 * Contract for loading schedule car states with a total count.
 */
package com.jallatec.tongxing.mvp.schedule.model;

import java.util.Map;

public interface IScheduleModel {
    void scheduleCount(Map<String, String> params, ScheduleModelImpl.OnScheduleGetListener listener);
}
