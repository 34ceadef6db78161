/*
 * Receives the outcome of ReloginPresenterImpl: success, or failure with a message.
 */
package com.jallatec.tongxing.mvp.homepage.view;

public interface IReloginView {

    void reloginSuccess();

    void reloginFailure(String msg);

}
