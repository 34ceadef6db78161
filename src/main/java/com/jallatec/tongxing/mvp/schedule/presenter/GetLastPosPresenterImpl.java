/*
 * Runs the last-position request. It reads parameters from IGetLastPosView and passes them to
 * GetLastPosModelImpl, with itself as the OnGetLastPosListener. Failures go back to the view
 * either as relogin or as an error message, depending on stopRun.
 */
package com.jallatec.tongxing.mvp.schedule.presenter;

import android.content.Context;

import com.jallatec.tongxing.mvp.schedule.model.GetLastPosModelImpl;
import com.jallatec.tongxing.mvp.schedule.model.IGetLastPosModel;
import com.jallatec.tongxing.mvp.schedule.view.IGetLastPosView;

public class GetLastPosPresenterImpl implements IGetLastPosPresenter,GetLastPosModelImpl.OnGetLastPosListener {

    private IGetLastPosView mGetLastPosView;

    private IGetLastPosModel mGetLastPosModel;

    public GetLastPosPresenterImpl(Context context, IGetLastPosView getLastPosView){
        mGetLastPosView = getLastPosView;
        // Each presenter creates and owns its model and passes the context on to it.
        mGetLastPosModel = new GetLastPosModelImpl(context);
    }

    @Override
    public void getPos() {
        // A null parameter map stops the request and shows an error. The getter is read a second
        // time when the request is sent.
        if (mGetLastPosView.getLastPosReqPar()!=null){
            mGetLastPosModel.getLastPos(mGetLastPosView.getLastPosReqPar(),this);
        }else {
            mGetLastPosView.showErroInfo("请求参数异常");
        }
    }

    @Override
    public void onGetLastPosSuccess() {

    }

    @Override
    public void onGetLastPosFailure(String message, boolean stopRun) {
        // stopRun true sends the user to relogin and drops the message.
        if (stopRun)
            mGetLastPosView.relogin();
        else
            mGetLastPosView.showErroInfo(message);
    }
}
