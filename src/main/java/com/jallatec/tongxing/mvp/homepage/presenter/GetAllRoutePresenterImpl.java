/*
 * Links a route screen to its model. getRailwayAndRoute asks the model for all routes and passes
 * this presenter as the listener. On success the RailwayAndRoute result goes straight to the view.
 * On failure the reLogin flag chooses between sending the view to relogin and showing the message.
 * The presenter builds its own GetAllRouteModelImpl from the given context and keeps the view for
 * its whole life.
 */
package com.jallatec.tongxing.mvp.homepage.presenter;

import android.content.Context;

import com.jallatec.tongxing.entities.RailwayAndRoute;
import com.jallatec.tongxing.mvp.homepage.model.GetAllRouteModelImpl;
import com.jallatec.tongxing.mvp.homepage.model.IGetAllRouteModel;
import com.jallatec.tongxing.mvp.homepage.view.IGetAllRouteView;

public class GetAllRoutePresenterImpl implements IGetAllRoutePresenter, GetAllRouteModelImpl.OnGetAllRouteListener{

    private IGetAllRouteView mAllRouteView;
    private IGetAllRouteModel getAllRouteModel;

    public GetAllRoutePresenterImpl(Context mContext, IGetAllRouteView mAllRouteView) {
        this.mAllRouteView = mAllRouteView;
        this.getAllRouteModel = new GetAllRouteModelImpl(mContext);
    }

    @Override
    public void getRailwayAndRoute() {
        getAllRouteModel.getAllRoute(this);
    }

    @Override
    public void onAllRouteGetFailure(String msg, boolean reLogin) {
        // When reLogin is true the message is dropped, because the view only gets relogin.
        if (reLogin) {    //再次登录
            mAllRouteView.relogin();
        } else {    //错误提示
            mAllRouteView.showErroInfo(msg);
        }
    }

    @Override
    public void onAllRouteGetSuccess(RailwayAndRoute routeEntity) {
        mAllRouteView.getRailwayAndRouteSuccess(routeEntity);
    }
}
