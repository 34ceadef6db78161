/*
 * Posts a password change to Urls.CHANGE_PWD through OkGo and turns the JSON reply into exactly
 * one call on OnPwdChangedListener. A reply with success true yields onSuccess with its message. A
 * reply with success false yields onFailure, flagged for relogin only when erroCode is "-1". An
 * unparsable body or an error passed to onErrorHandled yields onFailure without that flag. The
 * Context given at construction serves as both the request tag and the context of the
 * StringDialogCallback.
 */
package com.jallatec.tongxing.mvp.changepwd.model;

import android.content.Context;

import com.jallatec.tongxing.callback.StringDialogCallback;
import com.jallatec.tongxing.common.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdModelImpl implements IChangePwdModel {
    /**
     * Shared by every request from this instance, as the OkGo tag and as the dialog context.
     */
    private Context mContext;

    public ChangePwdModelImpl(Context context) {
        mContext = context;
    }

    @Override
    public void changePwd(Map<String, String> parMap, OnPwdChangedListener onPwdChangedListener) {
        PostRequest<String> mPostRequest = OkGo.<String>post(Urls.CHANGE_PWD)
                .params(parMap).tag(mContext);
        mPostRequest.execute(new StringDialogCallback(mContext, "密码修改中...") {
            @Override
            public void onSuccess(Response<String> response) {
                // A body without a boolean "success" makes getBoolean throw, so it ends in the
                // parse-failure branch. A missing "message" becomes an empty string through
                // optString.
                if (response.code() == 200) {
                    String strData = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(strData);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            onPwdChangedListener.onSuccess(jsonObject.optString("message"));
                        } else {
                            if ("-1".equals(jsonObject.optString("erroCode"))) {
                                onPwdChangedListener.onFailure(jsonObject.optString("message"), true);
                            } else {
                                onPwdChangedListener.onFailure(jsonObject.optString("message"), false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onPwdChangedListener.onFailure("数据解析异常", false);
                    }
                }
            }

            @Override
            protected void onErrorHandled(String message) {
                onPwdChangedListener.onFailure(message, false);
            }
        });
    }

    public interface OnPwdChangedListener {
        void onSuccess(String msg);

        void onFailure(String errMsg, boolean isRelogin);
    }
}
