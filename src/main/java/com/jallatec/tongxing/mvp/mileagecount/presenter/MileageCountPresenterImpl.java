/*
 * Presenter for the mileage list. It pulls the request parameters from the view and asks the model
 * to fetch. As the model's listener, it routes the outcome back to the view as rows with a total,
 * a relogin, or an error message.
 */
package com.jallatec.tongxing.mvp.mileagecount.presenter;

import android.content.Context;

import com.jallatec.tongxing.entities.MileageListItemInfo;
import com.jallatec.tongxing.mvp.mileagecount.model.IMileageCountModel;
import com.jallatec.tongxing.mvp.mileagecount.model.MileageCountModelImpl;
import com.jallatec.tongxing.mvp.mileagecount.view.IMileageListResultView;

import java.util.List;

public class MileageCountPresenterImpl implements IMileageCountPresenter, MileageCountModelImpl.OnMileageCountListener {

    private IMileageListResultView mMileageListResultView;

    private IMileageCountModel mMileageCountModel;

    public MileageCountPresenterImpl(Context context, IMileageListResultView mileageListResultView) {
        this.mMileageListResultView = mileageListResultView;
        // Builds its own model from the context, which that model uses as the request tag.
        this.mMileageCountModel = new MileageCountModelImpl(context);
    }

    @Override
    public void countResults() {
        // A null parameter map never reaches the network; the view gets a fixed parameter-error
        // message instead.
        if (this.mMileageListResultView.getReqPar() != null) {
            this.mMileageCountModel.mileageCount(this.mMileageListResultView.getReqPar(), this);
        } else {
            this.mMileageListResultView.showLoadFailMsg("请求参数异常");
        }
    }

    @Override
    public void onSuccess(List<MileageListItemInfo> result, int total) {
        this.mMileageListResultView.addMileageInfo(result, total);
    }

    @Override
    public void onFailure(String msg, boolean reLogin) {
        // reLogin is true only for erroCode "-1"; in that case the message is dropped and the
        // view's relogin runs.
        if (reLogin) {
            this.mMileageListResultView.relogin();
        } else {
            this.mMileageListResultView.showLoadFailMsg(msg);
        }
    }
}
