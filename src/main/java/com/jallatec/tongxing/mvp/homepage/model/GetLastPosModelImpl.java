/*
 * Posts history-position query parameters to the shared SEND_JSON endpoint and tells an
 * OnGetLastPosListener whether the server accepted them. Only the success flag of the reply is
 * read and no position data is parsed here, so the success callback takes no arguments. On
 * failure, erroCode "-1" flags that a new login is needed.
 */
package com.jallatec.tongxing.mvp.homepage.model;

import android.content.Context;

import com.jallatec.tongxing.callback.MySelfDefStringCallback;
import com.jallatec.tongxing.common.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆历史位置查询的真正实现
 */
public class GetLastPosModelImpl implements IGetLastPosModel {

    private Context mContext;

    public GetLastPosModelImpl(Context ct) {
        mContext = ct;
    }

    @Override
    public void getLastPos(Map<String, String> params, final OnGetLastPosListener listener) {
        PostRequest<String> request = OkGo.post(Urls.SEND_JSON);
        // params go as POST form parameters; the context tag lets the request be cancelled by that
        // tag.
        request.params(params)
               .tag(mContext)
               .execute(new MySelfDefStringCallback(){
                   @Override
                   public void onSuccess(Response<String> response) {
                       // Non-200 codes are ignored without calling the listener.
                       if(response.code() == 200) {
                           String body = response.body();
                           try {
                               JSONObject obj = new JSONObject(body);
                               boolean success = obj.getBoolean("success");
                               if (success) {
                                   // Success carries no payload; anything under data is not read.
                                   listener.onLastPosGetSuccess();
                               } else {
                                   String checkCode = obj.optString("erroCode");
                                   // The server's message is forwarded as is; reLogin is true only
                                   // for erroCode "-1".
                                   if ("-1".equals(checkCode)) {  // 被踢需要重新登录
                                       listener.onLastPosGetFailure(obj.optString("message"), true);
                                   } else
                                       listener.onLastPosGetFailure(obj.optString("message"), false);
                               }
                           } catch (JSONException e) {
                               e.printStackTrace();
                               // Also reached when the body is not JSON or has no boolean success
                               // field.
                               listener.onLastPosGetFailure("数据解析异常", false);
                           }
                       }
                   }

                   @Override
                   protected void onErrorHandled(String errorMsg) {
                       listener.onLastPosGetFailure(errorMsg, false);
                   }
               });
    }

    /**
     * 获取车辆历史位置的回调
     */
    public interface OnGetLastPosListener {
        /**
         * 车辆的历史位置获取成功
         */
        void onLastPosGetSuccess();

        /**
         * 车辆的历史位置获取失败
         */
        void onLastPosGetFailure(String result, boolean reLogin);
    }
}
