/*
 * Fetches warning search results with an OkGo GET and turns the JSON reply into one flat list of
 * section headers and entries for the listener. The reply holds a success flag, a total and a data
 * array of per-car groups. Each group has a certid and a tAlarms array. On failure the listener is
 * told whether the error code asks for a fresh login.
 */
package com.jallatec.tongxing.mvp.searchwarn.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jallatec.tongxing.callback.MySelfDefStringCallback;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.entities.SectionData;
import com.jallatec.tongxing.entities.WarningListInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarningCountModelImpl implements IWarningCountModel {
    private Context mContext;

    public WarningCountModelImpl(Context context) {
        // Used only as the request tag.
        mContext = context;
    }

    @Override
    public void warningCount(Map<String, String> reqPar, OnWarningCountListener listener) {
        // reqPar is sent as query parameters.
        OkGo.<String>get(Urls.SEARCH_WARN)
                .params(reqPar)
                .tag(mContext)
                .execute(new MySelfDefStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // When the code is not 200 the listener is never called.
                        if (response.code() == 200) {
                            String body = response.body();
                            try {
                                JSONObject object = new JSONObject(body);
                                // A missing "success" key throws JSONException, which ends in the
                                // "数据解析异常" failure; a missing "total" gives 0.
                                boolean success = object.getBoolean("success");
                                int total = object.optInt("total");
                                // Flattened list: for each group there is a header carrying the
                                // group index and certid, followed by one entry per alarm. For
                                // example, groups of 2 and 1 alarms give 5 items: header0, a, b,
                                // header1, c.
                                List<SectionData<WarningListInfo.WarningListBean>> datas = new ArrayList<>();
                                if (success) {
                                    JSONArray jsonArray = object.getJSONArray("data");
                                    // Parsed into beans only to get the group count; each group's
                                    // fields are read from jsonArray at the same index.
                                    List<WarningListInfo> infos = JSON.parseArray(jsonArray.toString(), WarningListInfo.class);
                                    for (int i = 0; i < infos.size(); i++) {
                                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                        datas.add(new SectionData<WarningListInfo.WarningListBean>(true, i, jsonObject.opt("certid").toString()));
                                        List<WarningListInfo.WarningListBean> warningListBeen = JSON.parseArray(jsonObject.opt("tAlarms").toString(),
                                                WarningListInfo.WarningListBean.class);
                                        for (int j = 0; j < warningListBeen.size(); j++) {
                                            datas.add(new SectionData<WarningListInfo.WarningListBean>(warningListBeen.get(j)));
                                        }
                                    }
                                    listener.onSuccess(datas, total);
                                } else {
                                    String erroCode = object.optString("erroCode");
                                    // Only error code "-1" marks the failure as needing a relogin.
                                    if ("-1".equals(erroCode)) {
                                        listener.onFailure(object.optString("message"), true);
                                    } else {
                                        listener.onFailure(object.optString("message"), false);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFailure("数据解析异常", false);
                            }
                        }
                    }

                    @Override
                    protected void onErrorHandled(String errorInfo) {
                        // Transport or handled HTTP errors never ask for a relogin.
                        listener.onFailure(errorInfo, false);
                    }
                });
    }

    /**
     * Receives either the flattened list with the server total, or a message with a relogin flag.
     */
    public interface OnWarningCountListener {
        void onSuccess(List<SectionData<WarningListInfo.WarningListBean>> warningInfos, int totalCount);

        void onFailure(String message, boolean isRelogin);
    }
}
