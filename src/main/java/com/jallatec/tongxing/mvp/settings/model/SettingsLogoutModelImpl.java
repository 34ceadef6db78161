/*
 * Sends a logout request to the server and reports the outcome to a listener. logout posts with no
 * parameters. The callback parses the JSON reply into either a success call or a failure call
 * carrying a message and a flag that asks for a fresh login.
 */
package com.jallatec.tongxing.mvp.settings.model;

import android.content.Context;

import com.jallatec.tongxing.callback.StringDialogCallback;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.utils.PrefsUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsLogoutModelImpl implements ISettingsLogoutModel {
    /**
     * Used both as the request tag and as the context of the dialog callback.
     */
    private Context mContext;

    public SettingsLogoutModelImpl(Context context) {
        this.mContext = context;
    }


    /***
     * 保存版本信息
     *
     * @param url
     * @param versionNum
     */
    private void saveVersionInfo(String url, String versionNum) {
        PrefsUtil.getInstance(CustomApplication.gContext).saveString("key_url",
                Urls.HOST_GENERAL + url);
        PrefsUtil.getInstance(CustomApplication.gContext).saveString("key_versioncode", versionNum);
    }

    /***
     * 注销
     *
     */
    @Override
    public void logout(OnLogoutListener listener) {
        // The request is tagged with mContext so OkGo can cancel it by that tag, like the version
        // check.
        OkGo.<String>post(Urls.LOGOUT)
                .tag(mContext)
                .execute(new StringDialogCallback(mContext, "正在注销...") {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only HTTP 200 is parsed. Any other status reaches no listener method
                        // from this branch.
                        if (response.code() == 200) {
                            String body = response.body();
                            try {
                                JSONObject object = new JSONObject(body);
                                // A body without success makes getBoolean throw, which leads to
                                // the parse-failure branch below.
                                if (object.getBoolean("success")) {
                                    listener.onLogoutSuccess();
                                } else {
                                    // Only erroCode "-1" asks for relogin. A missing code reads as
                                    // an empty string and becomes an ordinary failure.
                                    String code = object.optString("erroCode");
                                    if ("-1".equals(code)) {
                                        listener.onLogoutFailure(object.optString("message"), true);
                                    } else {
                                        listener.onLogoutFailure(object.optString("message"), false);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Malformed JSON is reported as a data parsing error with
                                // isRelogin false.
                                listener.onLogoutFailure("数据解析异常", false);
                            }
                        }
                    }

                    @Override
                    protected void onErrorHandled(String msg) {
                        listener.onLogoutFailure(msg, false);
                    }
                });
    }

    /**
     * Receives the logout result, where isRelogin marks the "-1" error code.
     */
    public interface OnLogoutListener {
        void onLogoutSuccess();

        void onLogoutFailure(String msg, boolean isRelogin);
    }
}
