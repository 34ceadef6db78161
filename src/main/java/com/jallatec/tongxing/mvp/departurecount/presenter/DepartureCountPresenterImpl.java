/*
 * Links the departure count view to its model. countDeparture takes the request parameters from
 * the view and passes them to the model, with this presenter as the listener. The model's
 * callbacks then go back to the view. If the parameter map is null, no request is made and 请求参数异常
 * is shown.
 */
package com.jallatec.tongxing.mvp.departurecount.presenter;

import android.content.Context;

import com.jallatec.tongxing.entities.DepartureCountInfo;
import com.jallatec.tongxing.mvp.departurecount.model.DepartureCountModelImpl;
import com.jallatec.tongxing.mvp.departurecount.model.IDepartureCountModel;
import com.jallatec.tongxing.mvp.departurecount.view.IDepartureCountView;

import java.util.List;

/** 
 * @Description: 离港人数统计Presenter实现
 */
public class DepartureCountPresenterImpl implements IDepartureCountPresenter, DepartureCountModelImpl.DepartureCountListener {
	private IDepartureCountModel mDepartureCountModel;
	private IDepartureCountView mDepartureCountView;
	
	public DepartureCountPresenterImpl(Context context, IDepartureCountView departureCountView) {
		mDepartureCountView = departureCountView;
		mDepartureCountModel = new DepartureCountModelImpl(context);
	}

	@Override
	public void countDeparture() {
		// getReqPar runs twice, once for the null check and once for the map that is sent.
		if (mDepartureCountView.getReqPar() != null) {
			mDepartureCountModel.countDeparture(mDepartureCountView.getReqPar(), this);
		} else {
			mDepartureCountView.showLoadFailMsg("请求参数异常");
		}
	}

	@Override
	public void onDepartureCountSuccess(List<DepartureCountInfo> departureCountInfo, int pageCount) {
		mDepartureCountView.addDepartureInfo(departureCountInfo, pageCount);
	}

	@Override
	public void onDepartureCountFailure(String msg, boolean relogin) {
		// When relogin is set, only relogin is called and msg is dropped.
		if (relogin) {
			mDepartureCountView.relogin();
		} else {
			mDepartureCountView.showLoadFailMsg(msg);
		}
	}
}
