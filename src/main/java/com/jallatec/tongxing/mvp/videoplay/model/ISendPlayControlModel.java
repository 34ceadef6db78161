/*
 * Model contract for sending video play and close requests, each reporting through its own
 * listener.
 */
package com.jallatec.tongxing.mvp.videoplay.model;

import java.util.Map;

public interface ISendPlayControlModel
{
    void sendPlay(Map<String, String> params, ISendPlayControlModelImpl.OnSendPlayListener listener);

    void sendClose(Map<String, String> params, ISendPlayControlModelImpl.OnSendCloseListener listener);
}
