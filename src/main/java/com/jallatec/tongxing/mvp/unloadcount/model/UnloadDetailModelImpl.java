/*
 * Queries unload-detail rows with a GET to Urls.UNLOAD_DETAILS and hands them to
 * UnloadDetailtListener. The parameter map is sent as the query string, and the response is parsed
 * as a JSON envelope of success, total, data, erroCode and message. A success envelope yields
 * parsed UnloadDetailInfo objects plus the total. A failed one yields its message, with the
 * relogin flag set only for erroCode "-1".
 */
package com.jallatec.tongxing.mvp.unloadcount.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jallatec.tongxing.callback.MySelfDefStringCallback;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.entities.UnloadDetailInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功    能:实现车辆下货
 */

public class UnloadDetailModelImpl implements IUnloadDetailModel {

    private Context mContext;

    public UnloadDetailModelImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public void countUnloadDetail(Map<String, String> map, final UnloadDetailtListener listener) {
        // Parameters go on the URL; the mContext tag allows OkGo to cancel in-flight requests for
        // that Context.
        OkGo.<String>get(Urls.UNLOAD_DETAILS)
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
                                // If success is absent, getBoolean throws and the catch reports
                                // "数据解析异常"; an absent total becomes 0 and is forwarded unchanged.
                                int countUpdate = jsonObject.optInt("total");//更新数量
                                if (success) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    // Each data element is mapped by fastjson onto
                                    // UnloadDetailInfo; if data is absent, getJSONArray throws
                                    // before this. Example: total 5 with three objects delivers
                                    // three rows and countUpdate 5.
                                    List<UnloadDetailInfo> unloadDetailInfos = JSON.parseArray(jsonArray.toString(), UnloadDetailInfo.class);
                                    listener.onUnloadDetailSuccess(unloadDetailInfos, countUpdate);
                                } else {
                                    // Example: success false with erroCode "-1" and message "m"
                                    // calls onUnloadDetailFailure("m", true); any other or absent
                                    // erroCode passes false.
                                    if ("-1".equals(jsonObject.optString("erroCode"))) {
                                        listener.onUnloadDetailFailure(jsonObject.optString("message"), true);
                                    } else {
                                        listener.onUnloadDetailFailure(jsonObject.optString("message"), false);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onUnloadDetailFailure("数据解析异常", false);
                            }
                        }
                    }

                    @Override
                    protected void onErrorHandled(String message) {
                        // Messages from MySelfDefStringCallback's error path are always forwarded
                        // with isReloginOrNot false.
                        listener.onUnloadDetailFailure(message, false);
                    }
                });
    }


    /**
     * The presenter implements this; the model calls one of its methods from the OkGo callback.
     */
    public interface UnloadDetailtListener {
        void onUnloadDetailSuccess(List<UnloadDetailInfo> unloadDetailInfos, int countUpdate);

        void onUnloadDetailFailure(String message, boolean isReloginOrNot);
    }

}
