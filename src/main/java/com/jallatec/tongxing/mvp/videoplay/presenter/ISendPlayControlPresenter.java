/*
 * Declares the play and close control commands a presenter sends.
 */
package com.jallatec.tongxing.mvp.videoplay.presenter;

public interface ISendPlayControlPresenter {

    /**
     * 发送播放控制命令
     */
    public void sendPlay();

    /**
     * 发送关闭控制命令
     */
    public void sendClose();
}
