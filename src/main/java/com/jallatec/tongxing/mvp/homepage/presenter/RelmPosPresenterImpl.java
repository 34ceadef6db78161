/*
 * Sends the view's call-the-roll parameters to a RelmPosModelImpl it creates, with this presenter
 * as the listener. It turns the model's callbacks into view calls: success becomes
 * getCallTheRollSuccess, and failure becomes relogin or an error message, chosen by the reLogin
 * flag. A null parameter map skips the request and gives the view no feedback.
 */
package com.jallatec.tongxing.mvp.homepage.presenter;

import android.content.Context;

import com.jallatec.tongxing.mvp.homepage.model.IRelmPosModel;
import com.jallatec.tongxing.mvp.homepage.model.RelmPosModelImpl;
import com.jallatec.tongxing.mvp.homepage.view.IRelmPosView;

public class RelmPosPresenterImpl implements IRelmPosPresenter, RelmPosModelImpl.OnGetRelmPosListener {

    private IRelmPosModel mRelmPosModel;
    private IRelmPosView mRelmPosView;

    public RelmPosPresenterImpl(Context mContext, IRelmPosView mRelmPosView) {
        this.mRelmPosView = mRelmPosView;
        mRelmPosModel = new RelmPosModelImpl(mContext);
    }

    @Override
    public void getCallTheRollInfo() {
        // The parameters are read from the view twice, once for the null check and once for the
        // request.
        if (mRelmPosView.getCallTheRollReqPar() != null) {
            mRelmPosModel.getRelmPos(mRelmPosView.getCallTheRollReqPar(), this);
        }
    }

    @Override
    public void onRelmPosGetSuccess() {
        // Success of the getRelmPos request is reported through the view's getCallTheRollSuccess.
        mRelmPosView.getCallTheRollSuccess();
    }

    @Override
    public void onRelmPosGetFailure(String msg, boolean reLogin) {
        if (reLogin) {    //再次登录
            mRelmPosView.relogin();
        } else {    //错误提示
            mRelmPosView.showErroInfo(msg);
        }
    }

}
