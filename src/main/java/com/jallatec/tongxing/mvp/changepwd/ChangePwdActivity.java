/*
 * Serves as the password-change screen and the view side of its MVP trio. The three fields are
 * read by the presenter, which the submit button triggers, and the presenter calls back
 * pwdChangedSuccess or showErroInfo. On success the stored account is cleared and a dialog
 * appears. Confirming that dialog closes the WebSocket if it is open, opens the login screen and
 * finishes this activity.
 */
package com.jallatec.tongxing.mvp.changepwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.mvp.changepwd.presenter.ChangePwdPresenterImpl;
import com.jallatec.tongxing.mvp.changepwd.presenter.IChangePwdPresenter;
import com.jallatec.tongxing.mvp.changepwd.view.IChangePwdView;
import com.jallatec.tongxing.mvp.login.LoginAppActivity;
import com.jallatec.tongxing.push.WebSocketConnectionManager;
import com.jallatec.tongxing.utils.Toa;
import com.jallatec.tongxing.widgets.dialog.CustomDialog;

/*
*  修改密码的模块M V P
* */
public class ChangePwdActivity extends BaseAppCompatActivity implements View.OnClickListener, IChangePwdView {

    private EditText mOrgPwd;
    private EditText mNewPwd;
    private EditText mConfirmPwd;
    private Button mSubmit;

    private IChangePwdPresenter mChangePwdPresenter;
    /**
     * The dialog is kept as a field so the confirm lambda can dismiss the dialog it belongs to. A
     * new one replaces it on each success.
     */
    CustomDialog diaLog;

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_pwd, getString(R.string.change_pwd), MODE_BACK);
        // The presenter is created here, before setUpView attaches the submit listener that uses
        // it.
        mChangePwdPresenter = new ChangePwdPresenterImpl(this);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        mOrgPwd = findViewById(R.id.et_org_pwd);
        mNewPwd = findViewById(R.id.et_new_pwd);
        mConfirmPwd = findViewById(R.id.et_confirm_pwd);
        mSubmit = findViewById(R.id.btn_submit);

        mSubmit.setOnClickListener(this);
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        // Only the submit button is routed here. Any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_submit:
                mChangePwdPresenter.changePwd();
                break;
        }
    }

    @Override
    public String getOrgPwd() {
        // The text is returned exactly as typed, with no trimming, so an empty field yields an
        // empty string.
        return mOrgPwd.getText().toString();
    }

    @Override
    public String getNewPwd() {
        return mNewPwd.getText().toString();
    }

    @Override
    public String getConfirmPwd() {
        return mConfirmPwd.getText().toString();
    }

    @Override
    public void pwdChangedSuccess(String msg) {
        // The account data is cleared before the dialog appears, so it is gone even if the user
        // never confirms.
        CustomApplication.clearAccountMsg();
        if (!TextUtils.isEmpty(msg)) {
            Toa.showShort(msg);//把消息给Toast出来
        }
         diaLog = new CustomDialog(this,R.style.CustomDialog,R.layout.dialog_style_item3);
        diaLog.setOnClickSubmitListener(()->{
            WebSocketConnectionManager instance = WebSocketConnectionManager.getInstance();
            // closeConnection is only called when a connection is open.
            if (instance.isConnected()) {
                instance.closeConnection();//关闭链接
            }
            // The login screen starts before the dialog is dismissed and this activity finishes,
            // so the user cannot return here with Back.
            startActivity(new Intent(ChangePwdActivity.this, LoginAppActivity.class));
            diaLog.dismiss();
            finish();
        });
         diaLog.show();
    }

    @Override
    public void showErroInfo(String msg) {

        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            Toa.showShort(msg);
        }

    }

    @Override
    public Context getTag() {
        // The activity itself serves as the Context the presenter asks for.
        return this;
    }
}
