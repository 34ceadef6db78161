/*
 * Presenter for mileage details. It reads the parameters from the view and passes them to the
 * detail model with itself as the listener. It then forwards the rows and total, a relogin, or an
 * error text back to the same view.
 */
package com.jallatec.tongxing.mvp.mileagecount.presenter;

import android.content.Context;

import com.jallatec.tongxing.entities.MileageDetailItemInfo;
import com.jallatec.tongxing.mvp.mileagecount.model.IMileageDetailModel;
import com.jallatec.tongxing.mvp.mileagecount.model.MileageDetailCountModelImpl;
import com.jallatec.tongxing.mvp.mileagecount.view.IMileageDetailView;

import java.util.List;
import java.util.Map;

public class MileageDetailCountPresenterImpl implements IMileageDetailCountPresenter, MileageDetailCountModelImpl.OnMileageDetailCountListener {

    private IMileageDetailView mMileageDetailView;

    private IMileageDetailModel mMileageDetailModel;

    public MileageDetailCountPresenterImpl(Context context, IMileageDetailView mileageDetailView) {
        this.mMileageDetailView = mileageDetailView;
        this.mMileageDetailModel = new MileageDetailCountModelImpl(context);
    }

    @Override
    public void countMileageDetailResults() {
        // Reads the parameters once and reuses them, so the null check and the request see the
        // same map.
        Map<String, String> reqPar = this.mMileageDetailView.getReqPar();
        if (reqPar != null) {
            this.mMileageDetailModel.mileageDetailCount(reqPar, this);
        } else {
            this.mMileageDetailView.showLoadFailMsg("请求参数异常");
        }
    }

    @Override
    public void onMileageDetailCountSuccess(List<MileageDetailItemInfo> result, int total) {
        this.mMileageDetailView.addMileageDetail(result, total);
    }

    @Override
    public void onMileageDetailCountFailure(String msg, boolean reLogin) {
        // When the model flags a relogin, the view's relogin replaces showing the message.
        if (reLogin) {
            this.mMileageDetailView.relogin();
        } else {
            this.mMileageDetailView.showLoadFailMsg(msg);
        }
    }
}
