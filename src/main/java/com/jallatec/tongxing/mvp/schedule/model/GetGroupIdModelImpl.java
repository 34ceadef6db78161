/*
 * Loads the building areas that match the given query parameters with a GET to Urls.BUILDING. The
 * "data" array is parsed into BuildingAreaEntity objects and passed to OnGetGroupListener. Only
 * HTTP 200 bodies are parsed. A false "success" reports the server message, flagged true only for
 * erroCode "-1". Unparseable JSON gives a fixed message, and request errors arrive through
 * onErrorHandled. The callback is built with the context, unlike the single-building fetch.
 */
package com.jallatec.tongxing.mvp.schedule.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jallatec.tongxing.callback.StringDialogCallback;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupIdModelImpl implements IGetGroupIdModel {
    private Context mContext;

    public GetGroupIdModelImpl(Context mContext) {

        this.mContext = mContext;
    }

    @Override
    public void groupCount(Map<String, String> params, final OnGetGroupListener listener) {
        // Same base URL as the single-building fetch, but with no id in the path; the query map
        // narrows the result.
        OkGo.<String>get(Urls.BUILDING)
                .params(params)
                .tag(mContext)
                .execute(new StringDialogCallback(mContext) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if(response.code()==200){
                            String body = response.body();
                            try{
                                JSONObject object = new JSONObject(body);
                                if(object.getBoolean("success")){
                                    //成功
                                    List<BuildingAreaEntity> list = JSON.parseArray(object.getJSONArray("data").toString(), BuildingAreaEntity.class);
                                    listener.onGetGroupSuccess(list);
                                }else{
                                    String errorCode = object.optString("erroCode");
                                    if("-1".equals(errorCode)){
                                        listener.onGetGroupFailure(object.optString("message"),true);
                                    }else{
                                        listener.onGetGroupFailure(object.optString("message"),false);
                                    }
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                                listener.onGetGroupFailure("数据解析异常",false);
                            }
                        }
                    }

                    @Override
                    protected void onErrorHandled(String errorMsg) {
                        listener.onGetGroupFailure(errorMsg,false);
                    }
                });
    }

    /**
     * Success receives the full parsed list; isFilterError marks the "-1" error code.
     */
    public interface OnGetGroupListener {
        void onGetGroupSuccess(List<BuildingAreaEntity> areaList);
        void onGetGroupFailure(String msg,boolean isFilterError);
    }
}
