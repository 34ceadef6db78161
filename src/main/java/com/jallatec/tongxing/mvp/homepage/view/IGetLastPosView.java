/*
 * Supplies the last-position request parameters and takes relogin and error callbacks. There is no
 * success callback.
 */
package com.jallatec.tongxing.mvp.homepage.view;

import java.util.Map;

public interface IGetLastPosView {

    public Map<String, String> getLastPosPar();

    public void relogin();

    public void showErroInfo(String errMsg);

}
