/*
 * Fetches the mileage list by GET from the search endpoint with the caller's parameters and
 * reports the parsed reply to an OnMileageCountListener. A 200 reply with a true success flag
 * yields MileageListItemInfo rows and a total. A false flag yields the server message, with
 * reLogin set only for erroCode "-1". JSON errors and errors from the shared callback become
 * failures that do not ask for a relogin.
 */
package com.jallatec.tongxing.mvp.mileagecount.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jallatec.tongxing.callback.MySelfDefStringCallback;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.entities.MileageListItemInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MileageCountModelImpl implements IMileageCountModel {

    /**
     * Serves only as the OkGo request tag, so requests can be cancelled by this context.
     */
    private Context mContext;

    public MileageCountModelImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public void mileageCount(Map<String, String> reqPar, final OnMileageCountListener listener) {
        OkGo.<String>get(Urls.SEARCH_MILES)
                .params(reqPar)
                .tag(this.mContext)
                .execute(new MySelfDefStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response.code() == 200) {
                            String body = response.body();
                            try {
                                // A missing "success" or "data", or a "data" that is not an array,
                                // throws JSONException and ends in the catch below.
                                JSONObject jsonObject = new JSONObject(body);
                                boolean success = jsonObject.getBoolean("success");
                                // optInt gives 0 for an absent or non-numeric total.
                                int total = jsonObject.optInt("total");
                                if (success) {
                                    String result = jsonObject.getJSONArray("data").toString();
                                    List<MileageListItemInfo> mileageListItemInfos = JSON.parseArray(result, MileageListItemInfo.class);
                                    listener.onSuccess(mileageListItemInfos, total);
                                } else {
                                    String errorCode = jsonObject.optString("erroCode");
                                    // Any value but "-1", including a missing erroCode, shows the
                                    // message without a relogin.
                                    if ("-1".equals(errorCode)) {
                                        listener.onFailure(jsonObject.optString("message"), true);
                                    } else {
                                        listener.onFailure(jsonObject.optString("message"), false);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Parse failures report a fixed error text and never ask for a
                                // relogin.
                                listener.onFailure("数据解析错误", false);
                            }
                        }
                    }

                    @Override
                    protected void onErrorHandled(String message) {
                        listener.onFailure(message, false);
                    }
                });
    }

    public interface OnMileageCountListener {
        void onSuccess(List<MileageListItemInfo> result, int total);

        void onFailure(String msg, boolean reLogin);
    }
}
