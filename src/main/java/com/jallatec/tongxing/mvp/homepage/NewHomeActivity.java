/*
 * Hosts a main screen built only from a bottom tab bar: a monitoring tab and a "my" tab, with a
 * schedule tab between them unless the account's sysid is "3". Both the toolbar and view setup
 * hooks are empty, and onResume only checks whether the account was forced offline. In that case a
 * modal kickoff dialog offers logout or a relogin through the presenter, which answers via
 * reloginSuccess or reloginFailure. Switching to the monitoring or schedule tab restores a spinner
 * position saved in preferences under key_title_select.
 */
package com.jallatec.tongxing.mvp.homepage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.common.AppStatusTracker;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.db.controller.NotificationMsgController;
import com.jallatec.tongxing.entities.AccountConfig;
import com.jallatec.tongxing.entities.Tab;
import com.jallatec.tongxing.mvp.homepage.presenter.IReloginPresenter;
import com.jallatec.tongxing.mvp.homepage.presenter.ReloginPresenterImpl;
import com.jallatec.tongxing.mvp.homepage.view.IReloginView;
import com.jallatec.tongxing.mvp.login.LoginAppActivity;
import com.jallatec.tongxing.mvp.my.MyFragment;
import com.jallatec.tongxing.mvp.schedule.NewScheduleParFragment;
import com.jallatec.tongxing.mvp.splash.SplashActivity;
import com.jallatec.tongxing.push.WebSocketConnectionManager;
import com.jallatec.tongxing.utils.Logger;
import com.jallatec.tongxing.utils.PrefsUtil;
import com.jallatec.tongxing.utils.Toa;
import com.jallatec.tongxing.widgets.fragmenttabhost.FragmentTabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * @ 功能描述：主页面
 */
public class NewHomeActivity extends BaseAppCompatActivity implements View.OnClickListener, IReloginView, TabHost.OnTabChangeListener {

    /**
     * 再次登陆P
     */
    private IReloginPresenter mReLoginPresenter;

    /**
     * Read once at construction; the status check in onResume reads the application's config
     * afresh.
     */
    private AccountConfig config = CustomApplication.getAccountConfig();  // 帐号的配置文件

    //tab相关
    private List<Tab> mTabs = new ArrayList();
    private LayoutInflater mInflater;

