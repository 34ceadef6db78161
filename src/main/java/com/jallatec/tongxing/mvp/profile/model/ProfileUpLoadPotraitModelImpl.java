/*
 * Uploads a portrait as a multipart file field named header to Urls.UPDATE and reports the result
 * through OnUploadPortraitListener. Reply handling matches the nickname model. success true
 * reports the name, erroCode "-1" flags that login is needed, and JSON that fails to parse reports
 * a parse error.
 */
package com.jallatec.tongxing.mvp.profile.model;

import android.content.Context;

import com.jallatec.tongxing.callback.StringDialogCallback;
import com.jallatec.tongxing.common.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileUpLoadPotraitModelImpl implements IProfileUpLoadPotraitModel {

    private Context mContext;

    public ProfileUpLoadPotraitModelImpl(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void uploadPortrait(final String fileName, File portrait, final OnUploadPortraitListener listener) {
        PostRequest<String> request = OkGo.<String>post(Urls.UPDATE)
                .params("header", portrait, fileName);
        request.tag(mContext);
        request.execute(new StringDialogCallback(mContext,"头像上传中...") {
            @Override
            public void onSuccess(Response<String> response) {
                // A reply whose HTTP code is not 200 calls neither listener method.
                if (response.code() == 200) {
                    String body = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            // The listener receives the fileName argument it was given, not a
                            // value read from the reply.
                            listener.onUploadSuccess(fileName);
                        } else {
                            // As in the nickname model, only erroCode "-1" sets needLogin; a
                            // missing code reads as "" and gives false.
                            String code = jsonObject.optString("erroCode");
                            if("-1".equals(code)){
                                //登陆超时
                                listener.onUploadFailure(jsonObject.optString("message"),true);
                            }else{
                                listener.onUploadFailure(jsonObject.optString("message"),false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onUploadFailure("数据解析异常",false);
                    }
                }
            }
            @Override
            protected void onErrorHandled(String msg) {
                listener.onUploadFailure(msg,false);
            }
        });
    }

    public interface OnUploadPortraitListener {
        void onUploadSuccess(String potraitName);
        void onUploadFailure(String msg,boolean needLogin);
    }
}
