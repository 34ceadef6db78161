/*
 * Links a result view to WarningCountModelImpl: countResults takes the view's request parameters
 * and passes them to the model, with this presenter as the listener. Model callbacks are routed
 * back to the view as data, an error message or a relogin request.
 */
package com.jallatec.tongxing.mvp.searchwarn.presenter;

import android.content.Context;

import com.jallatec.tongxing.entities.SectionData;
import com.jallatec.tongxing.entities.WarningListInfo;
import com.jallatec.tongxing.mvp.searchwarn.model.IWarningCountModel;
import com.jallatec.tongxing.mvp.searchwarn.model.WarningCountModelImpl;
import com.jallatec.tongxing.mvp.searchwarn.view.IWarningListResultView;

import java.util.List;

public class WarningCountPresenterImpl implements IWarningCountPresenter, WarningCountModelImpl.OnWarningCountListener {
    private IWarningCountModel mWarningCountModel;
    private IWarningListResultView mWarningListResultView;

    public WarningCountPresenterImpl(Context context, IWarningListResultView view) {
        mWarningListResultView = view;
        mWarningCountModel = new WarningCountModelImpl(context);
    }

    @Override
    public void countResults() {
        // With null parameters no request is made, and the view gets "请求参数异常" instead.
        if (mWarningListResultView.getReqPar() != null) {
            mWarningCountModel.warningCount(mWarningListResultView.getReqPar(), this);
        } else {
            mWarningListResultView.showLoadFailMsg("请求参数异常");
        }
    }


    @Override
    public void onSuccess(List<SectionData<WarningListInfo.WarningListBean>> warningInfos, int totalCount) {
        mWarningListResultView.addWarningInfo(warningInfos, totalCount);
    }

    @Override
    public void onFailure(String message, boolean isRelogin) {
        // A relogin failure shows no message; the view only gets relogin().
        if (isRelogin) {
            mWarningListResultView.relogin();
        } else {
            mWarningListResultView.showLoadFailMsg(message);
        }
    }
}
