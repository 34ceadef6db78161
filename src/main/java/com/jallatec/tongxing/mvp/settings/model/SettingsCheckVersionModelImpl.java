/*
 * Fetches the latest app version from the server, stores its download URL and version code in
 * preferences, and reports the outcome to a listener. checkVersion sends an asynchronous GET. The
 * callback parses the JSON body and maps it to a success call or a failure call that says whether
 * the user must log in again.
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

public class SettingsCheckVersionModelImpl implements ISettingsCheckVersionModel {

    /**
     * isRelogin is true only when the server answers with erroCode "-1".
     */
    public interface OnCheckVersionListener {
        void onCheckVersionSuccess();

        void onCheckVersionFailure(String msg, boolean isRelogin);
    }

    private Context mContext;

    public SettingsCheckVersionModelImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public void checkVersion(OnCheckVersionListener listener) {
        // appType and platform go out as fixed values on every request. Tagging with mContext ties
        // the request to the caller so OkGo can cancel it by that tag.
        OkGo.<String>get(Urls.VERSION_CHECK)
                .params("appType", "5")
                .params("platform", "1")
                .tag(mContext)
                .execute(new StringDialogCallback(mContext, "获取最新版本号中...") {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only HTTP 200 is parsed. Any other status code reaches no listener
                        // method from this branch.
                        if (response.code() == 200) {
                            String body = response.body();
                            try {
                                JSONObject object = new JSONObject(body);
                                // getBoolean throws JSONException when success is missing, so such
                                // a body ends in the parse-failure branch.
                                if (object.getBoolean("success")) {
                                    JSONObject data = object.getJSONObject("data");
                                    String url = data.getString("url");
                                    String versionNumber = data.getString("versionCode");
                                    // The info is saved before the listener is notified, so
                                    // preferences already hold the new values inside
                                    // onCheckVersionSuccess.
                                    saveVersionInfo(url, versionNumber);
                                    listener.onCheckVersionSuccess();
                                } else {
                                    // optString gives an empty string when erroCode is absent,
                                    // which leads to the ordinary failure with isRelogin false.
                                    String code = object.optString("erroCode");
                                    if ("-1".equals(code)) {
                                        listener.onCheckVersionFailure(object.optString("message"), true);
                                    } else {
                                        listener.onCheckVersionFailure(object.optString("message"), false);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Malformed JSON, or a missing data, url or versionCode field, is
                                // reported as a data parsing error without relogin.
                                listener.onCheckVersionFailure("数据解析异常", false);
                            }
                        }
                    }

                    @Override
                    protected void onErrorHandled(String msg) {
                        listener.onCheckVersionFailure(msg, false);
                    }
                });
    }

    /**
     * The stored URL is HOST_VERSION_CHECK with the returned path appended, and the version code
     * is kept as text. Both are written through the application context, not mContext.
     */
    private void saveVersionInfo(String url, String versionNum) {
        PrefsUtil.getInstance(CustomApplication.gContext).saveString("key_url",
                Urls.HOST_VERSION_CHECK + url);
        PrefsUtil.getInstance(CustomApplication.gContext).saveString("key_versioncode", versionNum);
    }
}
