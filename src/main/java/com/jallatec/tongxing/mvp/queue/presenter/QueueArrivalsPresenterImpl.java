/*
 * Connects the arrivals view to its model. It reads request parameters from the view, starts the
 * model call with itself as the listener, and routes the outcome back to the view. It holds only
 * these two references, so each countArrivalsResults call starts an independent request.
 */
package com.jallatec.tongxing.mvp.queue.presenter;

import android.content.Context;

import com.jallatec.tongxing.entities.QueueInfo;
import com.jallatec.tongxing.mvp.queue.model.IQueueArrivalsModel;
import com.jallatec.tongxing.mvp.queue.model.QueueArrivalsModelImpl;
import com.jallatec.tongxing.mvp.queue.view.IQueueArrivalsView;

import java.util.List;

public class QueueArrivalsPresenterImpl implements IQueueArrivalsPresenter, QueueArrivalsModelImpl.OnQueueArrivalsGetListener{
    private IQueueArrivalsView mQueueArrivalsView;
    private IQueueArrivalsModel mQueueArrivalsModel;
    public QueueArrivalsPresenterImpl(Context mContext,IQueueArrivalsView mQueueArrivalsView){
        this.mQueueArrivalsView = mQueueArrivalsView;
        this.mQueueArrivalsModel = new QueueArrivalsModelImpl(mContext);
    }
    @Override
    public void countArrivalsResults() {
        // A null parameter map never reaches the network. The view gets a fixed request-parameter
        // error instead.
        if(mQueueArrivalsView.getReqPar() != null){
            mQueueArrivalsModel.arrivalsCount(mQueueArrivalsView.getReqPar(),this);
        }else {
            mQueueArrivalsView.showLoadFailMsg("请求参数异常");
        }
    }

    @Override
    public void onArrivalsGetSuccess(List<QueueInfo> queueInfos,int total) {
        mQueueArrivalsView.addArrivalsInfo(queueInfos,total);
    }

    @Override
    public void onArrivalsGetFailure(String errorMsg,boolean isReLogin) {
        // isReLogin is true only when the server sent erroCode "-1". The view then relogs in and
        // the message is dropped.
        if(isReLogin){
            mQueueArrivalsView.relogin();
        }else {
            mQueueArrivalsView.showLoadFailMsg(errorMsg);
        }

    }
}
