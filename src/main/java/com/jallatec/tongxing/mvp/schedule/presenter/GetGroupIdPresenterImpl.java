/*
 * Fetches the group list for an IGetGroupIdView. It asks the view for request parameters and hands
 * them to a GetGroupIdModelImpl, then receives the result as that model's OnGetGroupListener. On
 * success the BuildingAreaEntity list goes straight to the view. On failure it either triggers
 * relogin or shows the message.
 */
package com.jallatec.tongxing.mvp.schedule.presenter;

import android.content.Context;

import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.jallatec.tongxing.mvp.schedule.model.GetGroupIdModelImpl;
import com.jallatec.tongxing.mvp.schedule.model.IGetGroupIdModel;
import com.jallatec.tongxing.mvp.schedule.view.IGetGroupIdView;

import java.util.List;

public class GetGroupIdPresenterImpl implements IGetGroupIdPresenter, GetGroupIdModelImpl.OnGetGroupListener {

    private IGetGroupIdView mGetGroupIdView;

    private IGetGroupIdModel mGetGroupIdModel;

    public GetGroupIdPresenterImpl(Context context, IGetGroupIdView getGroupIdView) {
        mGetGroupIdView = getGroupIdView;
        // The model is built here from the context, so each presenter owns its own model instance.
        mGetGroupIdModel = new GetGroupIdModelImpl(context);
    }

    @Override
    public void getGroupId() {
        // getGroupIdReqPar is called twice, once for the null check and once for the request. A
        // null map shows an error, and no request is sent.
        if (mGetGroupIdView.getGroupIdReqPar() != null) {
            mGetGroupIdModel.groupCount(mGetGroupIdView.getGroupIdReqPar(),
                    this);
        } else {
            mGetGroupIdView.showErroInfo("请求参数异常");
        }
    }

    @Override
    public void onGetGroupSuccess(List<BuildingAreaEntity> groupIds) {
        mGetGroupIdView.getGroupIdSuccess(groupIds);
    }

    @Override
    public void onGetGroupFailure(String message, boolean stopRun) {
        // When stopRun is true the view relogs in and the message is dropped. When it is false the
        // message is shown.
        if (stopRun)
            mGetGroupIdView.relogin();
        else
            mGetGroupIdView.showErroInfo(message);
    }
}
