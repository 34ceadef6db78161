/*
 * Requests the last position through a GetLastPosModelImpl, sending the view's parameter map and
 * this presenter as the listener. Failures reach the view as relogin or as an error message. The
 * success callback is empty, so the view hears nothing when the request works.
 */
package com.jallatec.tongxing.mvp.homepage.presenter;

import android.content.Context;

import com.jallatec.tongxing.mvp.homepage.model.GetLastPosModelImpl;
import com.jallatec.tongxing.mvp.homepage.model.IGetLastPosModel;
import com.jallatec.tongxing.mvp.homepage.view.IGetLastPosView;

public class GetLastPosPresenterImpl implements IGetLastPosPresenter, GetLastPosModelImpl.OnGetLastPosListener{

    private IGetLastPosView getLastPosView;
    private IGetLastPosModel getLastPosModel;

    public GetLastPosPresenterImpl(Context mContext, IGetLastPosView getLastPosView) {
        this.getLastPosView = getLastPosView;
        this.getLastPosModel = new GetLastPosModelImpl(mContext);
    }

    @Override
    public void getLastPos() {
        // Unlike the building presenter, a null parameter map ends the call silently, with no
        // message to the view.
        if (getLastPosView.getLastPosPar() != null) {
            getLastPosModel.getLastPos(getLastPosView.getLastPosPar(), this);
        }
    }

    @Override
    public void onLastPosGetSuccess() {

    }

    @Override
    public void onLastPosGetFailure(String msg, boolean reLogin) {
        if (reLogin) {    //再次登录
            getLastPosView.relogin();
        } else {    //错误提示
            getLastPosView.showErroInfo(msg);
        }
    }

}
