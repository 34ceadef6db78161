/*
 * Connects an ITraceReplayView to a TraceReplayModelImpl. getLocus asks the view for parameters
 * and hands them to the model with the presenter itself as listener. It then routes each result
 * back to the view as points, an error message, or a relogin request.
 */
package com.jallatec.tongxing.mvp.tracereplay.presenter;

import android.content.Context;

import com.jallatec.tongxing.entities.TracePointInfo;
import com.jallatec.tongxing.mvp.tracereplay.model.ITraceReplayModel;
import com.jallatec.tongxing.mvp.tracereplay.model.TraceReplayModelImpl;
import com.jallatec.tongxing.mvp.tracereplay.view.ITraceReplayView;

import java.util.List;
import java.util.Map;

public class TraceReplayPresenterImpl implements ITraceReplayPresenter,TraceReplayModelImpl.OnTraceReplayReqListener {
    private ITraceReplayView mTraceReplayView;
    private ITraceReplayModel mTraceReplayModel;

    public TraceReplayPresenterImpl(Context context,ITraceReplayView traceReplayView) {
        this.mTraceReplayView=traceReplayView;
        this.mTraceReplayModel=new TraceReplayModelImpl(context);
    }

    @Override
    public void getLocus() {
        Map<String,String> reqPar=mTraceReplayView.getReqPar();
        // A null map means the view could not build parameters, so the error is shown and no
        // request is sent.
        if(reqPar==null){
            mTraceReplayView.showErroInfo("请求参数错误");
            return;
        }
        mTraceReplayModel.getLocus(reqPar,this);
    }

    @Override
    public void onSuccess(List<TracePointInfo> list) {
        mTraceReplayView.showLocus(list);
    }

    @Override
    public void onFailure(String msg,boolean relogin) {
        // The model sets relogin only for erroCode "-1"; in that case no message is shown.
        if(relogin){
            mTraceReplayView.relogin();
        }else {
            mTraceReplayView.showErroInfo(msg);
        }
    }
}
