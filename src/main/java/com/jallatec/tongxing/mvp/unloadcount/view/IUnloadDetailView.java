/*
 * What the unload-detail presenter needs from its screen: the request map, and places to deliver
 * rows, errors or a relogin.
 */
package com.jallatec.tongxing.mvp.unloadcount.view;

import com.jallatec.tongxing.entities.UnloadDetailInfo;

import java.util.List;
import java.util.Map;

public interface IUnloadDetailView {

    Map<String, String> getReqPar();//获取参数

    void addUnloadDetailInfo(List<UnloadDetailInfo> unloadDetailInfo, int countUpdate);

    void showLoadFailMsg(String msg);

    void relogin();
}
