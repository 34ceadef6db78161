/*
 * Screen side of the last-position request: parameters, relogin and error display.
 */
package com.jallatec.tongxing.mvp.schedule.view;

import java.util.Map;

public interface IGetLastPosView {

    /**
     * Returning null stops the request before it is sent.
     */
    Map<String, String> getLastPosReqPar();

    void relogin();

    void showErroInfo(String msg);
}
