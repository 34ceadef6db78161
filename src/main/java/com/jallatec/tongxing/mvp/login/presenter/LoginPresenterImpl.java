/*
 * Connects an ILoginView to LoginModelImpl. login reads and validates the view's input and passes
 * it to the model. The presenter registers itself as the model's listener, so the model's results
 * come back through onSuccess and onFailure and are forwarded to the view. The model is created
 * here from the given context.
 */
package com.jallatec.tongxing.mvp.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.jallatec.tongxing.mvp.login.model.ILoginModel;
import com.jallatec.tongxing.mvp.login.model.LoginModelImpl;
import com.jallatec.tongxing.mvp.login.view.ILoginView;

public class LoginPresenterImpl implements ILoginPresenter,LoginModelImpl.OnLoginListener
{

    private ILoginModel mLoginModel;

    private ILoginView mLoginView;

    public LoginPresenterImpl(Context context,ILoginView loginView)
    {
        mLoginView = loginView;
        mLoginModel = new LoginModelImpl(context);
    }

    /**
     * The user id is checked before the password. The first empty or null field shows its message
     * and stops, so no request is sent.
     */
    @Override
    public void login()
    {
        String userId = mLoginView.getUserId();
        String userPwd = mLoginView.getUserPwd();

        if (TextUtils.isEmpty(userId)) {
            mLoginView.showErroInfo("请输入您的账号");
            return;
        }

        if (TextUtils.isEmpty(userPwd)) {
            mLoginView.showErroInfo("请输入密码");
            return;
        }

        mLoginModel.login(userId, userPwd, this);
    }

    @Override
    public void onSuccess()
    {
        mLoginView.loginSuccess();
    }

    @Override
    public void onFailure(String message)
    {
        mLoginView.showErroInfo(message);
    }
}
