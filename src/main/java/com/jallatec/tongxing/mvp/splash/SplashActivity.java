/*
 * Shows the launch screen and drives start-up: check the app version, offer an update, then log in
 * automatically or go to the login screen. onCreate builds an anonymous ISplashView and starts the
 * version check, and every later step comes back through that view's callbacks.
 * versionCheckSuccess either shows the update dialog or calls doLogin. The presenter then picks
 * the home or login screen, and each navigation finishes this activity.
 */
package com.jallatec.tongxing.mvp.splash;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.entities.AccountConfig;
import com.jallatec.tongxing.mvp.homepage.NewHomeActivity;
import com.jallatec.tongxing.mvp.login.LoginAppActivity;
import com.jallatec.tongxing.mvp.splash.presenter.ISplashPresenter;
import com.jallatec.tongxing.mvp.splash.presenter.SplashPresenterImpl;
import com.jallatec.tongxing.mvp.splash.view.ISplashView;
import com.jallatec.tongxing.service.UpdateService;
import com.jallatec.tongxing.utils.PhoneInfoUtils;
import com.jallatec.tongxing.utils.PrefsUtil;
import com.jallatec.tongxing.utils.Toa;

public class SplashActivity extends AppCompatActivity {
    /**
     * Created anew on every showVersionUpdateDialog call. Its buttons dismiss it.
     */
    private Dialog downloadDialog;
    //配置类
    private AccountConfig config;
    private ISplashPresenter mSplashPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // A launcher intent arriving while the app's task already has other activities would start
        // a second splash on top. Finishing here returns the user to the existing task instead.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null) {
                if (Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // initializeProfile runs before the config is read. The view's getAccount and getPwd later
        // read from that config object.
        CustomApplication.initializeProfile();
        config = CustomApplication.getAccountConfig();
        mSplashPresenter = new SplashPresenterImpl(new ISplashView() {
            @Override
            public void goLoginActivity(String err) {
                if (!TextUtils.isEmpty(err)) {
                    Toa.showShort(SplashActivity.this, err);
                }
                Intent intent = new Intent(SplashActivity.this, LoginAppActivity.class);
                startActivity(intent);
                // finish removes the splash so Back from the next screen does not return to it.
                finish();
            }

            @Override
            public String getAccount() {
                return config.getAccount();
            }

            @Override
            public String getPwd() {
                return config.getPwd();
            }

            @Override
            public Context getContext() {
                return SplashActivity.this;
            }

            @Override
            public void loginSuccess() {
                Intent intent = new Intent(SplashActivity.this, NewHomeActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void versionCheckSuccess(String url, String versionCode) {
                int currentVersion = PhoneInfoUtils.getVersion(SplashActivity.this);
                // versionCode must be numeric text, since parseInt throws on anything else. For
                // example, server "12" against installed 11 offers the update, while "11" or an
                // empty value goes straight to login.
                if (!TextUtils.isEmpty(versionCode) && Integer.parseInt(versionCode) > currentVersion) {
                    // The permission request is asynchronous, so the dialog appears without
                    // waiting for its result.
                    checkSelfPermission();
                    showVersionUpdateDialog();
                } else {
                    mSplashPresenter.doLogin();
                }
            }

            @Override
            public void versionCheckFailed() {

            }

            @Override
            public void delay2LoginActivity(String err) {
                if (!TextUtils.isEmpty(err)) {
                    Toa.showShort( err);
                }
                // The three-second wait runs on a separate thread so the main thread stays
                // responsive. If that thread is interrupted during the sleep, no navigation
                // happens.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(3000);
                            Intent intent = new Intent(SplashActivity.this, LoginAppActivity.class);
                            startActivity(intent);
                            finish();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
        // Nothing else runs from onCreate. The rest of start-up follows from the presenter's
        // callbacks.
        mSplashPresenter.checkVersion();
    }

    /****
     * 检查权限
     */
    public void checkSelfPermission() {
        //校验位置权限和SD卡读写获取权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // All four permissions are requested together, with request code 11, as soon as any
            // one of them is missing.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    11);
        }
    }

    /***
     * 处理权限申请的回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /****
     * 显示版本更新dialog
     */
    private void showVersionUpdateDialog() {
        View dialogView = LayoutInflater.from(SplashActivity.this).inflate(R.layout.dialog_download_notify, null);
        downloadDialog = new AlertDialog.Builder(SplashActivity.this, R.style.style_no_frame_dialog).create();
        // With both touch-outside and Back cancellation off, the user can only leave the dialog
        // through one of its two buttons.
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);
        TextView mTvFunDesc = dialogView.findViewById(R.id.tv_func_desc);
        mTvFunDesc.setText("检测到新版本，是否立即更新？");
        Button mBtnUpdateNow = dialogView.findViewById(R.id.btn_update);
        mBtnUpdateNow.setOnClickListener(v -> {
            Intent serviceIntent = new Intent(SplashActivity.this, UpdateService.class);
            // Reads the download URL stored under key_url and passes it to UpdateService as
            // key_version_url. This path does not call doLogin.
            String url = PrefsUtil.getInstance(SplashActivity.this).getString("key_url");
            serviceIntent.putExtra("key_version_url", url);
            startService(serviceIntent);
            downloadDialog.dismiss();
        });
        Button mBtnNotUpdate = dialogView.findViewById(R.id.btn_not_update);
        mBtnNotUpdate.setOnClickListener(v -> {
            downloadDialog.dismiss();
            // Declining the update continues the normal start-up by attempting login.
            mSplashPresenter.doLogin();
        });
        downloadDialog.show();
        // AlertDialog sets up its own window content when first shown, so the custom view is
        // installed after show(); set earlier, it would be replaced.
        downloadDialog.getWindow().setContentView(dialogView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the splash cannot be left while start-up runs. Every other key
        // returns false without calling super.
        return keyCode == KeyEvent.KEYCODE_BACK;// 防止键盘backkey
    }
}
