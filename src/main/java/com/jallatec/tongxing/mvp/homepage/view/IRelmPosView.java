/*
 * Supplies call-the-roll parameters and receives success, relogin or error callbacks from
 * RelmPosPresenterImpl.
 */
package com.jallatec.tongxing.mvp.homepage.view;

import java.util.Map;

public interface IRelmPosView {

    Map<String, String> getCallTheRollReqPar();

    public void getCallTheRollSuccess();

    public void relogin();

    public void showErroInfo(String errMsg);

}
