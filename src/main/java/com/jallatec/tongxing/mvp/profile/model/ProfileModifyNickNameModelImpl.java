/*
 * Posts a new nickname to the server with OkGo and reports the result through
 * OnNicknameChangedListener. The reply must be JSON with a boolean success field. On success the
 * nickname is also written into the shared AccountConfig before the listener is told, so screens
 * that read the config show the new name. A failure carries the server's message and a flag saying
 * whether the user must log in again.
 */
package com.jallatec.tongxing.mvp.profile.model;

import android.content.Context;

import com.jallatec.tongxing.callback.StringDialogCallback;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.entities.AccountConfig;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileModifyNickNameModelImpl implements IProfileModifyNickNameModel {
    private Context mContext;

    public ProfileModifyNickNameModelImpl(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void modifyNickname(final String nickname, final OnNicknameChangedListener listener) {
        PostRequest<String> request = OkGo.<String>post(Urls.UPDATE_NICK_NAME)
                .params("appNickname", nickname);
        // Tagging the request with the context lets OkGo cancel it by that tag.
        request.tag(mContext);
        request.execute(new StringDialogCallback(mContext,"昵称修改中...") {
            @Override
            public void onSuccess(Response<String> response) {
                // A reply whose HTTP code is not 200 calls neither listener method.
                if (response.code() == 200) {
                    String body = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // getBoolean throws JSONException when success is missing or not a
                        // boolean, and that lands in the parse-error branch below.
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            AccountConfig accountConfig = CustomApplication.getAccountConfig();
                            accountConfig.setAppNickname(nickname);
                            CustomApplication.setAccountConfig(accountConfig);
                            listener.onChangeSuccess();
                        } else {
                            String code = jsonObject.optString("erroCode");
                            // An erroCode of "-1" sets needLogin to true. Any other code sets it
                            // to false, including a missing one, for which optString returns "".
                            if("-1".equals(code)){
                                //登陆超时
                                listener.onChangeFailure(jsonObject.optString("message"),true);
                            }else{
                                listener.onChangeFailure(jsonObject.optString("message"),false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onChangeFailure("数据解析异常",false);
                    }
                }
            }
            @Override
            protected void onErrorHandled(String msg) {
                // Errors that StringDialogCallback has already handled are passed on with
                // needLogin false.
                listener.onChangeFailure(msg,false);
            }
        });
    }

    public interface OnNicknameChangedListener {
        void onChangeSuccess();
        void onChangeFailure(String msg,boolean needLogin);
    }
}
