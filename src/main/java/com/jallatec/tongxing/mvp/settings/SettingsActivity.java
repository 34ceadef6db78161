/*
 * Settings screen with a GPS toggle, the about page, a version check and logout. The toggle
 * mirrors the system GPS state and opens the system location settings, then resyncs when the user
 * comes back. A version check ends in checkVersionSuccess, which compares the stored latest
 * version code with the installed one and may open a download dialog. The dialog's buttons share
 * this activity's onClick, and the update button starts UpdateService with a stored URL. Logout
 * closes the websocket, clears the account data and opens the login screen.
 */
package com.jallatec.tongxing.mvp.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.mvp.aboutus.AboutUsActivity;
import com.jallatec.tongxing.mvp.login.LoginAppActivity;
import com.jallatec.tongxing.mvp.settings.presenter.SettingsCheckVersionPresenterImpl;
import com.jallatec.tongxing.mvp.settings.presenter.SettingsLogoutPresenterImpl;
import com.jallatec.tongxing.mvp.settings.view.ISettingsView;
import com.jallatec.tongxing.push.WebSocketConnectionManager;
import com.jallatec.tongxing.service.UpdateService;
import com.jallatec.tongxing.utils.PhoneInfoUtils;
import com.jallatec.tongxing.utils.PrefsUtil;
import com.jallatec.tongxing.utils.Toa;
import com.jallatec.tongxing.widgets.togglebutton.ToggleButton;

public class SettingsActivity extends BaseAppCompatActivity implements ToggleButton.OnToggleChanged, View.OnClickListener, ISettingsView {

    /**
     * Request code that identifies the return from the system location settings in
     * onActivityResult.
     */
    private static final int CHANGE_GPS_STATE = 100;

    private ToggleButton mStartGps;
    private LinearLayout mAboutUs;
    private LinearLayout mVersionUpdate;
    private Button mLogout;
    private SettingsLogoutPresenterImpl mSettingsPresenter;
    private TextView mCurrentVersion;
    private Dialog downloadDialog;
    private SettingsCheckVersionPresenterImpl mSettingsCheckVersionPresenter;

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings, getString(R.string.settings), MODE_BACK);
        mSettingsPresenter = new SettingsLogoutPresenterImpl(this, this);
        mSettingsCheckVersionPresenter = new SettingsCheckVersionPresenterImpl(this, this);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        mStartGps = findViewById(R.id.tb_start_gps);
        mAboutUs = findViewById(R.id.ll_about_us);
        mVersionUpdate = findViewById(R.id.ll_version_update);
        mLogout = findViewById(R.id.btn_logout);
        mCurrentVersion = findViewById(R.id.tv_current_version);

        mStartGps.setOnToggleChanged(this);
        mAboutUs.setOnClickListener(this);
        mVersionUpdate.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        // The toggle starts from the real GPS state, not from a saved preference.
        if (PhoneInfoUtils.isGPSOPen(this)) {
            mStartGps.setToggleOn();
        } else {
            mStartGps.setToggleOff();
        }
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        String versionName = PhoneInfoUtils.getVersionName(this);
        if (!TextUtils.isEmpty(versionName)) {
            mCurrentVersion.setText("当前版本：" + versionName);
        }
    }

    @Override
    public void onToggle(ToggleButton toggleButton, boolean isChecked) {
        // Toggling does not switch GPS itself; it only opens the system location settings, and the
        // toggle is corrected when the user returns.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // 设置完成后返回到原来的界面
        startActivityForResult(intent, CHANGE_GPS_STATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The toggle is resynced from the real GPS state whatever resultCode is, because the
        // settings screen gives back no useful result.
        if (requestCode == CHANGE_GPS_STATE) {
            if (PhoneInfoUtils.isGPSOPen(this)) {
                mStartGps.setToggleOn();
            } else {
                mStartGps.setToggleOff();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles both the page rows and the update dialog's buttons; the two dialog cases can
        // only fire after showVersionUpdateDialog has created downloadDialog.
        switch (v.getId()) {
            case R.id.ll_about_us:
                Intent i = new Intent(this, AboutUsActivity.class);
                startActivity(i);
                break;
            case R.id.ll_version_update:
                try {
                    mSettingsCheckVersionPresenter.checkVersion();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_logout:
                mSettingsPresenter.logout();
                break;
            case R.id.btn_update:
                Intent intent = new Intent(this, UpdateService.class);
                PrefsUtil prefsUtil = PrefsUtil.getInstance(this);
                // The download URL stored under "key_url" is passed to the service as
                // "key_version_url".
                String url = prefsUtil.getString("key_url");
                intent.putExtra("key_version_url", url);
                startService(intent);
                downloadDialog.dismiss();
                break;
            case R.id.btn_not_update:
                downloadDialog.dismiss();
                break;
        }
    }

    @Override
    public void checkVersionSuccess() {
        checkVersion();
    }

    /**
     * 比较已保存的最新版本号与当前应用版本号
     */
    private void checkVersion() {
        // For example, a stored "12" against installed version 11 opens the dialog, while 11 shows
        // the up-to-date toast; an empty stored value shows nothing.
        PrefsUtil prefsUtil = PrefsUtil.getInstance(this);
        String ver = prefsUtil.getString("key_versioncode");
        //当前应用版本号
        int pkVersion = PhoneInfoUtils.getVersion(this);
        if (!TextUtils.isEmpty(ver)) {
            if (Integer.parseInt(ver) > pkVersion) {//有新版本
                //检测到有新版本提示对话框
                showVersionUpdateDialog();
            } else {
                Toa.showShort(this, "当前已是最新版本...");
            }
        }
    }

    //版本更新部分
    private void showVersionUpdateDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_download_notify, null);
        // A new dialog is built on every check and replaces the field the button handlers dismiss;
        // tapping outside does not close it.
        downloadDialog = new AlertDialog.Builder(this, R.style.style_no_frame_dialog).create();
        downloadDialog.setCanceledOnTouchOutside(false);

        TextView tv = view.findViewById(R.id.tv_func_desc);
        Button update = view.findViewById(R.id.btn_update);
        Button cancel = view.findViewById(R.id.btn_not_update);
        tv.setText("检测到新版本，是否立即更新？");
        update.setOnClickListener(this);
        cancel.setOnClickListener(this);

        downloadDialog.show();
        // The custom view is set after show(), because show() installs the dialog's default
        // content, which would otherwise replace it.
        downloadDialog.getWindow().setContentView(view);
    }

    @Override
    public void logoutSuccess() {
        WebSocketConnectionManager manager = WebSocketConnectionManager.getInstance();
        // The websocket is closed only when connected, before the account data is cleared and the
        // login screen opens.
        if (manager.isConnected()) manager.closeConnection();//关闭websocket连接
        CustomApplication.clearAccountMsg();
        Intent i = new Intent(this, LoginAppActivity.class);
        startActivity(i);
    }

    @Override
    public void showErroInfo(String erroInfo) {
        // Empty error messages are ignored, so no blank toast is shown.
        if (!TextUtils.isEmpty(erroInfo)) {
            Toa.showShort(erroInfo);
        }
    }
}
