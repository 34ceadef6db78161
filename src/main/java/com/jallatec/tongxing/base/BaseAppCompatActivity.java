/*
 * Base activity that fixes the startup order for subclasses and builds a shared toolbar. onCreate
 * runs setUpContentView, setUpView and setUpData in that order. If AppStatusTracker reports a
 * recycled process, it sends the user to NewHomeActivity instead. It then asks for location and
 * storage permissions and, on Android O and later, for permission to install packages. The
 * setContentView overloads inflate a layout and set up ExtendToolbar by mode, and the mode also
 * decides what the navigation button does.
 */
package com.jallatec.tongxing.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.common.AppStatusTracker;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.mvp.homepage.NewHomeActivity;
import com.jallatec.tongxing.mvp.login.LoginAppActivity;
import com.jallatec.tongxing.widgets.toolbar.ExtendToolbar;

public abstract class BaseAppCompatActivity extends AppCompatActivity {
    /**
     * Toolbar modes: MODE_HOME shows the home icon, MODE_BACK shows the back icon and finishes the
     * activity when tapped, and MODE_NONE skips toolbar setup.
     */
    public static final int MODE_HOME = 0;
    public static final int MODE_BACK = 1;
    public static final int MODE_NONE = 2;

    /**
     * Starts at MODE_HOME and changes only when setUpToolbar runs with a mode other than
     * MODE_NONE.
     */
    protected int mCurrentMode = MODE_HOME;

    protected ExtendToolbar extendToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 应用状态为0时说明进程被回收，需要重新进入首页
        if (AppStatusTracker.getInstance().getAppStatus() != AppStatusTracker.STATUS_RECYCLED) {
            // The three hooks always run in this order, so setUpView can rely on the layout set in
            // setUpContentView.
            setUpContentView(savedInstanceState);
            setUpView(savedInstanceState);
            setUpData(savedInstanceState);
        } else {
            // After process recycling the subclass hooks are skipped and the activity finishes
            // itself, so none of its own state is set up.
            protectApp();
        }
        //判断系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permission requests only exist from Android M; on older versions permissions
            // are granted at install time.
            checkSelfPermission();
        }
        // Runs on every onCreate, including the recycled path after protectApp has called finish.
        checkIsAndroidO();

    }

    private void checkIsAndroidO() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // canRequestPackageInstalls reports whether the user has let this app install
            // packages.
            boolean canInstall = getPackageManager().canRequestPackageInstalls();
            if (!canInstall) {
                //请求安装未知应用来源的权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 11);
            }
        }
    }
    public void  checkSelfPermission(){
        // If any one of the four permissions is missing, all four are requested again, reusing
        // request code 11.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    11);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * 获取当前得到焦点的View，
     * @param v 若这个View是EditText，则执行判断
     * @param event 手指触屏事件
     * @return 若用户触屏点为EditText则返回false
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true when the touch falls outside the EditText's bounds. For example, a field at
        // left 100, top 200, width 300 and height 50 covers x 100–400 and y 200–250, so a touch at
        // (50, 220) gives true. The comparisons are strict, so points on the edge count as
        // outside; a null or non-EditText view gives false.
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }

        return false;
    }
    protected abstract void setUpContentView(Bundle savedInstanceState);
    protected abstract void setUpView(Bundle savedInstanceState);
    protected abstract void setUpData(Bundle savedInstanceState);

    /**
     * 没有返回和首页按钮
     *
     * @param resId
     */
    @Override
    public void setContentView(int resId) {
        // The empty title and the -1 menu are never read, because MODE_NONE makes setUpToolbar
        // return first.
        setContentView(resId, "", -1, MODE_NONE);
    }

    /**
     * 有首页按钮
     *
     * @param resId
     * @param title
     */
    public void setContentView(int resId, String title) {
        // Every overload funnels into the four-argument version, with -1 passed when no menu is
        // given.
        setContentView(resId, title, -1, MODE_HOME);
    }

    /**
     * 按指定模式显示首页或返回按钮
     *
     * @param resId
     * @param title
     * @param mode
     */
    public void setContentView(int resId, String title, int mode) {
        setContentView(resId, title, -1, mode);
    }

    /**
     * 有首页按钮、返回按钮
     *
     * @param resId
     * @param title
     * @param menuRes
     * @param mode
     */
    public void setContentView(int resId, String title, int menuRes, int mode) {
        // 调用父类的布局设置
        super.setContentView(resId);
        // 初始化空的ActionBar
        setUpToolbar(title, menuRes, mode);
    }

    /**
     * 设置空ActionBar
     */
    protected void setUpToolbar(String title, int menuRes, int mode) {
    // Returning early leaves extendToolbar unset and mCurrentMode unchanged, so a later setUpTitle
    // call does nothing.
    if (mode ==MODE_NONE){
        return;
    }
        // 设置当前的模式（也就是左上角首页按钮或返回按钮）
        mCurrentMode = mode;
        // 初始化Toolbar
        extendToolbar = findViewById(R.id.toolbar);
        // Clears the title first; setUpTitle sets the real one at the end.
        extendToolbar.setTitle("");

        // 设置ActionBar左上方的item
        switch (mCurrentMode) {
            case MODE_HOME:
                extendToolbar.setToolbarNavigationIcon(R.drawable.home_menu);
                break;
            case MODE_BACK:
                extendToolbar.setToolbarNavigationIcon(R.drawable.toolbar_back);
                break;
            case MODE_NONE:
                break;
            default:
                break;
        }
        // The listener is set for every mode that reaches here and goes through
        // onNavigationBtnClicked, so subclasses can override the action.
        extendToolbar.setOnToolbarNavigationClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationBtnClicked();
            }
        });

        setUpTitle(title);
    }

    protected void setUpTitle(String title) {

        // A null title leaves the toolbar title empty.
        if (title != null && extendToolbar != null) {
            //设置标题
            extendToolbar.setTitle(title);
        }
    }

    protected void onNavigationBtnClicked() {
        switch (mCurrentMode) {
            case MODE_HOME:
                // Home mode does nothing here; reacting to it needs an override in a subclass.
                break;
            case MODE_BACK:
                finish();
                break;
            case MODE_NONE:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Passes the activity to the watcher from CustomApplication before teardown, so it is
        // tracked once destroyed.
        CustomApplication.getRefWatcher(this).watch(this);
        super.onDestroy();
    }

    protected void protectApp() {
        Intent intent = new Intent(this, NewHomeActivity.class);
        startActivity(intent);
        // finish removes this activity, so going back from the home screen does not return to it.
        finish();
    }

    public void relogin() {
        Intent intent = new Intent(this, LoginAppActivity.class);
        // Unlike protectApp, this leaves the current activity on the stack.
        startActivity(intent);
    }
}
