/*
 * Connects IUnloadCountView to UnloadCountModelImpl. countUnload pulls request parameters from the
 * view and hands them to the model. The model then calls back into this presenter, which routes
 * results to the view: data to addUnloadInfo, login expiry to relogin, and other errors to
 * showLoadFailMsg.
 */
package com.jallatec.tongxing.mvp.unloadcount.presenter;

import android.content.Context;

import com.jallatec.tongxing.entities.UnloadCountInfo;
import com.jallatec.tongxing.mvp.unloadcount.model.IUnloadCountModel;
import com.jallatec.tongxing.mvp.unloadcount.model.UnloadCountModelImpl;
import com.jallatec.tongxing.mvp.unloadcount.view.IUnloadCountView;

import java.util.List;

public class UnloadCountPresenterImpl implements IUnloadCountPresenter, UnloadCountModelImpl.UnloadCountListener {

    private IUnloadCountView mUnloadCountView;
    private IUnloadCountModel mUnloadCountModel;

    public UnloadCountPresenterImpl(Context context, IUnloadCountView unloadCountView) {
        this.mUnloadCountView = unloadCountView;
        this.mUnloadCountModel = new UnloadCountModelImpl(context);
    }

    @Override
    public void countUnload() {
        // getReqPar is read twice, so the view must return a usable map on both calls; null stops
        // the request and shows "请求参数异常" instead.
        if (mUnloadCountView.getReqPar() != null) {
            mUnloadCountModel.countUnload(mUnloadCountView.getReqPar(), this);
        } else {
            mUnloadCountView.showLoadFailMsg("请求参数异常");
        }
    }

    @Override
    public void onUnloadCountSuccess(List<UnloadCountInfo> unloadCountInfo,int countUpdate) {
        mUnloadCountView.addUnloadInfo(unloadCountInfo,countUpdate);
    }

    @Override
    public void onUnloadCountFailure(String message, boolean isReloginOrNot) {
        // A true flag goes only to relogin and suppresses the message, so the user sees no error
        // text for an expired login.
        if(isReloginOrNot){
            mUnloadCountView.relogin();
        }else{
            mUnloadCountView.showLoadFailMsg(message);
        }
    }

}
