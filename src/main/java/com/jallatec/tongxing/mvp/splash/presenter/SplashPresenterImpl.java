/*
 * Drives the splash flow between the view and SplashModelImpl. checkVersion asks the model, and a
 * successful check hands the version to the view. Any failed check falls through to doLogin,
 * whatever its isRelogin flag. doLogin reaches the model only with a network connection and a
 * non-empty account and password; otherwise it routes the view to the login screen.
 */
package com.jallatec.tongxing.mvp.splash.presenter;

import android.text.TextUtils;

import com.jallatec.tongxing.mvp.splash.model.ISplashModel;
import com.jallatec.tongxing.mvp.splash.model.SplashModelImpl;
import com.jallatec.tongxing.mvp.splash.view.ISplashView;
import com.jallatec.tongxing.utils.PhoneInfoUtils;

/**
 * 引导页面的Presenter层
 */

public class SplashPresenterImpl implements ISplashPresenter, SplashModelImpl.OnCheckVersionListener, SplashModelImpl.OnLoginListener {
    private ISplashModel mSplashModel;
    private ISplashView mSplashView;

    public SplashPresenterImpl(ISplashView splashView) {
        this.mSplashView = splashView;
        // The model is built from the view's context, so getContext must already return a usable
        // context when the presenter is constructed.
        this.mSplashModel = new SplashModelImpl(splashView.getContext());
    }

    @Override
    public void checkVersion() {
        mSplashModel.checkVersion(this);
    }

    @Override
    public void doLogin() {
        // No network: the view is sent to login after its delay, with a message, and no request is
        // made.
        if (!PhoneInfoUtils.checkNet(mSplashView.getContext())) {
            mSplashView.delay2LoginActivity("网络未连接，请检查网络设置");
            return;
        }
        // Missing stored credentials skip auto-login and open the login screen with an empty
        // message.
        if (TextUtils.isEmpty(mSplashView.getAccount()) || TextUtils.isEmpty(mSplashView.getPwd())) {
            mSplashView.goLoginActivity("");
            return;
        }

        mSplashModel.login(mSplashView.getAccount(), mSplashView.getPwd(), this);
    }

    @Override
    public void onCheckVersionSuccess(String url, String versionCode) {
        mSplashView.versionCheckSuccess(url, versionCode);
    }

    @Override
    public void onCheckVersionFailure(String msg, boolean isRelogin) {
        doLogin();
    }

    @Override
    public void onLoginSuccess() {
        mSplashView.loginSuccess();
    }

    @Override
    public void onLoginFailure(String msg) {
        mSplashView.goLoginActivity(msg);
    }
}
