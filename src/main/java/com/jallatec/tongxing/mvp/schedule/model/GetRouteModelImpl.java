/*
 * Requests a route with the given query parameters and hands a parsed RouteEntity to
 * OnRouteGetListener. Only HTTP 200 bodies are parsed. A true "success" with a "data" object
 * yields the entity. A true "success" without one is reported as a server-data failure. A false
 * "success" reports the server message, flagged true for erroCode "-1". Malformed JSON and request
 * errors are reported with the flag false.
 */
package com.jallatec.tongxing.mvp.schedule.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jallatec.tongxing.callback.StringDialogCallback;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.entities.RouteEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRouteModelImpl implements IGetRouteModel {
    private Context mContext;

    public GetRouteModelImpl(Context mContext) {

        this.mContext = mContext;
    }

    @Override
    public void getRoute(Map<String, String> params, final OnRouteGetListener listener) {
        OkGo.<String>get(Urls.GET_ROUTE)
                .params(params)
                .tag(mContext)
                .execute(new StringDialogCallback(mContext) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if(response.code()==200){
                            String body = response.body();
                            try{
                                JSONObject object = new JSONObject(body);
                                if(object.getBoolean("success")){
                                    //成功
                                    JSONObject dataObj = object.optJSONObject("data");
                                    if(dataObj==null){
                                        listener.onRouteGetFailure("服务器数据异常",false);
                                    }else{
                                        RouteEntity entity = JSON.parseObject(dataObj.toString(), RouteEntity.class);
                                        listener.onRouteGetSuccess(entity);
                                    }

                                }else{
                                    String errorCode = object.optString("erroCode");
                                    if("-1".equals(errorCode)){
                                        listener.onRouteGetFailure(object.optString("message"),true);
                                    }else{
                                        listener.onRouteGetFailure(object.optString("message"),false);
                                    }
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                                listener.onRouteGetFailure("数据解析异常",false);
                            }
                        }
                    }

                    @Override
                    protected void onErrorHandled(String errorMsg) {
                        listener.onRouteGetFailure(errorMsg,false);
                    }
                });
    }

    /**
     * isFilterError is true only when the server's erroCode is "-1".
     */
    public interface OnRouteGetListener {
        void onRouteGetSuccess(RouteEntity entity);
        void onRouteGetFailure(String msg, boolean isFilterError);
    }
}
