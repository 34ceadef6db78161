/*
 * Screen side of the unscheduled-car list: query parameters go in, and an UnscheduleCarInfo list
 * comes out, plus relogin and failure messages.
 */
package com.jallatec.tongxing.mvp.schedule.view;

import com.jallatec.tongxing.entities.UnscheduleCarInfo;

import java.util.List;
import java.util.Map;

public interface IUnscheduleListResultView {

    /**
     * Sent as GET query parameters. A null map leads to showLoadFailMsg instead.
     */
    Map<String, String> getReqPar();

    void addUnscheduleInfo(List<UnscheduleCarInfo> list);

    void relogin();

    void showLoadFailMsg(String msg);
}
