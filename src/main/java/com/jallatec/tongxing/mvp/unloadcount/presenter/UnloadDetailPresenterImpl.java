/*
 * Links IUnloadDetailView with UnloadDetailModelImpl. countUnloadDetail takes the view's request
 * parameters and starts the asynchronous query. The model later calls this presenter back, and it
 * dispatches the result: rows and total go to addUnloadDetailInfo, login expiry goes to relogin,
 * and anything else goes to showLoadFailMsg.
 */
package com.jallatec.tongxing.mvp.unloadcount.presenter;

import android.content.Context;

import com.jallatec.tongxing.entities.UnloadDetailInfo;
import com.jallatec.tongxing.mvp.unloadcount.model.IUnloadDetailModel;
import com.jallatec.tongxing.mvp.unloadcount.model.UnloadDetailModelImpl;
import com.jallatec.tongxing.mvp.unloadcount.view.IUnloadDetailView;

import java.util.List;

public class UnloadDetailPresenterImpl implements IUnloadDetailPresenter, UnloadDetailModelImpl.UnloadDetailtListener {

    private IUnloadDetailView mUnloadDetailView;
    private IUnloadDetailModel mUnloadDetailModel;

    public UnloadDetailPresenterImpl(Context context, IUnloadDetailView unloadDetailView) {
        this.mUnloadDetailView = unloadDetailView;
        this.mUnloadDetailModel = new UnloadDetailModelImpl(context);
    }

    @Override
    public void countUnloadDetail() {
        // The view's getReqPar is called twice here; a null result never reaches the model and is
        // reported as "请求参数异常".
        if (mUnloadDetailView.getReqPar() != null) {
            mUnloadDetailModel.countUnloadDetail(mUnloadDetailView.getReqPar(), this);
        } else {
            mUnloadDetailView.showLoadFailMsg("请求参数异常");
        }
    }

    @Override
    public void onUnloadDetailSuccess(List<UnloadDetailInfo> unloadDetailInfo, int countUpdate) {
        mUnloadDetailView.addUnloadDetailInfo(unloadDetailInfo, countUpdate);
    }

    @Override
    public void onUnloadDetailFailure(String message, boolean isReloginOrNot) {
        // When the model flags a relogin, only relogin runs and the failure message is dropped.
        if(isReloginOrNot){
            mUnloadDetailView.relogin();
        }else{
            mUnloadDetailView.showLoadFailMsg(message);
        }
    }
}
