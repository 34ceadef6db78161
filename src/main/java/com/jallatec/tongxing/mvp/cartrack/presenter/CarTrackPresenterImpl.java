/*
 * Connects ICarTrackView to the model: it reads request parameters from the view, hands them to
 * its own CarTrackModelImpl with itself as listener, and turns failures into either a relogin or
 * an error message on the view.
 */
package com.jallatec.tongxing.mvp.cartrack.presenter;

import android.content.Context;

import com.jallatec.tongxing.mvp.cartrack.model.CarTrackModelImpl;
import com.jallatec.tongxing.mvp.cartrack.model.ICarTrackModel;
import com.jallatec.tongxing.mvp.cartrack.view.ICarTrackView;

public class CarTrackPresenterImpl implements ICarTrackPresenter, CarTrackModelImpl.OnGetCarTrackListener {

    private ICarTrackView mCarTrackView;
    private ICarTrackModel mCarTrackModel;

    public CarTrackPresenterImpl(Context context, ICarTrackView carTrackView) {
        mCarTrackView = carTrackView;
        // The presenter builds its model itself, so the model's requests and dialogs use the
        // context given here.
        mCarTrackModel = new CarTrackModelImpl(context);
    }

    @Override
    public void onCarTrackGetFailure(String msg, boolean noLogin) {
        if (noLogin) {
            //需要重新登录
            mCarTrackView.relogin();
        } else {
            mCarTrackView.showErroInfo(msg);
        }
    }

    @Override
    public void onCarTrackGetSuccess() {
        mCarTrackView.Success();
    }

    @Override
    public void getinfo() {
        // getCarReqPar is called twice, once for the null check and once for the request, so the
        // view should return the same parameters both times. A null value sends no request.
        if (mCarTrackView.getCarReqPar() != null) {
            //请求数据
            mCarTrackModel.getInfos(mCarTrackView.getCarReqPar());
        }

    }

    @Override
    public void getCarInfo() {
        if (mCarTrackView.getCarReqPar() != null) {
            // Passing this as the listener brings results back to onCarTrackGetSuccess and
            // onCarTrackGetFailure above.
            mCarTrackModel.getInfo(mCarTrackView.getCarReqPar(), this);
        }
    }
}
