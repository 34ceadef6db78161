/*
 * Posts real-time position query parameters to SEND_JSON and reports to an OnGetRelmPosListener
 * whether the server succeeded. The request runs through StringDialogCallback, which is built with
 * the context and a progress text. The reply is read only for its success flag, erroCode and
 * message.
 */
package com.jallatec.tongxing.mvp.homepage.model;

import android.content.Context;

import com.jallatec.tongxing.callback.StringDialogCallback;
import com.jallatec.tongxing.common.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时车辆位置的真正实现
 */
public class RelmPosModelImpl implements IRelmPosModel {

    private Context mContext;

    public RelmPosModelImpl(Context ct) {
        mContext = ct;
    }

    @Override
    public void getRelmPos(Map<String, String> params, final OnGetRelmPosListener listener) {
        PostRequest<String> request = OkGo.post(Urls.SEND_JSON);
        // The request is tagged with mContext, the same context the callback receives, so
        // cancelling by that tag stops it.
        request.params(params)
               .tag(mContext)
               .execute(new StringDialogCallback(mContext, "车辆位置查询中..."){
                   @Override
                   public void onSuccess(Response<String> response) {
                       // Replies with any other HTTP code produce no listener call.
                       if(response.code() == 200) {
                           String body = response.body();
                           try {
                               JSONObject obj = new JSONObject(body);
                               boolean success = obj.getBoolean("success");
                               if (success) {
                                   // No position data is parsed; the caller learns only that the
                                   // request succeeded.
                                   listener.onRelmPosGetSuccess();
                               } else {
                                   String checkCode = obj.optString("erroCode");
                                   // Example: success false with erroCode "-1" calls
                                   // onRelmPosGetFailure(message, true); any other code gives
                                   // false.
                                   if ("-1".equals(checkCode)) {  // 被踢需要重新登录
                                       listener.onRelmPosGetFailure(obj.optString("message"), true);
                                   } else
                                       listener.onRelmPosGetFailure(obj.optString("message"), false);
                               }
                           } catch (JSONException e) {
                               e.printStackTrace();
                               // JSON errors, including an absent success field, become a generic
                               // parse-failure message.
                               listener.onRelmPosGetFailure("数据解析异常", false);
                           }
                       }
                   }

                   @Override
                   protected void onErrorHandled(String errorMsg) {
                       listener.onRelmPosGetFailure(errorMsg, false);
                   }
               });
    }

    /**
     * 获取车辆实时位置的回调
     */
    public interface OnGetRelmPosListener {
        /**
         * 车辆的实时位置获取成功
         */
        void onRelmPosGetSuccess();

        /**
         * 车辆的实时位置获取失败
         */
        void onRelmPosGetFailure(String result, boolean reLogin);
    }
}
