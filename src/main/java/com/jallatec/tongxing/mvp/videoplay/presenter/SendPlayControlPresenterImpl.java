/*
 * Carries play and close control requests from a view to a model and routes each result back to
 * the view. Both commands read their request parameters from the view. A null map stops the
 * request with a parameter-error failure before the model is reached. The model reports back
 * through this object's listener methods, where a relogin flag takes precedence over the failure
 * message.
 */
package com.jallatec.tongxing.mvp.videoplay.presenter;

import android.content.Context;

import com.jallatec.tongxing.mvp.videoplay.model.ISendPlayControlModel;
import com.jallatec.tongxing.mvp.videoplay.model.ISendPlayControlModelImpl;
import com.jallatec.tongxing.mvp.videoplay.view.ISendControlView;

import java.util.Map;

public class SendPlayControlPresenterImpl implements ISendPlayControlPresenter, ISendPlayControlModelImpl.OnSendPlayListener, ISendPlayControlModelImpl.OnSendCloseListener{

    private ISendControlView controlView;
    private ISendPlayControlModel controlModel;

    public SendPlayControlPresenterImpl(Context context, ISendControlView controlView){
        this.controlView = controlView;
        controlModel = new ISendPlayControlModelImpl(context);
    }
    @Override
    public void sendPlay() {
        if(controlView.getReqPar() != null){
            controlModel.sendPlay(controlView.getReqPar(), this);
        }else{
            controlView.sendPlayFailure("请求参数异常");
        }
    }

    @Override
    public void sendClose() {
        if(controlView.getReqPar() != null){
            controlModel.sendClose(controlView.getReqPar(), this);
        }else{
            controlView.sendCloseFailure("请求参数异常");
        }
    }

    @Override
    public void sendPlaySuccess(Map<String, String> reqPar, String summary) {
        controlView.sendPlaySuccess(reqPar, summary);
    }

    @Override
    public void sendPlayFailure(String summary, boolean isRelogin) {
        // When relogin is requested, the view receives only relogin and never the failure message.
        if(isRelogin){
            controlView.relogin();
            return;
        }
        controlView.sendPlayFailure(summary);
    }

    @Override
    public void sendCloseSuccess(String summary) {
        controlView.sendCloseSuccess();
    }

    @Override
    public void sendCloseFailure(String summary, boolean isRelogin) {
        if(isRelogin){
            controlView.relogin();
            return;
        }
        controlView.sendCloseFailure(summary);
    }
}
