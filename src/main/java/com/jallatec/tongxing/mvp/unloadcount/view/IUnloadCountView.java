/*
 * What the unload-count presenter needs from its screen: request parameters, and places to deliver
 * rows, errors or a relogin.
 */
package com.jallatec.tongxing.mvp.unloadcount.view;

import com.jallatec.tongxing.entities.UnloadCountInfo;

import java.util.List;
import java.util.Map;

public interface IUnloadCountView {

    Map<String, String> getReqPar();//获取参数

    void addUnloadInfo(List<UnloadCountInfo> unloadCountInfo,int countUpdate);

    void showLoadFailMsg(String msg);

    void relogin();
}
