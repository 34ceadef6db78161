/*
 * Screen contract: callers read its request parameters, then answer with result rows plus a
 * maximum table count, a failure message, or a relogin prompt.
 */
package com.jallatec.tongxing.mvp.disunloadcount.view;

import com.jallatec.tongxing.entities.DisUnloadCountInfo;

import java.util.List;
import java.util.Map;

public interface IDisUnloadCountView {
    /**
     *
     * @return reqParMap
     */
    Map<String,String> getReqPar();

    void addDisUnloadInfo(List<DisUnloadCountInfo> result ,int maxTableCount);

    void showLoadFailMsg(String s);

    /**
     * 再次登录
     */
    public void relogin();
}
