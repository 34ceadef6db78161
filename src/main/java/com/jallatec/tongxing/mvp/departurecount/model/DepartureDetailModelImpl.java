/*
 * Requests per-departure details with a GET to Urls.TRANSPORT_DETAILS and passes the outcome to
 * DepartureDetailListener. A 200 body must be JSON with a success flag, an optional total and a
 * data array, which fastjson turns into DepartureDetailInfo objects. Server failures, JSON errors
 * and errors from MySelfDefStringCallback all end in the failure callback with a message.
 */
package com.jallatec.tongxing.mvp.departurecount.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jallatec.tongxing.callback.MySelfDefStringCallback;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.entities.DepartureDetailInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DepartureDetailModelImpl implements IDepartureDetailModel {
    private Context mContext;
    /**
     * The success callback gets the rows and total. The failure callback gets a message and a flag
     * that is set only when erroCode is "-1".
     */
    public interface DepartureDetailListener {
        void onDepartureDetailSuccess(List<DepartureDetailInfo> listDatas, int total);
        void onDepartureDetailFailure(String httpResultMessage,boolean isLoginSuccess);
    }
    public DepartureDetailModelImpl(Context context){this.mContext=context;}

    @Override
    public void countDepartureDetail(Map<String, String> params, DepartureDetailListener listener) {
        // The request is tagged with the stored context and takes the caller's map as query
        // parameters.
        OkGo.<String>get(Urls.TRANSPORT_DETAILS)
                .params(params)
                .tag(mContext)
                .execute(new MySelfDefStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Responses with any other status code produce no callback at all.
                        if (response.code() == 200){
                            String responseDatas = response.body();
                            try {
                                JSONObject jsonObject=new JSONObject(responseDatas);
                                // A missing "success" key throws and is handled as a parse error;
                                // a missing "total" becomes 0.
                                boolean isSuc=jsonObject.getBoolean("success");
                                int total=jsonObject.optInt("total");
                                if (isSuc){
                                    List<DepartureDetailInfo> listData= JSON.parseArray(jsonObject.getJSONArray("data").toString(), DepartureDetailInfo.class);
                                    listener.onDepartureDetailSuccess(listData,total);
                                } else {
                                    // A missing or different erroCode reads as a non-"-1" string,
                                    // giving the flag false.
                                    if ("-1".equals(jsonObject.optString("erroCode"))){
                                        listener.onDepartureDetailFailure(jsonObject.optString("message"), true);
                                    }else {
                                        listener.onDepartureDetailFailure(jsonObject.optString("message"), false);
                                    }
                                }

                            } catch (JSONException e) {
                                // Parse failures are reported with the fixed text "数据解析异常" ("data
                                // parsing error") and the flag false.
                                e.printStackTrace();
                                listener.onDepartureDetailFailure("数据解析异常",false);
                            }
                        }
                    }

                    @Override
                    protected void onErrorHandled(String errorHandled) {
                        listener.onDepartureDetailFailure(errorHandled,false);
                    }
                });
    }
}
