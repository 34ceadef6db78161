/*
 * Fetches unload-count records with a GET to Urls.UNLOAD_TIMES and reports them through
 * UnloadCountListener. The caller's map becomes the query, and the body is read as a JSON envelope
 * with success, total, data, erroCode and message. Only erroCode "-1" marks a failure as needing a
 * new login. Parse errors and messages from the callback's error path are passed on as ordinary
 * failures.
 */
package com.jallatec.tongxing.mvp.unloadcount.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jallatec.tongxing.callback.MySelfDefStringCallback;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.entities.UnloadCountInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功    能:实现车辆下货查询
 */

public class UnloadCountModelImpl implements IUnloadCountModel {

    private Context mContext;

    public UnloadCountModelImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public void countUnload(Map<String, String> map, final UnloadCountListener listener) {
        // The map is sent as query parameters, and tagging with mContext lets OkGo cancel pending
        // requests by that Context.
        OkGo.<String>get(Urls.UNLOAD_TIMES)
                .params(map)
                .tag(mContext)
                .execute(new MySelfDefStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response.code() == 200) {
                            String responseData = response.body();
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(responseData);
                                //请求成功标志success == true：请求成功
                                boolean success = jsonObject.getBoolean("success");
                                // A missing success field makes getBoolean throw into the catch;
                                // total falls back to 0 through optInt and is passed on as is,
                                // apart from the size of the data list.
                                int countUpdate = jsonObject.optInt("total");//更新数量
                                if (success) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    // fastjson maps each element of data onto UnloadCountInfo; a
                                    // missing data array throws first. Example: success true,
                                    // total 2, two objects gives a two-entry list and countUpdate
                                    // 2.
                                    List<UnloadCountInfo> unloadCountInfos = JSON.parseArray(jsonArray.toString(), UnloadCountInfo.class);
                                    listener.onUnloadCountSuccess(unloadCountInfos, countUpdate);
                                } else {
                                    // Example: success false, erroCode "-1", message "m" gives
                                    // onUnloadCountFailure("m", true); a missing or different code
                                    // gives false.
                                    if ("-1".equals(jsonObject.optString("erroCode"))) {
                                        listener.onUnloadCountFailure(jsonObject.optString("message"), true);
                                    } else {
                                        listener.onUnloadCountFailure(jsonObject.optString("message"), false);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onUnloadCountFailure("数据解析异常", false);
                            }
                        }
                    }

                    @Override
                    protected void onErrorHandled(String message) {
                        // Errors from MySelfDefStringCallback's error path never request a new
                        // login.
                        listener.onUnloadCountFailure(message, false);
                    }
                });
    }


    /**
     * Implemented by the presenter; both methods are called from the OkGo callback.
     */
    public interface UnloadCountListener {

        void onUnloadCountSuccess(List<UnloadCountInfo> unloadCountInfos, int countUpdate);

        void onUnloadCountFailure(String message, boolean isReloginOrNot);
    }

}
