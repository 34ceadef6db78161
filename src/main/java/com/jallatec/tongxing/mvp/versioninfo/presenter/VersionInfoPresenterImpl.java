/*
 * Connects a version-info view to VersionInfoModelImpl. getVersionInfo passes an empty parameter
 * map to the model with this presenter as the listener, and the model's callbacks are routed back
 * to the view. The model is built from the view's getTag() Context, so the view must already
 * return a usable Context when the presenter is constructed.
 */
package com.jallatec.tongxing.mvp.versioninfo.presenter;

import com.jallatec.tongxing.entities.VersionInfo;
import com.jallatec.tongxing.mvp.versioninfo.model.IVersionInfoModel;
import com.jallatec.tongxing.mvp.versioninfo.model.VersionInfoModelImpl;
import com.jallatec.tongxing.mvp.versioninfo.view.IVersionInfoView;

import java.util.HashMap;
import java.util.List;

public class VersionInfoPresenterImpl implements IVersionInfoPresenter, VersionInfoModelImpl.VersionInfoListener
{
    private IVersionInfoView mVersionInfoView;
    private IVersionInfoModel mVersionInfoModel;

    public VersionInfoPresenterImpl(IVersionInfoView mVersionInfoView)
    {
        this.mVersionInfoView = mVersionInfoView;
        this.mVersionInfoModel = new VersionInfoModelImpl(mVersionInfoView.getTag());
    }

    @Override
    public void getVersionInfo()
    {
        HashMap<String, String> params = new HashMap<>();
        mVersionInfoModel.getVersionInfo(params, this);
    }

    @Override
    public void onSuccess(List<VersionInfo> versionInfoList)
    {
        mVersionInfoView.versionInfoSuccess(versionInfoList);
    }

    @Override
    public void onFailure(String msg, boolean isRelogin)
    {
        // A re-login failure calls relogin and drops its message; every other failure shows the
        // message to the user.
        if (isRelogin)
        {
            mVersionInfoView.relogin();
        } else
        {
            mVersionInfoView.showErroInfo(msg);
        }
    }
}
