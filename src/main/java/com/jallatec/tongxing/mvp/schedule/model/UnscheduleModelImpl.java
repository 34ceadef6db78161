/*
 * Fetches the list of unscheduled cars over HTTP with OkGo and reports the result to an
 * OnUnscheduleGetListener, such as UnschedulePresenterImpl. The caller supplies the query map. The
 * reply body is read as a JSON envelope with a success flag, and its data array is mapped to
 * UnscheduleCarInfo objects with fastjson. Failures carry a message and a stopRun flag that the
 * presenters use to choose between relogin and an error message.
 */
package com.jallatec.tongxing.mvp.schedule.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jallatec.tongxing.callback.MySelfDefStringCallback;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.entities.UnscheduleCarInfo;
import com.jallatec.tongxing.utils.Logger;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnscheduleModelImpl implements IUnscheduleModel {

    /**
     * Used only as the OkGo request tag, so requests can be matched to the screen that issued
     * them.
     */
    private Context mContext;

    public UnscheduleModelImpl(Context context) {
        mContext = context;
    }

    @Override
    public void unscheduleCount(Map<String, String> reqPar, final OnUnscheduleGetListener onUnscheduleGetListener) {
        // Sends a GET to Urls.GET_NO_PLAN_DATA, and each map entry becomes a query parameter.
        OkGo.<String>get(Urls.GET_NO_PLAN_DATA).
                params(reqPar).
                tag(mContext).
                execute(new MySelfDefStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response.code() == 200) {
                            String res = response.body();
                            Logger.e("非调度："+res);
                            try {
                                JSONObject json = new JSONObject(res);

                                // getBoolean and getJSONArray throw JSONException when the key is
                                // missing or has the wrong type, which ends in the catch below as
                                // a parse failure.
                                if (json.getBoolean("success")) {
                                    // The org.json array is turned back into text so that fastjson
                                    // can map each element to UnscheduleCarInfo.
                                    List<UnscheduleCarInfo> unscheduleCarInfos = JSON.parseArray(json.getJSONArray("data").toString(), UnscheduleCarInfo.class);
                                    onUnscheduleGetListener.onUnscheduleSuccess(unscheduleCarInfos);
                                } else {
                                    // An erroCode of "-1" sets stopRun to true, which the
                                    // presenters turn into relogin. Any other code, or none, only
                                    // passes the message on.
                                    if ("-1".equals(json.optString("erroCode"))) {
                                        onUnscheduleGetListener.onUnscheduleFailure(json.optString("message"), true);
                                    } else {
                                        onUnscheduleGetListener.onUnscheduleFailure(json.optString("message"), false);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onUnscheduleGetListener.onUnscheduleFailure("数据解析异常", false);
                            }
                        }
                    }

                    // Errors handled inside MySelfDefStringCallback are forwarded with stopRun
                    // always false, so they never trigger relogin.
                    @Override
                    protected void onErrorHandled(String message) {
                        onUnscheduleGetListener.onUnscheduleFailure(message, false);
                    }
                });
    }

    /**
     * Implemented by the presenter. stopRun true marks a reply that the presenters answer with
     * relogin instead of an error message.
     */
    public interface OnUnscheduleGetListener {
        void onUnscheduleSuccess(List<UnscheduleCarInfo> obj);

        void onUnscheduleFailure(String message, boolean stopRun);
    }
}
