/*
 * Requests mileage detail rows from the daily mileage endpoint with the given parameters and
 * reports the result through OnMileageDetailCountListener. A reply with status 200 is parsed as
 * JSON. A true success flag gives MileageDetailItemInfo rows, parsed by fastjson, plus the total.
 * A false flag gives the server message, flagged for relogin when erroCode is "-1". JSON errors
 * and errors passed to onErrorHandled become failures that do not ask for a relogin.
 */
package com.jallatec.tongxing.mvp.mileagecount.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jallatec.tongxing.callback.MySelfDefStringCallback;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.entities.MileageDetailItemInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MileageDetailCountModelImpl implements IMileageDetailModel {

    /**
     * Tag for the OkGo request, which lets it be cancelled by this context.
     */
    private Context mContext;

    public MileageDetailCountModelImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public void mileageDetailCount(Map<String, String> reqPar, final OnMileageDetailCountListener listener) {
        OkGo.<String>get(Urls.DAILY_MILEAGE)
                .params(reqPar)
                .tag(this.mContext)
                .execute(new MySelfDefStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response.code() == 200) {
                            String body = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                // getBoolean throws if "success" is missing, which sends the reply
                                // to the parse-failure branch.
                                boolean success = jsonObject.getBoolean("success");
                                // A missing total reads as 0 through optInt.
                                int total = jsonObject.optInt("total");
                                if (success) {
                                    // The "data" array is turned back into a string so fastjson
                                    // can map it onto MileageDetailItemInfo.
                                    String result = jsonObject.getJSONArray("data").toString();
                                    List<MileageDetailItemInfo> mileageDetailItemInfos = JSON.parseArray(result, MileageDetailItemInfo.class);
                                    listener.onMileageDetailCountSuccess(mileageDetailItemInfos, total);
                                } else {
                                    String errorCode = jsonObject.optString("erroCode");
                                    // Any erroCode other than "-1", including none at all, shows
                                    // the message without asking for a login.
                                    if ("-1".equals(errorCode)) {
                                        listener.onMileageDetailCountFailure(jsonObject.optString("message"), true);
                                    } else {
                                        listener.onMileageDetailCountFailure(jsonObject.optString("message"), false);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onMileageDetailCountFailure("数据解析错误", false);
                            }
                        }
                    }

                    @Override
                    protected void onErrorHandled(String message) {
                        // Failures from the shared callback never request a relogin.
                        listener.onMileageDetailCountFailure(message, false);
                    }
                });
    }

    public interface OnMileageDetailCountListener {
        void onMileageDetailCountSuccess(List<MileageDetailItemInfo> result, int total);

        void onMileageDetailCountFailure(String msg, boolean reLogin);
    }
}
