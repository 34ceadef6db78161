/*
 * Connects an IScheduleListResultView to ScheduleModelImpl for the scheduled-car list.
 * countScheduleResults takes parameters from the view and starts the model request, with this
 * presenter as listener. The model then calls back either with a ScheduleCarState list plus a
 * total, or with a failure that carries stopRun.
 */
package com.jallatec.tongxing.mvp.schedule.presenter;

import android.content.Context;

import com.jallatec.tongxing.entities.ScheduleCarState;
import com.jallatec.tongxing.mvp.schedule.model.IScheduleModel;
import com.jallatec.tongxing.mvp.schedule.model.ScheduleModelImpl;
import com.jallatec.tongxing.mvp.schedule.view.IScheduleListResultView;

import java.util.List;

public class SchedulePresenterImpl implements ISchedulePresenter, ScheduleModelImpl.OnScheduleGetListener {

    private IScheduleListResultView mScheduleListResultView;

    private IScheduleModel mScheduleModel;

    public SchedulePresenterImpl(Context context, IScheduleListResultView scheduleListResultView) {
        mScheduleListResultView = scheduleListResultView;
        // The model is created from the context and belongs to this presenter alone.
        mScheduleModel = new ScheduleModelImpl(context);
    }

    @Override
    public void countScheduleResults() {
        // getReqPar is read twice. A null map reports an error through showLoadFailMsg, and no
        // request goes out.
        if (mScheduleListResultView.getReqPar()!=null){
            mScheduleModel.scheduleCount(mScheduleListResultView.getReqPar(),this);
        }else {
            mScheduleListResultView.showLoadFailMsg("请求参数异常");
        }
    }

    @Override
    public void onScheduleSuccess(List<ScheduleCarState> scheduleCarInfos, int total) {
        // The list and the total are handed to the view unchanged.
        mScheduleListResultView.addScheduleInfo(scheduleCarInfos,total);
    }

    @Override
    public void onScheduleFailure(String msg, boolean stopRun) {
        // stopRun chooses relogin over showing msg, and when it is true the message is discarded.
        if (stopRun)
            mScheduleListResultView.relogin();
        else
            mScheduleListResultView.showLoadFailMsg(msg);
    }
}
