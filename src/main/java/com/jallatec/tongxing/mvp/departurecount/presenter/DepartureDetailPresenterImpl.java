/*
 * Links the departure detail view to its model. countDepartureDetail takes the request parameters
 * from the view and passes them to the model, with this presenter as the listener. Successful rows
 * and the page count go to addDepartureDetail. A failure either asks the view to log in again or
 * shows its message, and a null parameter map shows 请求参数异常 with no request.
 */
package com.jallatec.tongxing.mvp.departurecount.presenter;

import android.content.Context;

import com.jallatec.tongxing.entities.DepartureDetailInfo;
import com.jallatec.tongxing.mvp.departurecount.model.DepartureDetailModelImpl;
import com.jallatec.tongxing.mvp.departurecount.model.IDepartureDetailModel;
import com.jallatec.tongxing.mvp.departurecount.view.IDepartureDetailView;

import java.util.List;

/** 
 * @Description: 离港详细统计Presenter实现
 */
public class DepartureDetailPresenterImpl implements IDepartureDetailPresenter, DepartureDetailModelImpl.DepartureDetailListener {
	private IDepartureDetailModel mDepartureDetailModel;
	private IDepartureDetailView mDepartureDetailView;
	
	public DepartureDetailPresenterImpl(Context context, IDepartureDetailView departureDetailView) {
		mDepartureDetailView = departureDetailView;
		mDepartureDetailModel = new DepartureDetailModelImpl(context);
	}

	@Override
	public void countDepartureDetail() {
		// getReqPar runs twice, once for the null check and once for the map that is sent.
		if (mDepartureDetailView.getReqPar() != null) {
			mDepartureDetailModel.countDepartureDetail(mDepartureDetailView.getReqPar(), this);
		} else {
			mDepartureDetailView.showLoadFailMsg("请求参数异常");
		}
	}

	@Override
	public void onDepartureDetailSuccess(List<DepartureDetailInfo> departureDetailInfo, int pageCount) {
		mDepartureDetailView.addDepartureDetail(departureDetailInfo, pageCount);
	}

	@Override
	public void onDepartureDetailFailure(String msg, boolean relogin) {
		// When relogin is set, only relogin is called and msg is dropped.
		if (relogin) {
			mDepartureDetailView.relogin();
		} else {
			mDepartureDetailView.showLoadFailMsg(msg);
		}
	}
}
