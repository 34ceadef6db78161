/*
 * Fetches building areas for a screen. getBuilding reads the request map from the view and passes
 * it to a GetBuildingModelImpl that the presenter creates itself. The outcome comes back through
 * the OnGetBuildingListener callbacks: a list goes to getBuildingSuccess, and a failure goes to
 * relogin or to an error message. A null map stops the request before the model is called and
 * shows an error instead.
 */
package com.jallatec.tongxing.mvp.homepage.presenter;

import android.content.Context;

import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.jallatec.tongxing.mvp.homepage.model.GetBuildingModelImpl;
import com.jallatec.tongxing.mvp.homepage.model.IGetBuildingModel;
import com.jallatec.tongxing.mvp.homepage.view.IGetBuildingView;

import java.util.List;

public class GetBuildingPresenterImpl implements IGetBuildingPresenter, GetBuildingModelImpl.OnGetBuildingListener {

    private IGetBuildingView mGetBuildingView;
    private IGetBuildingModel mGetBuildingModel;

    public GetBuildingPresenterImpl(Context mContext, IGetBuildingView mGetBuildingView) {
        this.mGetBuildingView = mGetBuildingView;
        mGetBuildingModel = new GetBuildingModelImpl(mContext);
    }

    @Override
    public void getBuilding() {
        // getBuildingReqPar is called twice, once for the null test and once for the request. The
        // test only protects the request if the view returns the same value both times.
        if (mGetBuildingView.getBuildingReqPar() != null) {
            mGetBuildingModel.getBuildingArea(mGetBuildingView.getBuildingReqPar(), this);
        } else {
            mGetBuildingView.showErroInfo("请求参数异常");
        }
    }

    @Override
    public void onGetBuildingSuccess(List<BuildingAreaEntity> mList) {
        mGetBuildingView.getBuildingSuccess(mList);
    }

    @Override
    public void onGetBuildingFailure(String msg, boolean reLogin) {
        if (reLogin) {    //再次登录
            mGetBuildingView.relogin();
        } else {    //错误提示
            mGetBuildingView.showErroInfo(msg);
        }
    }

}
