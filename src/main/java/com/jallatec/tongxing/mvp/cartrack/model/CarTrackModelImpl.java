/*
 * Fetches car-track data by posting the caller's parameter map to the CAR_TRACK endpoint with
 * OkGo, tagging the request with the context. getInfo shows a progress dialog, parses the JSON
 * body and reports through OnGetCarTrackListener: success, a failure that needs a new login, or a
 * plain failure message. getInfos sends the same request without a dialog or a listener. The
 * listener interface is declared here and implemented by the presenter.
 */
package com.jallatec.tongxing.mvp.cartrack.model;

import android.content.Context;

import com.jallatec.tongxing.callback.StringDialogCallback;
import com.jallatec.tongxing.common.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CarTrackModelImpl implements ICarTrackModel {
    /**
     * The one context serves both as the OkGo request tag and as the host of the progress dialog.
     */
    private Context mContext;

    public CarTrackModelImpl(Context context) {
        mContext = context;
    }

    @Override
    public void getInfo(Map<String, String> params, OnGetCarTrackListener onGetCarTrackListener) {

        OkGo.<String>post(Urls.CAR_TRACK)
                .params(params)
                .tag(mContext)
                .execute(new StringDialogCallback(mContext, "车辆位置查询中...") {


                    @Override
                    public void onSuccess(Response<String> response) {
                        int code = response.code();
                        if (code == 200) {
                            String body = response.body();
                            try {
                                JSONObject jsons = new JSONObject(body);
                                // getBoolean throws a JSONException when success is missing or not
                                // a boolean, so such bodies end in the catch below. For example,
                                // {"success":true} leads to onCarTrackGetSuccess.
                                boolean success = jsons.getBoolean("success");
                                if (success) {
                                    //查询成功
                                    onGetCarTrackListener.onCarTrackGetSuccess();
                                } else {
                                    String erroCode = jsons.optString("erroCode");
                                    // For example, {"success":false,"erroCode":"-1","message":"m"}
                                    // gives a failure with noLogin true. Any other erroCode, or
                                    // none at all, gives noLogin false, and optString keeps a
                                    // missing message from throwing.
                                    if ("-1".equals(erroCode)) {
                                        //需要重新登录
                                        onGetCarTrackListener.onCarTrackGetFailure(jsons.optString("message"), true);
                                    } else {
                                        //其他异常信息
                                        onGetCarTrackListener.onCarTrackGetFailure(jsons.optString("message"), false);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Malformed JSON is reported as an ordinary failure with a fixed
                                // message, never as a login problem.
                                onGetCarTrackListener.onCarTrackGetFailure("数据解析异常", false);
                            }
                        }

                    }

                    @Override
                    protected void onErrorHandled(String msgHint) {

                        // Errors handled by the dialog callback are forwarded with noLogin false.
                        onGetCarTrackListener.onCarTrackGetFailure(msgHint,false);
                    }

                });
    }


    /**
     * 获取数据
     */
    @Override
    public void getInfos(final Map<String, String> params) {
        // Uses the same endpoint and tag as getInfo but a plain StringCallback, so no progress
        // dialog is shown and no listener receives the result.
        OkGo.<String>post(Urls.CAR_TRACK)
                .params(params)
                .tag(mContext)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        response.code();
                    }
                });

    }

    /**
     * noLogin is true only when the server returns erroCode "-1".
     */
    public interface OnGetCarTrackListener {
        //车辆位置获取成功
        void onCarTrackGetSuccess();

        //车辆位置获取失败
        void onCarTrackGetFailure(String msg, boolean noLogin);
    }

}
