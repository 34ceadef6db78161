/*
 * Connects an IUnscheduleListResultView to UnscheduleModelImpl for the unscheduled-car list. The
 * view supplies the query map and the model performs the GET and parses the reply. As the model's
 * OnUnscheduleGetListener, this presenter sends either the UnscheduleCarInfo list or a failure
 * back to the view.
 */
package com.jallatec.tongxing.mvp.schedule.presenter;

import android.content.Context;

import com.jallatec.tongxing.entities.UnscheduleCarInfo;
import com.jallatec.tongxing.mvp.schedule.model.IUnscheduleModel;
import com.jallatec.tongxing.mvp.schedule.model.UnscheduleModelImpl;
import com.jallatec.tongxing.mvp.schedule.view.IUnscheduleListResultView;

import java.util.List;

public class UnschedulePresenterImpl implements IUnschedulePresenter,UnscheduleModelImpl.OnUnscheduleGetListener {

    private IUnscheduleListResultView mUnscheduleListResultView;

    private IUnscheduleModel mUnscheduleModel;

    public UnschedulePresenterImpl(Context context, IUnscheduleListResultView unscheduleListResultView) {
        mUnscheduleListResultView = unscheduleListResultView;
        // The context goes to the model, which uses it as the request tag.
        mUnscheduleModel = new UnscheduleModelImpl(context);
    }

    @Override
    public void countUnscheduleResults() {
        // getReqPar is read twice. A null map shows an error instead of starting the request.
        if (mUnscheduleListResultView.getReqPar()!=null){
            mUnscheduleModel.unscheduleCount(mUnscheduleListResultView.getReqPar(),this);
        }else {
            mUnscheduleListResultView.showLoadFailMsg("请求参数异常");
        }
    }

    @Override
    public void onUnscheduleSuccess(List<UnscheduleCarInfo> unscheduleCarInfos) {
        // The list arrives already parsed by fastjson and is passed on as it is.
        mUnscheduleListResultView.addUnscheduleInfo(unscheduleCarInfos);
    }

    @Override
    public void onUnscheduleFailure(String msg, boolean stopRun) {
        // stopRun is true only when the reply's erroCode is "-1". Those replies go to relogin, and
        // every other failure shows msg.
        if (stopRun)
            mUnscheduleListResultView.relogin();
        else
            mUnscheduleListResultView.showLoadFailMsg(msg);
    }
}
