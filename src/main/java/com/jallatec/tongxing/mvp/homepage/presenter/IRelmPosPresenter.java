/*
 * Starts the request whose parameters come from the view's getCallTheRollReqPar.
 */
package com.jallatec.tongxing.mvp.homepage.presenter;

public interface IRelmPosPresenter {

    void getCallTheRollInfo();

}
