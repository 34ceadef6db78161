/*
 * Fetches departure counts with a GET to Urls.TRANSPOR_TTIMES using the caller's parameters and
 * reports the result through DepartureCountListener. A 200 response is read as JSON with a success
 * flag, a total and a data array that fastjson maps to DepartureCountInfo. Server failures, JSON
 * errors and errors passed on by MySelfDefStringCallback all reach the failure callback.
 */
package com.jallatec.tongxing.mvp.departurecount.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jallatec.tongxing.callback.MySelfDefStringCallback;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.entities.DepartureCountInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DepartureCountModelImpl implements IDepartureCountModel {
    private Context mContext;
    /**
     * The success callback receives the parsed list and total. The failure callback receives a
     * message and a flag that is true only for erroCode "-1".
     */
    public interface DepartureCountListener {
        void onDepartureCountSuccess(List<DepartureCountInfo> listDatas, int total);
        void onDepartureCountFailure(String httpResultMessage,boolean isLoginSuccess);
    }
    public DepartureCountModelImpl(Context context){this.mContext=context;}

    @Override
    public void countDeparture(Map<String, String> params,DepartureCountListener listener) {
        // Tagging with the context groups this request under that context inside OkGo.
        OkGo.<String>get(Urls.TRANSPOR_TTIMES)
                .params(params)
                .tag(mContext)
                .execute(new MySelfDefStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Any status other than 200 is dropped here without calling either
                        // listener method.
                        if (response.code() == 200){
                            String responseDatas = response.body();
                            try {
                                JSONObject jsonObject=new JSONObject(responseDatas);
                                // getBoolean throws when "success" is missing, which ends in the
                                // parse-error branch; optInt gives 0 when "total" is absent.
                                boolean isSuc=jsonObject.getBoolean("success");
                                int total=jsonObject.optInt("total");
                                if (isSuc){
                                    List<DepartureCountInfo> listData= JSON.parseArray(jsonObject.getJSONArray("data").toString(), DepartureCountInfo.class);
                                    listener.onDepartureCountSuccess(listData,total);
                                } else {
                                    // optString yields an empty string for a missing code, so only
                                    // an explicit "-1" sets the flag to true.
                                    if ("-1".equals(jsonObject.optString("erroCode"))){
                                        listener.onDepartureCountFailure(jsonObject.optString("message"), true);
                                    }else {
                                        listener.onDepartureCountFailure(jsonObject.optString("message"), false);
                                    }
                                }

                            } catch (JSONException e) {
                                // Reports the fixed text "数据解析异常" ("data parsing error") with the
                                // flag false.
                                e.printStackTrace();
                                listener.onDepartureCountFailure("数据解析异常",false);
                            }
                        }
                    }

                    @Override
                    protected void onErrorHandled(String errorHandled) {
                        listener.onDepartureCountFailure(errorHandled,false);
                    }
                });
    }
}
