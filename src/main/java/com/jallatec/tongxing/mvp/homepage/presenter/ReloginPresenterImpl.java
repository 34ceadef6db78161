/*
 * Runs a fresh login through ReloginModelImpl, which reports back through onReLoginSuccess or
 * onReLoginFailure. Each result is passed unchanged to the view. Unlike the other presenters here,
 * it takes no parameters from the view, and a failure never leads to another relogin.
 */
package com.jallatec.tongxing.mvp.homepage.presenter;

import android.content.Context;

import com.jallatec.tongxing.mvp.homepage.model.IReloginModel;
import com.jallatec.tongxing.mvp.homepage.model.ReloginModelImpl;
import com.jallatec.tongxing.mvp.homepage.view.IReloginView;

public class ReloginPresenterImpl implements IReloginPresenter, ReloginModelImpl.OnReLoginListener {

    private IReloginView mReloginView;
    private IReloginModel mReloginModel;

    public ReloginPresenterImpl(Context mContext, IReloginView mReloginView) {
        this.mReloginView = mReloginView;
        this.mReloginModel = new ReloginModelImpl(mContext);
    }

    @Override
    public void relogin() {
        mReloginModel.relogin(this);
    }

    @Override
    public void onReLoginSuccess() {
        mReloginView.reloginSuccess();
    }

    @Override
    public void onReLoginFailure(String msg) {
        mReloginView.reloginFailure(msg);
    }

}
