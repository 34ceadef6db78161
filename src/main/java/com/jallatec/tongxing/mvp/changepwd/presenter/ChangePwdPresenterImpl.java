/*
 * Validates the three password inputs read from IChangePwdView, then hands the old and new
 * passwords to the model and routes its answer back to the view. The presenter is itself the
 * model's listener, so onSuccess and onFailure arrive here after the model has handled the reply.
 * The model is built with the view's getTag context, so the view must be able to supply it when
 * the presenter is constructed.
 */
package com.jallatec.tongxing.mvp.changepwd.presenter;

import android.text.TextUtils;

import com.jallatec.tongxing.mvp.changepwd.model.ChangePwdModelImpl;
import com.jallatec.tongxing.mvp.changepwd.model.IChangePwdModel;
import com.jallatec.tongxing.mvp.changepwd.view.IChangePwdView;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdPresenterImpl implements IChangePwdPresenter, ChangePwdModelImpl.OnPwdChangedListener {

    private IChangePwdView mChangePwdView;
    private IChangePwdModel mChangePwdModel;

    public ChangePwdPresenterImpl(IChangePwdView changePwdView) {
        mChangePwdView = changePwdView;
        mChangePwdModel = new ChangePwdModelImpl(mChangePwdView.getTag());
    }

    @Override
    public void changePwd() {
        String strOrgPwd = mChangePwdView.getOrgPwd();
        String strNewPwd = mChangePwdView.getNewPwd();
        String strConfirmPwd = mChangePwdView.getConfirmPwd();
        // Checks run in order and stop at the first failure, so only one message shows. For
        // example, with all fields filled, new "abc" and confirm "abd" fail the equality check
        // before old and new are compared.
        if (TextUtils.isEmpty(strOrgPwd)) {
            mChangePwdView.showErroInfo("请输入原登录密码");
            return;
        }
        if (TextUtils.isEmpty(strNewPwd)) {
            mChangePwdView.showErroInfo("请输入新登录密码");
            return;
        }
        if (TextUtils.isEmpty(strConfirmPwd)) {
            mChangePwdView.showErroInfo("请确认新登录密码");
            return;
        }
        if (!strNewPwd.equals(strConfirmPwd)) {
            mChangePwdView.showErroInfo("两次输入的新密码不一致");
            return;
        }
        if (strOrgPwd.equals(strNewPwd)) {
            mChangePwdView.showErroInfo("原密码和新密码不能相同");
            return;
        }

        Map<String, String> parMap = new HashMap<>();
        parMap.put("oldPwd", strOrgPwd);
        parMap.put("newPwd", strNewPwd);
        mChangePwdModel.changePwd(parMap, this);
    }

    @Override
    public void onSuccess(String msg) {
        mChangePwdView.pwdChangedSuccess(msg);
    }

    @Override
    public void onFailure(String errMsg, boolean isRelogin) {
        // A relogin failure drops errMsg and only calls relogin on the view.
        if (isRelogin) {
            mChangePwdView.relogin();
        } else {
            mChangePwdView.showErroInfo(errMsg);
        }
    }
}
