/*
 * Fetches unload-overtime records from Urls.UNLOAD_OVER_TIME with OkGo and hands the outcome to a
 * DisUnloadCountListener. The request is a GET that carries the caller's parameter map and is
 * tagged with the context given at construction. Parsing happens in the success callback, where
 * the JSON success flag chooses between delivering the parsed list with its total and reporting a
 * failure. Transport errors arrive through onErrorHandled instead.
 */
package com.jallatec.tongxing.mvp.disunloadcount.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jallatec.tongxing.callback.MySelfDefStringCallback;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.entities.DisUnloadCountInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DisUnloadCountModelImpl implements IDisUnloadCountModel {
    private Context mContext;

    public DisUnloadCountModelImpl(Context context) {
        this.mContext = context;
    }


    @Override
    public void countDisUnload(Map<String, String> reqPar, DisUnloadCountListener disUnloadCountListener) {
        OkGo.<String>get(Urls.UNLOAD_OVER_TIME)
                .params(reqPar)
                .tag(mContext)
                .execute(new MySelfDefStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only HTTP 200 is handled here; any other code that reaches onSuccess
                        // produces no listener call.
                        if (response.code() == 200) {
                            String body = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                // getBoolean throws when success is missing, which lands in the
                                // catch below. total falls back to 0 when absent.
                                boolean success = jsonObject.getBoolean("success");
                                int total = jsonObject.optInt("total");
                                if (success) {
                                    List<DisUnloadCountInfo> disUnloadCountInfos = JSON.parseArray(jsonObject.getJSONArray("data").toString(), DisUnloadCountInfo.class);
                                    disUnloadCountListener.onDisUnloadCountSuccess(disUnloadCountInfos,total);
                                } else {
                                    // An erroCode of -1 is the only case flagged for re-login;
                                    // every other failure passes on the server message.
                                    if ("-1".equals(jsonObject.optString("erroCode"))) {
                                        disUnloadCountListener.onDisUnloadCountFailure(jsonObject.optString("message"), true);
                                    } else {
                                        disUnloadCountListener.onDisUnloadCountFailure(jsonObject.optString("message"), false);
                                    }
                                }
                            } catch (JSONException e) {
                                // Malformed JSON, or a missing success or data field, is reported
                                // as a parse failure without re-login.
                                e.printStackTrace();
                                disUnloadCountListener.onDisUnloadCountFailure("数据解析异常",false);
                            }
                        }
                    }

                    @Override
                    protected void onErrorHandled(String message) {
                        disUnloadCountListener.onDisUnloadCountFailure(message, false);
                    }
                });
    }

    /**
     * Implemented by the presenter; exactly one of these methods runs for each handled response.
     */
    public interface DisUnloadCountListener{
        void onDisUnloadCountSuccess(List<DisUnloadCountInfo> disUnloadCountInfos,int total);
        void onDisUnloadCountFailure(String msg,boolean isReLogin);
    }
}
