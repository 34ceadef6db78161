/*
 * Connects the departure view to its model. It reads request parameters from the view, starts the
 * model call with itself as the listener, and hands results or errors back to the view. It keeps
 * only these two references, so each countDepartureResults call starts a separate request.
 */
package com.jallatec.tongxing.mvp.queue.presenter;

import android.content.Context;

import com.jallatec.tongxing.entities.QueueInfo;
import com.jallatec.tongxing.mvp.queue.model.IQueueDepartureModel;
import com.jallatec.tongxing.mvp.queue.model.QueueDepartureModelImpl;
import com.jallatec.tongxing.mvp.queue.view.IQueueDepartureView;

import java.util.List;

public class QueueDeparturePresenterImpl implements IQueueDeparturePresenter, QueueDepartureModelImpl.OnQueueDepartureGetListener{
    private IQueueDepartureView mQueueDepartureView;
    private IQueueDepartureModel mQueueDepartureModel;
    public QueueDeparturePresenterImpl(Context mContext,IQueueDepartureView mQueueDepartureView){
        this.mQueueDepartureView = mQueueDepartureView;
        this.mQueueDepartureModel = new QueueDepartureModelImpl(mContext);
    }
    @Override
    public void countDepartureResults() {
        // A null parameter map never reaches the network. The view gets a fixed request-parameter
        // error instead.
        if(mQueueDepartureView.getReqPar() != null){
            mQueueDepartureModel.queueDepartureCount(mQueueDepartureView.getReqPar(),this);
        }else {
            mQueueDepartureView.showLoadFailMsg("请求参数异常");
        }
    }

    @Override
    public void onDepartureGetSuccess(List<QueueInfo> queueInfos,int total) {
        mQueueDepartureView.addDepartureInfo(queueInfos,total);
    }

    @Override
    public void onDepartureGetFailure(String errorMsg,boolean isReLogin) {
        // isReLogin is true only for a server erroCode of "-1". In that case the view relogs in
        // and the message is not shown.
        if(isReLogin){
            mQueueDepartureView.relogin();
        }else {
            mQueueDepartureView.showLoadFailMsg(errorMsg);
        }

    }
}