    /**
     * Assigned only in initTab, so changeMsgNotify must run after setUpData.
     */
    public FragmentTabHost mTabhost;//主页tab

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_home, getString(R.string.tab_monitoring));
        // The activity serves as both arguments; relogin outcomes arrive at reloginSuccess and
        // reloginFailure.
        mReLoginPresenter = new ReloginPresenterImpl(this, this);
    }

    @Override
    protected void setUpToolbar(String s, int navigationIcon, int menuId) {

    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only the status value 2 opens the kickoff dialog, and an empty or null status skips it;
        // no badge refresh happens on resume here.
        String onlineStatus = CustomApplication.getAccountConfig().getOnlineStatus();
        //在线状态2：被管理员强制下线
        if (!TextUtils.isEmpty(onlineStatus) && 2 == Integer.parseInt(onlineStatus)) {
            // Not reopened while one is still showing.
            if (!(kickoffDialog != null && kickoffDialog.isShowing())) {
                PrefsUtil prefsUtil = PrefsUtil.getInstance(this);
                String kickoffDesc = prefsUtil.getString("kickoff_desc");
                showKickoffDialog(kickoffDesc);
            }
        }
    }

    /**
     * 改变消息的提醒
     */
    public void changeMsgNotify() {
        // Counts unread notifications for the account; above 0 shows the badge on the last tab,
        // and 0 hides it.
        long unreadNumSocket = NotificationMsgController.queryUnreadNum(config.getAccount());
        // mTabhost is assigned in initTab. The "my" tab is the last one in both layouts.
        View tabView = mTabhost.getTabWidget().getChildTabViewAt(mTabs.size() - 1);
        if (unreadNumSocket > 0) {
            tabView.findViewById(R.id.iv_msg_num).setVisibility(View.VISIBLE);
        } else {
            tabView.findViewById(R.id.iv_msg_num).setVisibility(View.GONE);
        }
    }

    private Dialog kickoffDialog;

    /**
     * 显示被踢下线对话框
     *
     * @param desc
     */
    private void showKickoffDialog(String desc) {
        View view = LayoutInflater.from(NewHomeActivity.this).inflate(R.layout.dialog_kickoff_notify, null);
        // Rebuilt on each call, replacing the field; it cannot be dismissed by back or outside
        // taps.
        kickoffDialog = new AlertDialog.Builder(this, R.style.style_no_frame_dialog).create();
        kickoffDialog.setCanceledOnTouchOutside(false);
        kickoffDialog.setCancelable(false);
        TextView tvKickoffDesc = view.findViewById(R.id.tv_kickoff_desc);
        tvKickoffDesc.setText(desc);
        Button btnLogout = view.findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);
        Button btnReLogin = view.findViewById(R.id.btn_relogin);
        btnReLogin.setOnClickListener(this);
        kickoffDialog.show();

        // Applied after show(), since an AlertDialog installs its default layout when first shown.
        kickoffDialog.getWindow().setContentView(view);
    }

    @Override
    protected void setUpData(Bundle bundle) {
        initTab();
    }

    private String sysid;

    /**
     * 初始化底部栏导航
     */
    private void initTab() {
        // Only a sysid of "3" selects the two-tab layout; null or any other value gets three tabs.
        sysid = config.getSysid();
        Tab monitoringTab = new Tab(HomeFragment.class, R.string.tab_monitoring, R.drawable.selector_tab_monitoring);
        // The "my" tab reuses the queue selector icon.
        Tab myTab = new Tab(MyFragment.class, R.string.new_my, R.drawable.selector_tab_queue);
        Logger.e("sysid:" + sysid);
        if ("3".equals(sysid)) {
            mTabs.add(monitoringTab);
            mTabs.add(myTab);
        } else {
            Tab scheduleTab = new Tab(NewScheduleParFragment.class, R.string.tab_schedule, R.drawable.selector_tab_schedule);
            mTabs.add(monitoringTab);
            mTabs.add(scheduleTab);
            mTabs.add(myTab);
        }

        mInflater = LayoutInflater.from(this);
        mTabhost = findViewById(android.R.id.tabhost);
        mTabhost.setup(this, getSupportFragmentManager(), R.id.frame_content);
        // Each tab is tagged with its localized title; onTabChanged identifies tabs by comparing
        // against these titles by position.
        for (Tab tab : mTabs) {
            TabHost.TabSpec spec = mTabhost.newTabSpec(getString(tab.getTitle()));
            spec.setIndicator(buildIndicator(tab));
            mTabhost.addTab(spec, tab.getFragment(), null);
        }

        mTabhost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        // Both branches select index 0, the monitoring tab, which is first in either layout.
        if ("3".equals(sysid)) {
            mTabhost.setCurrentTab(0);
        } else {
            mTabhost.setCurrentTab(0);
        }
        // Attached after the first selection, so opening on monitoring does not run the spinner
        // restore.
        mTabhost.setOnTabChangedListener(this);
    }

    /**
     * 构建底部栏导航
     *
     * @param tab Tab
     * @return View
     */
    private View buildIndicator(Tab tab) {
        // The badge view in this layout is what changeMsgNotify shows or hides for the last tab.
        View view = mInflater.inflate(R.layout.widget_tab_view, null);

        ImageView img = view.findViewById(R.id.iv_tab_img);
        TextView text = view.findViewById(R.id.tv_tab_des);
        ImageView notifyMsg = view.findViewById(R.id.iv_msg_num);


        img.setBackgroundResource(tab.getIcon());
        text.setText(tab.getTitle());

        return view;
    }

    // 保护本应用不被切换到后台
    @Override
    protected void protectApp() {
        // 断开Websocket连接
        WebSocketConnectionManager webSocketConnectionManager =
                WebSocketConnectionManager.getInstance();
        // The socket is closed without a connection check, then the app restarts from the splash
        // screen and this activity finishes.
        webSocketConnectionManager.closeConnection();
        // 跳转到启动页
        Intent intent = new Intent(NewHomeActivity.this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                // Logout dismisses the dialog, closes the socket only if connected, and opens
                // login; this activity is not finished here.
                kickoffDialog.dismiss();
                // 跳转到登录页面
                WebSocketConnectionManager webSocketConnectionManager =
                        WebSocketConnectionManager.getInstance();
                // 断开Websocket连接
                if (webSocketConnectionManager.isConnected()) {
                    webSocketConnectionManager.closeConnection();
                }

                startActivity(new Intent(NewHomeActivity.this, LoginAppActivity.class));

                break;
            case R.id.btn_relogin:
                // The outcome comes back through reloginSuccess or reloginFailure.
                mReLoginPresenter.relogin();
                break;
        }

    }

    /**
     * Time of the last hinted back press; it is 0 at start, so the first press always shows the
     * hint.
     */
    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) { // 按下的是BACK键
            // Only the first down event is acted on; every back event returns true, so the
            // framework's back handling never runs on this screen.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                // A second press within 2000 ms of the hint exits. For example, with a hint at
                // 5000 ms, a press at 6200 ms (1200 apart) closes a connected socket and calls
                // appExit, while a press at 7500 ms only shows the hint again.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toa.showShort(NewHomeActivity.this, "再按一次退出应用");
                    mExitTime = System.currentTimeMillis();
                } else {
                    // 断开Websocket连接
                    WebSocketConnectionManager webSocketConnectionManager =
                            WebSocketConnectionManager.getInstance();
                    if (webSocketConnectionManager.isConnected()) {
                        webSocketConnectionManager.closeConnection();
                    }
                    AppStatusTracker.getInstance().appExit();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void reloginFailure(String response) {
        // Login opens with the dialog left in place; a non-empty response is toasted.
        startActivity(new Intent(NewHomeActivity.this, LoginAppActivity.class));
        if (!TextUtils.isEmpty(response)) {
            Toa.showShort(NewHomeActivity.this, response);
        }
    }

    @Override
    public void reloginSuccess() {
        // Closing the kickoff dialog is the only effect of a successful relogin here.
        kickoffDialog.dismiss();
    }

    @Override
    public void onTabChanged(String tabId) {
        // 切换到监控或调度页时恢复已保存的分组选择
        if (!"3".equals(sysid)) {
            if (tabId.equals(getString(mTabs.get(0).getTitle()))) {//监控
                // The fragment is looked up by a fixed tag; if none is found, or no position was
                // saved, the spinner is left as it is.
                HomeFragment fragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("监控");
                if (fragment != null) {
                    String select_pos = PrefsUtil.getInstance(this).getString("key_title_select", "");
                    if (!TextUtils.isEmpty(select_pos)) {
                        // The saved text is parsed as a position, so "2" selects the spinner's
                        // third entry; the monitoring and schedule tabs share this one key.
                        int pos = Integer.valueOf(select_pos);
                        fragment.getGroupSpn().setSelection(pos);
                    }
                }
            } else if (tabId.equals(getString(mTabs.get(1).getTitle()))) {//调度
                // Applies the same restore to the schedule fragment's spinner, using the same
                // saved position.
                NewScheduleParFragment fragment = (NewScheduleParFragment) getSupportFragmentManager().findFragmentByTag("调度");
                if (fragment != null) {
                    String select_pos = PrefsUtil.getInstance(this).getString("key_title_select", "");
                    if (!TextUtils.isEmpty(select_pos)) {
                        int pos = Integer.valueOf(select_pos);
                        fragment.getHome_spn().setSelection(pos);
                    }
                }
            } else if (tabId.equals(getString(mTabs.get(2).getTitle()))) {//我的

            }

        }
    }
}
