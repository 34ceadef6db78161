/*
 * Hosts the main screen for a logged-in account: a bottom tab bar whose tabs depend on the
 * account's sysid, and a start-side navigation drawer whose header shows the account's avatar and
 * nickname. initTab, run from setUpData, assigns mTabhost and sysid, and onResume, onTabChanged
 * and changeMsgNotify all read them. When the account was forced offline, a modal kickoff dialog
 * appears; its buttons either log out to the login screen or ask the relogin presenter, which
 * answers through reloginSuccess or reloginFailure. Drawer menu picks are only remembered on
 * selection and are acted on after the drawer finishes closing.
 */
package com.jallatec.tongxing.mvp.homepage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.jallatec.tongxing.R;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.common.AppStatusTracker;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.db.controller.NotificationMsgController;
import com.jallatec.tongxing.entities.AccountConfig;
import com.jallatec.tongxing.entities.Tab;
import com.jallatec.tongxing.mvp.changepwd.ChangePwdActivity;
import com.jallatec.tongxing.mvp.homepage.presenter.IReloginPresenter;
import com.jallatec.tongxing.mvp.homepage.presenter.ReloginPresenterImpl;
import com.jallatec.tongxing.mvp.homepage.view.IReloginView;
import com.jallatec.tongxing.mvp.login.LoginAppActivity;
import com.jallatec.tongxing.mvp.more.MoreFragment;
import com.jallatec.tongxing.mvp.msglist.MsgFragment;
import com.jallatec.tongxing.mvp.profile.ProfileActivity;
import com.jallatec.tongxing.mvp.queue.QueueParFragment;
import com.jallatec.tongxing.mvp.schedule.ScheduleParFragment;
import com.jallatec.tongxing.mvp.settings.SettingsActivity;
import com.jallatec.tongxing.mvp.splash.SplashActivity;
import com.jallatec.tongxing.push.WebSocketConnectionManager;
import com.jallatec.tongxing.utils.ImgUtils;
import com.jallatec.tongxing.utils.PrefsUtil;
import com.jallatec.tongxing.utils.Toa;
import com.jallatec.tongxing.widgets.fragmenttabhost.FragmentTabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * @ 功能描述：主页面
 */
public class HomeActivity extends BaseAppCompatActivity implements View.OnClickListener, IReloginView, TabHost.OnTabChangeListener {

    /**
     * 再次登陆P
     */
    private IReloginPresenter mReLoginPresenter;

    /**
     * Read once when the activity is constructed; the online-status check in onResume reads the
     * application's config afresh instead.
     */
    private AccountConfig config = CustomApplication.getAccountConfig();  // 帐号的配置文件

    //tab相关
    private List<Tab> mTabs = new ArrayList();
    private LayoutInflater mInflater;
    private FragmentTabHost mTabhost;//主页tab

    private DrawerLayout mDrawerLayout;//抽屉DrawerLayout
    private NavigationView mNavigationView;//侧滑菜单
    /**
     * Menu item id picked in the drawer, held until the drawer has closed; -1 after a close, or
     * the initial 0, means nothing is pending because the close handler only acts on values above
     * 0.
     */
    private int navigationClickedItem;

    private static final int SHOW_NEW_VERSION_DIGLOG = 100; //显示最新的版本

    private View headerView;

    private ImageView mCircleImg;

    private TextView mName;

