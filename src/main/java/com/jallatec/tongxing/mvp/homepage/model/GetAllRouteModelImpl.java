/*
 * Fetches all route data from the server with a GET request and reports the outcome to an
 * OnGetAllRouteListener. The reply must be a JSON object whose boolean success field decides the
 * outcome. On success the data object is parsed into a RailwayAndRoute; otherwise the server
 * message is reported as a failure. Each request is tagged with the constructor's context, so OkGo
 * can cancel it by that tag.
 */
package com.jallatec.tongxing.mvp.homepage.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jallatec.tongxing.callback.MySelfDefStringCallback;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.entities.RailwayAndRoute;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取所有路线的真正实现
 */
public class GetAllRouteModelImpl implements IGetAllRouteModel {

    private Context mContext;

    public GetAllRouteModelImpl(Context ct) {
        mContext = ct;
    }

    @Override
    public void getAllRoute(final OnGetAllRouteListener listener) {
        GetRequest<String> request = OkGo.get(Urls.GET_ALL_ROUTE);
        request.tag(mContext)
               .execute(new MySelfDefStringCallback(){
                   @Override
                   public void onSuccess(Response<String> response) {
                       // Only HTTP 200 is examined; for any other code reaching onSuccess the
                       // listener gets no call.
                       if(response.code() == 200) {
                           String body = response.body();
                           try {
                               JSONObject obj = new JSONObject(body);
                               // getBoolean throws JSONException when success is absent or not a
                               // boolean, which lands in the catch below as a parse failure with
                               // reLogin false.
                               boolean success = obj.getBoolean("success");
                               if (success) {
                                   String data = obj.getJSONObject("data").toString();
                                   RailwayAndRoute entity2 = JSON.parseObject(data, RailwayAndRoute.class);
                                   listener.onAllRouteGetSuccess(entity2);
                               } else {
                                   String checkCode = obj.optString("erroCode");
                                   // erroCode "-1" is the only value that sets reLogin to true; an
                                   // absent erroCode gives false. Example:
                                   // {"success":false,"erroCode":"-1","message":"m"} calls
                                   // onAllRouteGetFailure("m", true).
                                   if("-1".equals(checkCode)) {  // 被踢需要重新登录
                                       listener.onAllRouteGetFailure(obj.optString("message"), true);
                                   } else
                                       listener.onAllRouteGetFailure(obj.optString("message"), false);
                               }
                           } catch (JSONException e) {
                               e.printStackTrace();
                               listener.onAllRouteGetFailure("数据解析异常", false);
                           }
                       }
                   }

                   @Override
                   protected void onErrorHandled(String errorMsg) {
                       // Errors reported by MySelfDefStringCallback are passed through with
                       // reLogin false.
                       listener.onAllRouteGetFailure(errorMsg, false);
                   }
               });
    }

    /**
     * 获取所有路线
     */
    public interface OnGetAllRouteListener {
        /**
         * 获取所有路线成功
         */
        void onAllRouteGetSuccess(RailwayAndRoute railwayAndRoute);

        /**
         * 获取所有路线失败
         */
        void onAllRouteGetFailure(String result, boolean reLogin);
    }
}
