/*
 * Builds the "my" tab: it shows the signed-in account's round avatar and nickname from the shared
 * AccountConfig, the app version, the phone model and the Android release, and wires each row to
 * open its screen. onCreateView inflates the layout and runs initView once. onResume reloads the
 * name and avatar so that edits made in ProfileActivity show on return. Logout first asks for
 * confirmation through a CustomDialog. It then closes the push WebSocket if it is open, clears the
 * stored account, and opens the login screen with the account and password captured when the
 * fragment was created.
 */
package com.jallatec.tongxing.mvp.my;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.jallatec.tongxing.R;
import com.jallatec.tongxing.base.BaseFragment;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.entities.AccountConfig;
import com.jallatec.tongxing.mvp.aboutus.AboutUsActivity;
import com.jallatec.tongxing.mvp.changepwd.ChangePwdActivity;
import com.jallatec.tongxing.mvp.login.LoginAppActivity;
import com.jallatec.tongxing.mvp.login.PrivacypolicyActivity;
import com.jallatec.tongxing.mvp.more.DisplaySettingsActivity;
import com.jallatec.tongxing.mvp.profile.ProfileActivity;
import com.jallatec.tongxing.mvp.versioninfo.VersionInfoActivity;
import com.jallatec.tongxing.push.WebSocketConnectionManager;
import com.jallatec.tongxing.utils.PhoneInfoUtils;
import com.jallatec.tongxing.widgets.dialog.CustomDialog;

/**
 * 个人信息
 */

public class MyFragment extends BaseFragment{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my,container,false);
        // initView must run before the view is returned, because onResume later writes to the
        // views it finds.
        initView(view);
        return view;
    }

    ImageView myUserImg;
    TextView myUserName;
    /**
     * This is read when the fragment instance is created, and initView, onResume and the logout
     * handler all reuse it.
     */
    private AccountConfig config = CustomApplication.getAccountConfig();
    /**
     * These are copied at construction, so the logout handler still holds them after
     * clearAccountMsg has run and can pass them to the login screen.
     */
    private String accout = config.getAccount();
    private String pwd = config.getPwd();
    CustomDialog diaLog;
    private void initView(View view) {
        myUserImg = view.findViewById(R.id.my_user_img);
        // The avatar URL is QUERY_HEADER, then the account, a slash and the portrait name. For
        // example, account "u1" and portrait "a.jpg" give QUERY_HEADER + "u1/a.jpg". CircleCrop
        // renders the image round.
        Glide.with(getActivity())
                .load(Urls.QUERY_HEADER + config.getAccount() + "/" + config.getPotraitName())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(myUserImg);
        myUserName = view.findViewById(R.id.my_user_name);
        myUserName.setText(config.getAppNickname());
        // 跳转隐私协议
        TextView privacyPolicy = view.findViewById(R.id.to_agreement);
        privacyPolicy.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), PrivacypolicyActivity.class);
                // The privacy link and the user-agreement link below open the same activity and
                // differ only in this Type extra, 1 here and 2 there.
                intent.putExtra("Type",1);
                startActivity(intent);
        });
        // 跳转用户协议
        TextView userAgreement = view.findViewById(R.id.to_agreement1);
        userAgreement.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), PrivacypolicyActivity.class);
            intent.putExtra("Type",2);
            startActivity(intent);
        });

        //设置版本
        TextView appVersion = view.findViewById(R.id.app_version);
        //设置手机型号
        TextView mobilePhoneModel = view.findViewById(R.id.mobile_phone_model);
        //设置android版本
        TextView androidVersion = view.findViewById(R.id.android_system);
        //显示当前app版本
        String version = PhoneInfoUtils.getVersionName(getActivity());
        // An empty version name leaves the label as laid out, instead of showing the prefix alone.
        if (!TextUtils.isEmpty(version)) {
            appVersion.setText("样例软件:" + version);
        }
        mobilePhoneModel.setText(Build.MODEL);
        androidVersion.setText("Android:" + Build.VERSION.RELEASE);
        LinearLayout myInfo = view.findViewById(R.id.navigation_my_info);
        // 跳转个人信息
        myInfo.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), ProfileActivity.class));
        });
        // 跳转修改密码
        RelativeLayout accountSafe = view.findViewById(R.id.navigation_account_safe);
        accountSafe.setOnClickListener(v -> startActivity(new Intent(getActivity(), ChangePwdActivity.class)));
        // 跳转检查更新
        RelativeLayout versionInfo = view.findViewById(R.id.navigation_version);
        versionInfo.setOnClickListener(v -> startActivity(new Intent(getActivity(), VersionInfoActivity.class)));

        // 跳转关于我们
        RelativeLayout aboutUs = view.findViewById(R.id.my_about_us);
        aboutUs.setOnClickListener(v -> startActivity(new Intent(getActivity(), AboutUsActivity.class)));
        // 跳转设置
        RelativeLayout setting = view.findViewById(R.id.my_navigation_settings);
        setting.setOnClickListener(v -> startActivity(new Intent(getActivity(), DisplaySettingsActivity.class)));
        // 退出登录
        RelativeLayout logout = view.findViewById(R.id.new_logout);
        logout.setOnClickListener(v -> {
            // A new dialog is built on each tap and kept in diaLog so that the submit callback can
            // dismiss it.
            diaLog= new CustomDialog(getActivity(),R.style.CustomDialog,R.layout.dialog_style_item1);
            diaLog.setOnClickSubmitListener(()->{
                WebSocketConnectionManager manager = WebSocketConnectionManager.getInstance();
                // The push socket is closed only when isConnected reports a live connection.
                if (manager.isConnected()) {//断开连接
                    manager.closeConnection();
                }
                // clearAccountMsg runs before the intent is built. The extras still carry the old
                // account and password, because they come from the fields copied at construction.
                CustomApplication.clearAccountMsg();
                diaLog.dismiss();
                Intent intent = new Intent(getActivity(), LoginAppActivity.class);
                intent.putExtra("accout", accout);
                intent.putExtra("pwd", pwd);
                startActivity(intent);
            // Finishing the host activity takes it off the back stack, so pressing Back on the
            // login screen does not return here.
            getActivity().finish();
            });
            diaLog.show();
        });
    }

    @Override
    public void onResume() {
        // This refresh runs on every resume so that a nickname or avatar changed in
        // ProfileActivity appears on return. myUserName was assigned in initView, which
        // onCreateView has already run.
        myUserName.setText(config.getAppNickname());
        Glide.with(getActivity())
                .load(Urls.QUERY_HEADER + config.getAccount() + "/" + config.getPotraitName())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(myUserImg);
        super.onResume();
    }
}