    private TextView mType;

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        // The monitoring label passed here matches the tab initTab selects first; the tab listener
        // is attached after that selection, so onTabChanged does not run for it.
        setContentView(R.layout.activity_home, getString(R.string.tab_monitoring));
        // The activity is passed as both arguments; relogin outcomes come back through
        // reloginSuccess and reloginFailure.
        mReLoginPresenter = new ReloginPresenterImpl(this, this);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Navigation starts only once the drawer has finished closing, so the new screen
                // opens after the slide-out rather than during it; the id is then cleared so a
                // later close with no pick does nothing.
                if (navigationClickedItem > 0)
                    switchNavigation(navigationClickedItem);
                navigationClickedItem = -1;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        //设置内部nav
        extendToolbar.setOnToolbarNavigationClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });

        mNavigationView = findViewById(R.id.navigation_view);
        setupDrawerContent(mNavigationView);
        headerView = mNavigationView.getHeaderView(0);//获取到了里面的head view
        mCircleImg = headerView.findViewById(R.id.profile_image);
        mName = headerView.findViewById(R.id.tv_name);
        mType = headerView.findViewById(R.id.tv_type);

        // The avatar URL is the header query base, then the account, a slash and the portrait
        // name; onResume reloads it with the same URL.
        ImgUtils.showCircleImg(this, Urls.QUERY_HEADER
                + config.getAccount() + "/" + config.getPotraitName(), mCircleImg);
        mName.setText(config.getAppNickname());
        mType.setVisibility(View.GONE);
    }

    /**
     * 切换展示DrawerLayout
     */
    private void toggle() {
        // A drawer that is locked open is never closed here, and a hidden drawer that is locked
        // closed is never opened.
        int drawerLockMode = mDrawerLayout.getDrawerLockMode(Gravity.START);
        if (mDrawerLayout.isDrawerVisible(Gravity.START)
                && (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the kickoff check and touches mTabhost, so setUpData (initTab) must already
        // have run.
        changeMsgNotify();
        String onlineStatus = CustomApplication.getAccountConfig().getOnlineStatus();
        //在线状态2：被管理员强制下线
        if (!TextUtils.isEmpty(onlineStatus) && 2 == Integer.parseInt(onlineStatus)) {
            // Skipped while a kickoff dialog is already on screen, so returning to the activity
            // does not stack a second one.
            if (!(kickoffDialog != null && kickoffDialog.isShowing())) {
                PrefsUtil prefsUtil = PrefsUtil.getInstance(this);
                // The explanation shown is whatever text is stored under kickoff_desc in
                // preferences.
                String kickoffDesc = prefsUtil.getString("kickoff_desc");
                showKickoffDialog(kickoffDesc);
            }
        } else {
            // Reapplies the nickname and avatar on every resume, not only in setUpView.
            mName.setText(config.getAppNickname());
            ImgUtils.showCircleImg(this, Urls.QUERY_HEADER
                    + config.getAccount() + "/" + config.getPotraitName(), mCircleImg);
        }
    }

    /**
     * 改变消息的提醒
     */
    public void changeMsgNotify() {
        // Counts unread stored notifications for this account; any count above 0 shows the badge
        // on the message tab, and 0 hides it.
        long unreadNumSocket = NotificationMsgController.queryUnreadNum(config.getAccount());
        // mTabhost is assigned in initTab, so this must not run before setUpData. The message tab
        // is index 0 in the "3" layout and index 1 in the five-tab layout.
        View tabView = mTabhost.getTabWidget().getChildTabViewAt("3".equals(sysid) ? 0 : 1);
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
        // A fresh dialog is built on every call and replaces the field; the isShowing guard in
        // onResume keeps two from being shown at once.
        View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.dialog_kickoff_notify, null);
        kickoffDialog = new AlertDialog.Builder(this, R.style.style_no_frame_dialog).create();
        kickoffDialog.setCanceledOnTouchOutside(false);
        // Neither back nor outside taps dismiss it; only the logout button or reloginSuccess does.
        kickoffDialog.setCancelable(false);
        TextView tvKickoffDesc = view.findViewById(R.id.tv_kickoff_desc);
        tvKickoffDesc.setText(desc);
        Button btnLogout = view.findViewById(R.id.btn_logout);
        // Both buttons route to this activity's onClick, which tells them apart by view id.
        btnLogout.setOnClickListener(this);
        Button btnReLogin = view.findViewById(R.id.btn_relogin);
        btnReLogin.setOnClickListener(this);
        kickoffDialog.show();

        // Set after show(): an AlertDialog builds its own default layout when first shown, and
        // that layout would replace a content view set earlier.
        kickoffDialog.getWindow().setContentView(view);
    }

    /**
     * 设置侧滑菜单的内容
     *
     * @param navigationView
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                menuItem -> {
                    // The selection is only recorded here; onDrawerClosed performs the navigation
                    // once closeDrawers finishes.
                    mDrawerLayout.closeDrawers();
                    navigationClickedItem = menuItem.getItemId();
                    menuItem.setChecked(true);
                    // Returning true keeps the item marked as selected in the menu.
                    return true;
                });
    }

    /**
     * 切换菜单导航
     *
     * @param itemId
     */
    private void switchNavigation(int itemId) {
        // Ids other than the three listed fall through and start nothing.
        switch (itemId) {
            case R.id.navigation_account_safe://账号与安全
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
            case R.id.navigation_my_info://我的资料
                startActivity(new Intent(this, ProfileActivity.class));
                break;
            case R.id.navigation_settings://设置
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }

    @Override
    protected void setUpData(Bundle bundle) {
        // initTab assigns mTabhost and sysid, which changeMsgNotify and onTabChanged read.
        initTab();
    }


    @Override
    public void onBackPressed() {
        // Closes an open start drawer instead of leaving the screen.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Account system id read in initTab; "3" selects the three-tab layout, and anything else,
     * including null, selects the five-tab layout.
     */
    private String sysid;

    /**
     * 初始化底部栏导航
     */
    private void initTab() {
        sysid = config.getSysid();
        Tab monitoringTab = new Tab(HomeFragment.class, R.string.tab_monitoring, R.drawable.selector_tab_monitoring);
        Tab messageTab = new Tab(MsgFragment.class, R.string.tab_msg, R.drawable.selector_tab_msg);
        Tab moreTab = new Tab(MoreFragment.class, R.string.tab_more, R.drawable.selector_tab_more);
        // Order matters because onTabChanged and changeMsgNotify address tabs by position; for
        // example, message is index 0 here and index 1 in the five-tab list.
        if ("3".equals(sysid)) {
            mTabs.add(messageTab);
            mTabs.add(monitoringTab);
            mTabs.add(moreTab);
        } else {
            Tab scheduleTab = new Tab(ScheduleParFragment.class, R.string.tab_schedule, R.drawable.selector_tab_schedule);//调度
            Tab carQueue = new Tab(QueueParFragment.class, R.string.tab_queue, R.drawable.selector_tab_queue);
            mTabs.add(scheduleTab);
            mTabs.add(messageTab);
            mTabs.add(monitoringTab);
            mTabs.add(carQueue);
            mTabs.add(moreTab);
        }

        mInflater = LayoutInflater.from(this);
        mTabhost = findViewById(android.R.id.tabhost);

        mTabhost.setup(this, getSupportFragmentManager(), R.id.frame_content);
        for (Tab tab : mTabs) {
            // Each tab's tag is its localized title, and onTabChanged compares against these
            // titles to tell the tabs apart.
            TabHost.TabSpec spec = mTabhost.newTabSpec(getString(tab.getTitle()));
            spec.setIndicator(buildIndicator(tab));
            mTabhost.addTab(spec, tab.getFragment(), null);
        }

        mTabhost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        // Opens on the monitoring tab in both layouts: index 1 in the three-tab list and index 2
        // in the five-tab list.
        if ("3".equals(sysid)) {
            mTabhost.setCurrentTab(1);
        } else {
            mTabhost.setCurrentTab(2);
        }
        // Attached after the initial selection, so the first tab shown does not trigger
        // onTabChanged.
        mTabhost.setOnTabChangedListener(this);
    }

    /**
     * 构建底部栏导航
     *
     * @param tab Tab
     * @return View
     */
    private View buildIndicator(Tab tab) {
        // A new indicator view is inflated for each tab; the unread badge inside it is toggled
        // later by changeMsgNotify.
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
        // Closes the socket without checking isConnected, then restarts from the splash screen and
        // finishes this activity.
        webSocketConnectionManager.closeConnection();
        // 跳转到启动页
        Intent intent = new Intent(HomeActivity.this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                // Logout dismisses the dialog, closes the socket only if connected, and opens the
                // login screen; this activity is not finished here.
                kickoffDialog.dismiss();
                // 跳转到登录页面
                WebSocketConnectionManager webSocketConnectionManager =
                        WebSocketConnectionManager.getInstance();
                // 断开Websocket连接
                if (webSocketConnectionManager.isConnected()) {
                    webSocketConnectionManager.closeConnection();
                }

                startActivity(new Intent(HomeActivity.this, LoginAppActivity.class));

                break;
            case R.id.btn_relogin:
                // The outcome is delivered to reloginSuccess or reloginFailure.
                mReLoginPresenter.relogin();
                break;
        }

    }

    /**
     * Time of the last back press that showed the exit hint; because it starts at 0, the first
     * press always shows the hint.
     */
    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) { // 按下的是BACK键
            // With the drawer open, the key goes to the default handling, so onBackPressed can
            // close the drawer.
            if (mDrawerLayout.isDrawerOpen(mNavigationView)) {
                return super.onKeyDown(keyCode, event);
            }
            // Only the first down event counts; repeats and the up event still reach the return
            // true below and are consumed.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                // Double-press exit: a press more than 2000 ms after the last hint shows the hint
                // again. For example, a hint at 10000 ms followed by a press at 11500 ms (1500
                // apart) exits the app.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toa.showShort(HomeActivity.this, "再按一次退出应用");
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
        // The login screen is opened while the kickoff dialog stays up; the response text is
        // toasted only when it is non-empty.
        startActivity(new Intent(HomeActivity.this, LoginAppActivity.class));
        if (!TextUtils.isEmpty(response)) {
            Toa.showShort(HomeActivity.this, response);
        }
    }

    @Override
    public void reloginSuccess() {
        // Closing the kickoff dialog is the only effect of a successful relogin here.
        kickoffDialog.dismiss();
    }

    @Override
    public void onTabChanged(String tabId) {
        // In the three-tab layout every tab just shows its title; in the five-tab layout the
        // schedule and queue tabs swap the title for their own toolbar controls, matched by
        // position in mTabs.
        if ("3".equals(sysid)) {
            showTitle(tabId);
        } else {
            if (tabId.equals(getString(mTabs.get(0).getTitle()))) {//"调度"
                extendToolbar.showScheduleChangeBtn();
            } else if (tabId.equals(getString(mTabs.get(1).getTitle()))) {//"消息"
                showTitle(tabId);
            } else if (tabId.equals(getString(mTabs.get(2).getTitle()))) {//"监控"
                showTitle(tabId);
            } else if (tabId.equals(getString(mTabs.get(3).getTitle()))) {//"队列"
                extendToolbar.showQueueChangeBtn();
            } else if (tabId.equals(getString(mTabs.get(4).getTitle()))) {//"更多"
                showTitle(tabId);
            }

        }
    }

    /**
     * Switches the toolbar back to its plain title view before setting the text.
     */
    private void showTitle(String title) {
        extendToolbar.showTitleView();
        extendToolbar.setTitle(title);
    }
}
