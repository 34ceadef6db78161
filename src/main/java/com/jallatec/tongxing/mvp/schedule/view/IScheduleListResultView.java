/*
 * Screen side of the scheduled-car list: query parameters go in, and a ScheduleCarState list with
 * a total comes out, plus relogin and failure messages.
 */
package com.jallatec.tongxing.mvp.schedule.view;

import com.jallatec.tongxing.entities.ScheduleCarState;

import java.util.List;
import java.util.Map;

public interface IScheduleListResultView {

    /**
     * A null map skips the request and leads to showLoadFailMsg.
     */
    Map<String, String> getReqPar();

    void addScheduleInfo(List<ScheduleCarState> scheduleCarInfos, int total);

    void relogin();

    void showLoadFailMsg(String msg);
}
