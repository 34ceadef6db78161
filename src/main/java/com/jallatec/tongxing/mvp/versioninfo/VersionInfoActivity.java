/*
 * Screen showing version history in a pull-to-refresh list, with a button to check for an app
 * update. Pulling the list asks VersionInfoPresenterImpl for data, which returns through
 * versionInfoSuccess or showErroInfo. The update button builds a SettingsCheckVersionPresenterImpl
 * that reports back through checkVersionSuccess. That path compares a stored version code with the
 * installed one and may offer a download through UpdateService.
 */
package com.jallatec.tongxing.mvp.versioninfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.VersionInfoListAdapter;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.entities.VersionInfo;
import com.jallatec.tongxing.mvp.settings.presenter.SettingsCheckVersionPresenterImpl;
import com.jallatec.tongxing.mvp.settings.view.ISettingsView;
import com.jallatec.tongxing.mvp.versioninfo.presenter.IVersionInfoPresenter;
import com.jallatec.tongxing.mvp.versioninfo.presenter.VersionInfoPresenterImpl;
import com.jallatec.tongxing.mvp.versioninfo.view.IVersionInfoView;
import com.jallatec.tongxing.recyclerview.CustomLinearLayoutManager;
import com.jallatec.tongxing.recyclerview.ILayoutManager;
import com.jallatec.tongxing.recyclerview.PullRecycler;
import com.jallatec.tongxing.service.UpdateService;
import com.jallatec.tongxing.utils.PhoneInfoUtils;
import com.jallatec.tongxing.utils.PrefsUtil;
import com.jallatec.tongxing.utils.Toa;

import java.util.ArrayList;
import java.util.List;

public class VersionInfoActivity extends BaseAppCompatActivity implements
        IVersionInfoView, ISettingsView {

    /**
     * The adapter holds this exact list, so updates must change it in place rather than replace
     * it.
     */
    private List<VersionInfo> mDataList = new ArrayList<>();
    private PullRecycler recycler;
    private IVersionInfoPresenter mVersionInfoPresenter;
    private VersionInfoListAdapter adapter;

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_version_info, "", MODE_BACK);
        // The presenter must exist before the refresh listener set in setUpData can fire.
        mVersionInfoPresenter = new VersionInfoPresenterImpl(this);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        recycler = findViewById(R.id.pullRecycler);
        TextView vs_name = findViewById(R.id.vs_name);
        TextView version_update = findViewById(R.id.version_update);
        // A new check-version presenter is built on every tap; any exception thrown while starting
        // the check is only logged.
        version_update.setOnClickListener(v -> {
            SettingsCheckVersionPresenterImpl settingsCheckVersionPresenter = new SettingsCheckVersionPresenterImpl(this, this);
            try {
                settingsCheckVersionPresenter.checkVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        vs_name.setText(PhoneInfoUtils.getVersionName(this));
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        //刷新
        recycler.setLayoutManager(getLayoutManager());
        recycler.setOnRefreshListener(refreshLayout -> mVersionInfoPresenter.getVersionInfo());
        // Binds the adapter to mDataList itself, which versionInfoSuccess later refills.
        adapter = new VersionInfoListAdapter(mDataList);
        recycler.setAdapter(adapter);
        recycler.setRefreshing();
    }

    protected ILayoutManager getLayoutManager() {
        return new CustomLinearLayoutManager(getApplicationContext());
    }

    @Override
    public void versionInfoSuccess(List<VersionInfo> list) {
        // Clearing and refilling the shared list keeps the adapter's reference valid;
        // onRefreshCompleted then ends the refresh indicator.
        mDataList.clear();
        mDataList.addAll(list);
        adapter.notifyDataSetChanged();
        recycler.onRefreshCompleted();
    }

    /**
     * 版本更新
     */
    @Override
    public void checkVersionSuccess() {
        checkVersion();
    }

    private void checkVersion() {
        String latestVersionCode = PrefsUtil.getInstance(this).getString("key_versioncode");
        int version = PhoneInfoUtils.getVersion(this);
        // Does nothing when no code is stored. Example: stored "12" with installed version 11
        // opens the dialog, while stored "11" shows "当前已是最新版本...".
        if (!TextUtils.isEmpty(latestVersionCode)) {
            if (Integer.parseInt(latestVersionCode) > version) {
                showVersionUpdateDialog();
            } else {
                Toa.showShort(this, "当前已是最新版本...");
            }
        }
    }

    private void showVersionUpdateDialog() {
        View inflateView = LayoutInflater.from(this).inflate(R.layout.dialog_download_notify, null);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.style_no_frame_dialog).create();
        // Outside taps cannot dismiss the dialog, so the user must choose one of its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_func_desc = inflateView.findViewById(R.id.tv_func_desc);
        tv_func_desc.setText("检测到新版本，是否立即更新？");
        Button btn_update = inflateView.findViewById(R.id.btn_update);
        btn_update.setOnClickListener(v -> {
            Intent intent = new Intent(VersionInfoActivity.this, UpdateService.class);
            // UpdateService receives the download URL stored under "key_url" as the
            // "key_version_url" extra.
            intent.putExtra("key_version_url", PrefsUtil.getInstance(VersionInfoActivity.this).getString("key_url"));
            startService(intent);
            dialog.dismiss();
        });
        Button btn_not_update = inflateView.findViewById(R.id.btn_not_update);
        btn_not_update.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
        // The custom layout is set after show(), because AlertDialog installs its own content when
        // it is shown and would replace a view set earlier.
        dialog.getWindow().setContentView(inflateView);
    }

    @Override
    public void showErroInfo(String info) {
        // The refresh indicator is stopped on every error; a toast appears only when the message
        // is non-empty.
        recycler.onRefreshCompleted();
        if (!TextUtils.isEmpty(info)) {
            Toa.showShort(info);
        }
    }

    @Override
    public Context getTag() {
        return this;
    }

    @Override
    public void logoutSuccess() {

    }
}
