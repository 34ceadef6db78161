/*
 * Sends a GET with the caller's parameters to the out-station order endpoint and turns the JSON
 * reply into a QueueInfo list plus a total count. Results and failures go back only through the
 * listener given to queueDepartureCount. Nothing is returned or kept apart from the Context. A
 * failure flagged isReLogin tells the caller to route the user to login instead of showing the
 * message.
 */
package com.jallatec.tongxing.mvp.queue.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jallatec.tongxing.callback.MySelfDefStringCallback;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.entities.QueueInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueueDepartureModelImpl implements IQueueDepartureModel{
    /**
     * Used only as the OkGo request tag, so every request started here carries this Context as its
     * tag.
     */
    private Context mContext;
    public QueueDepartureModelImpl(Context mContext){
        this.mContext = mContext;
    }
    @Override
    public void queueDepartureCount(Map<String, String> reqPar,final OnQueueDepartureGetListener listener) {
        OkGo.<String>get(Urls.OUT_STATION_ORDER)
                .params(reqPar)
                .tag(mContext)
                .execute(new MySelfDefStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if(response.code() == 200){
                            JSONObject  jsonObject;
                            try {
                                String resultStr = response.body();
                                jsonObject = new JSONObject(resultStr);
                                boolean success = jsonObject.getBoolean("success");
                                if(success){
                                    // total is read as a string and parsed to int, so
                                    // {"success":true,"total":"5","data":[...]} gives 5. The data
                                    // array is re-serialised and mapped to QueueInfo with
                                    // fastjson.
                                    int total = Integer.parseInt(jsonObject.getString("total"));
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    List<QueueInfo> queueInfos = JSON.parseArray(jsonArray.toString(),QueueInfo.class);
                                    listener.onDepartureGetSuccess(queueInfos,total);
                                }else {
                                    // optString returns an empty string for a missing erroCode, so
                                    // only an explicit "-1" asks for re-login. Every other failure
                                    // just shows the message.
                                    if("-1".equals(jsonObject.optString("erroCode"))){
                                        listener.onDepartureGetFailure(jsonObject.optString("message"),true);
                                    }else{
                                        listener.onDepartureGetFailure(jsonObject.optString("message"),false);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onDepartureGetFailure("数据解析错误",false);
                            }

                        }
                    }

                    @Override
                    protected void onErrorHandled(String errorMsg) {
                        listener.onDepartureGetFailure(errorMsg,false);
                    }
                });
    }
    public interface OnQueueDepartureGetListener{
        void onDepartureGetSuccess(List<QueueInfo> queueInfos,int total);
        void onDepartureGetFailure(String errorMsg,boolean isReLogin);
    }
}
