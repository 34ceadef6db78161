/*
 * Login screen. onCreate colours the status bar, fills the account and password fields, and wires
 * the buttons. It then builds a LoginPresenterImpl whose anonymous ILoginView reads the fields; on
 * success it opens NewHomeActivity and closes this screen. Login only goes ahead while the privacy
 * checkbox is ticked. Until a stored flag records acceptance, a dialog asks the user to accept the
 * privacy policy, and cancelling it closes the activity. The other lifecycle overrides only log a
 * tag and call through to the superclass.
 */
package com.jallatec.tongxing.mvp.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.mvp.homepage.NewHomeActivity;
import com.jallatec.tongxing.mvp.login.presenter.ILoginPresenter;
import com.jallatec.tongxing.mvp.login.presenter.LoginPresenterImpl;
import com.jallatec.tongxing.mvp.login.view.ILoginView;
import com.jallatec.tongxing.utils.Logger;
import com.jallatec.tongxing.utils.PrefsUtil;
import com.jallatec.tongxing.utils.Toa;
import com.jallatec.tongxing.widgets.dialog.CustomDialog3;

/**
 * 说明：登录
 */

public class LoginAppActivity extends AppCompatActivity {

    private Button mLoginBtn;
    private EditText mLoginTel;
    private EditText mLoginPwd;
    private ImageView mCheckPwd;
    /**
     * True while the password field masks its text. The eye icon flips it together with the
     * transformation method, so the two always match.
     */
    private boolean mIsCiphertext = true;
    /**
     * Assigned in initLoginPresenter, after init has already attached the click listener that uses
     * it.
     */
    private ILoginPresenter mLoginPresenter;
    /**
     * The privacy agreement checkbox. While it is unchecked, the login button shows a toast
     * instead of calling the presenter.
     */
    private CheckBox checkread;

    protected void setStatusBar() {
        // Window.setStatusBarColor exists only from API 21, and the colour only shows once
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.login_heard));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        // setContentView has to come before init, because init looks up every view with
        // findViewById.
        setContentView(R.layout.activity_login);
        // init registers the login click before initLoginPresenter creates mLoginPresenter. This works
        // because no click can arrive before onCreate returns.
        init();
        initLoginPresenter();
        // The flag defaults to false, so the dialog appears on any launch before the user has
        // accepted it.
        boolean isRead=PrefsUtil.getInstance(this).getBoolean("key_isRead_privacy_policy",false);
        if(!isRead){
            showDiaLog();
        }
        Logger.e("onCreate1");
    }

    /**
     * Each field is filled in layers. The account config comes first. The "accout" and "pwd"
     * intent extras are used only when the config value is empty. Last, a saved "key_account"
     * preference overwrites the account field. For example, with an empty config account, an extra
     * of A and a saved value of B, the field ends up showing B.
     */
    private void init() {
        String account= CustomApplication.getAccountConfig().getAccount();
        String pwd= CustomApplication.getAccountConfig().getPwd();
        mLoginTel = findViewById(R.id.et_login_tel);
        mLoginPwd = findViewById(R.id.et_login_pwd);
        if (!TextUtils.isEmpty(account)) {
            mLoginTel.setText(account);
        } else {
            // The extra key is spelled "accout", so a sender has to use exactly that key.
            String accout = getIntent().getStringExtra("accout");
            if (!TextUtils.isEmpty(accout)) {
                mLoginTel.setText(accout);
            }
        }
        if (!TextUtils.isEmpty(pwd)) {
            mLoginPwd.setText(pwd);
        } else {
            String extraPwd = getIntent().getStringExtra("pwd");
            if (!TextUtils.isEmpty(extraPwd)) {
                mLoginPwd.setText(extraPwd);
            }
        }
        mCheckPwd = findViewById(R.id.iv_check_pwd);
        mLoginBtn = findViewById(R.id.btn_login);
        checkread = findViewById(R.id.checkread);
        TextView privacypolicy_tv = findViewById(R.id.privacypolicy_tv);
        privacypolicy_tv.setOnClickListener(v->{
            Intent i=new Intent(LoginAppActivity.this,PrivacypolicyActivity.class);
            // Type 1 makes PrivacypolicyActivity show the privacy-policy text.
            i.putExtra("Type",1);
            startActivity(i);

        });
        // 切换明文、密文
        mCheckPwd.setOnClickListener(view -> {
            if (mIsCiphertext) {
                mLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mIsCiphertext = false;
            } else {
                mLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mIsCiphertext = true;
            }
            // After switching the transformation method, the cursor is put back at the end of the
            // password so typing continues from there.
            CharSequence text = mLoginPwd.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        });
        mLoginBtn.setOnClickListener(view ->  {
            //验证
            if (checkread.isChecked()) {
                mLoginPresenter.login();
            } else {
                Toa.showShort(this, "请先阅读并同意隐私政策");

            }

        });
        //读取保存的账号
        String savedAccount = PrefsUtil.getInstance(this).getString("key_account");
        // This check runs last in init, so a saved account replaces both the config account and
        // the intent extra.
        if (!TextUtils.isEmpty(savedAccount)) {
            mLoginTel.setText(savedAccount);
        }
    }

    private void initLoginPresenter() {
        // The anonymous view reads the EditTexts each time the presenter asks, so the presenter
        // always gets the current text.
        mLoginPresenter = new LoginPresenterImpl(this, new ILoginView() {
            @Override
            public String getUserId() {
                return mLoginTel.getText().toString();
            }

            @Override
            public String getUserPwd() {
                return mLoginPwd.getText().toString();
            }

            @Override
            public void loginSuccess() {
                //跳转
                Intent intent = new Intent(LoginAppActivity.this, NewHomeActivity.class);
                startActivity(intent);
                // finish removes the login screen, so going back from the home screen does not
                // return here.
                finish();
            }

            @Override
            public void showErroInfo(String errinfo) {
                // Null or empty messages are dropped without a toast.
                if (!TextUtils.isEmpty(errinfo)) {
                    Toa.showShort(errinfo);
                }
            }
        });
    }
    /**
     * Kept in a field so the button lambdas can dismiss it. Their parameter is also named dialog,
     * so they reach the field through this.dialog.
     */
    private CustomDialog3 dialog;
    /**
     * 弹出隐私政策提示
     */
    private void showDiaLog() {
       // Accept stores key_isRead_privacy_policy as true, so later launches skip the dialog.
       // Cancel closes the login screen without storing anything, so the dialog comes back on the
       // next launch.
       dialog= new CustomDialog3(this, R.style.CustomDialog,
                R.layout.dialog_style_item18, false)
                .setOnClickSubmitListener((dialog)->{
                    this.dialog.dismiss();
                    //标记已阅读隐私政策
                    PrefsUtil.getInstance(this).saveBoolean("key_isRead_privacy_policy",true);
                })
               .setOnClickCancelListener((dialog)->{
                   this.dialog.dismiss();
                   finish();
               });
              dialog.show();
    }
    @Override
    protected void onResume() {
        Logger.e("onResume3");
        super.onResume();
    }

    @Override
    protected void onStart() {
        Logger.e("onStart2");
        super.onStart();
    }

    @Override
    protected void onPause() {
        Logger.e("onPause4");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        Logger.e("onRestart6");
        super.onRestart();
    }

    @Override
    protected void onStop() {
        Logger.e("onStop5");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.e("onDestroy");
        super.onDestroy();

    }
}
