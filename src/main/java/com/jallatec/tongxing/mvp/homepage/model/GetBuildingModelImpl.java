/*
 * Requests building areas for the map with a GET that carries the caller's query parameters. The
 * parsed list or a failure message goes to an OnGetBuildingListener. A successful reply must carry
 * data as a JSON array, which fastjson turns into BuildingAreaEntity objects. On failure, erroCode
 * "-1" asks the caller to log in again and every other failure does not.
 */
package com.jallatec.tongxing.mvp.homepage.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jallatec.tongxing.callback.MySelfDefStringCallback;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图上获取楼宇信息
 */
public class GetBuildingModelImpl implements IGetBuildingModel {

    private Context mContext;

    public GetBuildingModelImpl(Context ctx) {
        mContext = ctx;
    }

    @Override
    public void getBuildingArea(Map<String, String> params, final OnGetBuildingListener listener) {
        GetRequest<String> request = OkGo.get(Urls.BUILDING);
        // params are sent as query parameters, and the context tag lets the request be cancelled
        // together with others sharing that tag.
        request.params(params)
               .tag(mContext)
               .execute(new MySelfDefStringCallback(){
                   @Override
                   public void onSuccess(Response<String> response) {
                       // Replies with any HTTP code other than 200 produce no listener call.
                       if(response.code() == 200) {
                           String body = response.body();
                           try {
                               JSONObject obj = new JSONObject(body);
                               boolean success = obj.getBoolean("success");
                               if (success) {
                                   // getJSONArray throws when data is absent or is not an array,
                                   // which turns into the parse-failure callback.
                                   String data = obj.getJSONArray("data").toString();
                                   List<BuildingAreaEntity> entities = JSON.parseArray(data, BuildingAreaEntity.class);
                                   listener.onGetBuildingSuccess(entities);
                               } else {
                                   String checkCode = obj.optString("erroCode");
                                   // Example: success false with erroCode "-1" and message "m"
                                   // calls onGetBuildingFailure("m", true); any other erroCode, or
                                   // none, gives false.
                                   if ("-1".equals(checkCode)) {  // 被踢需要重新登录
                                       listener.onGetBuildingFailure(obj.optString("message"), true);
                                   } else
                                       listener.onGetBuildingFailure(obj.optString("message"), false);
                               }
                           } catch (JSONException e) {
                               e.printStackTrace();
                               listener.onGetBuildingFailure("数据解析异常", false);
                           }
                       }
                   }

                   @Override
                   protected void onErrorHandled(String errorMsg) {
                       // Request errors surfaced by the base callback never ask for a new login.
                       listener.onGetBuildingFailure(errorMsg, false);
                   }
               });
    }

    public interface OnGetBuildingListener {
        /**
         * 获取楼宇信息成功
         */
        void onGetBuildingSuccess(List<BuildingAreaEntity> build);

        /**
         * 获取楼宇信息失败
         */
        void onGetBuildingFailure(String result, boolean reLogin);
    }
}
