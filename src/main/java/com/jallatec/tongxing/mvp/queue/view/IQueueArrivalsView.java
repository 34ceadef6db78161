/*
 * Implemented by the screen that supplies request parameters and displays queue results, errors or
 * a re-login.
 */
package com.jallatec.tongxing.mvp.queue.view;

import com.jallatec.tongxing.entities.QueueInfo;

import java.util.List;
import java.util.Map;

public interface IQueueArrivalsView {
    void addArrivalsInfo(List<QueueInfo> queueInfos,int total);
    void showLoadFailMsg(String errorMsg);
    Map<String,String> getReqPar();
    void relogin();
}
