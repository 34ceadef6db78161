/*
 * Connects the unload-count view to DisUnloadCountModelImpl and acts as the model's own listener.
 * countDisUnload reads the request parameters from the view and starts the request, or reports
 * 请求参数异常 when they are null. Results go back to the view as the data list plus its total. Failures
 * either trigger relogin or show the message.
 */
package com.jallatec.tongxing.mvp.disunloadcount.presenter;

import android.content.Context;

import com.jallatec.tongxing.entities.DisUnloadCountInfo;
import com.jallatec.tongxing.mvp.disunloadcount.model.DisUnloadCountModelImpl;
import com.jallatec.tongxing.mvp.disunloadcount.model.IDisUnloadCountModel;
import com.jallatec.tongxing.mvp.disunloadcount.view.IDisUnloadCountView;

import java.util.List;

public class DisUnloadCountPresenterImpl implements IDisUnloadCountPresenter, DisUnloadCountModelImpl.DisUnloadCountListener {
    private IDisUnloadCountModel mDisUnloadCountModel;
    private IDisUnloadCountView mDisUnloadCountView;

    public DisUnloadCountPresenterImpl(Context context, IDisUnloadCountView disUnloadCountView) {
        this.mDisUnloadCountView = disUnloadCountView;
        this.mDisUnloadCountModel = new DisUnloadCountModelImpl(context);
    }

    @Override
    public void countDisUnload() {
        // getReqPar runs twice: once to test for null and once to supply the map that is sent.
        if (mDisUnloadCountView.getReqPar() != null) {
            mDisUnloadCountModel.countDisUnload(mDisUnloadCountView.getReqPar(), this);
        } else {
            mDisUnloadCountView.showLoadFailMsg("请求参数异常");
        }
    }

    @Override
    public void onDisUnloadCountSuccess(List<DisUnloadCountInfo> disUnloadCountInfos,int total) {
        mDisUnloadCountView.addDisUnloadInfo(disUnloadCountInfos,total);
    }

    @Override
    public void onDisUnloadCountFailure(String msg, boolean isReLogin) {
        if (isReLogin) {
            mDisUnloadCountView.relogin();
        } else {
            mDisUnloadCountView.showLoadFailMsg(msg);
        }
    }
}
