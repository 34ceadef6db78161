/*
 * Defines the callbacks a screen implements to supply play-control request parameters and to
 * receive play, close and relogin outcomes.
 */
package com.jallatec.tongxing.mvp.videoplay.view;

import java.util.Map;

/**
 * If getReqPar returns null, the presenter fails either command without sending it.
 */
public interface ISendControlView {

    /**
     * 发送播放控制成功
     * @param reqPar 该请求的参数
     * @param summary
     */
    public void sendPlaySuccess(Map<String, String> reqPar, String summary);

    /**
     * 发送播放控制失败
     * @param summary
     */
    public void sendPlayFailure(String summary);

    /**
     * 发送关闭控制成功
     */
    public void sendCloseSuccess();

    /**
     * 发送关闭控制失败
     * @param summary
     */
    public void sendCloseFailure(String summary);

    /**
     * 重新登陆
     */
    void relogin();

    /**
     * 获取请求参数
     * @return
     */
    Map<String, String> getReqPar();

}
