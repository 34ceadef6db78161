/*
 * Supplies request parameters and receives success, relogin or error results from the presenter.
 */
package com.jallatec.tongxing.mvp.cartrack.view;

import java.util.Map;

public interface ICarTrackView {
    Map<String, String> getCarReqPar();

    //查询成功
    void Success();

    //重新登录
    void relogin();


    void showErroInfo(String msg);

}
