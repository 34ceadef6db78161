/*
 * Fetches one building area by id and reports the parsed entity or an error through
 * OnGetBuildingListener. Only HTTP 200 bodies are parsed. A true "success" flag turns the "data"
 * object into a BuildingAreaEntity. A false flag reports the server message, with the flag set to
 * true only when "erroCode" is "-1". Malformed JSON is reported with a fixed parse-error message,
 * and request errors arrive through onErrorHandled with the flag false.
 */
package com.jallatec.tongxing.mvp.schedule.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jallatec.tongxing.callback.MySelfDefStringCallback;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBuildingByIdModelImpl implements IGetBuildingByIdModel {
    /**
     * Used as the request tag, so requests can be cancelled by this context.
     */
    private Context mContext;

    public GetBuildingByIdModelImpl(Context mContext) {

        this.mContext = mContext;
    }

    @Override
    public void getBuildingAreaById(String id, final OnGetBuildingListener listener) {
        // The id is appended as a path segment; id 12 requests Urls.BUILDING + "/12".
        OkGo.<String>get(Urls.BUILDING + "/" + id)
                .tag(mContext)
                .execute(new MySelfDefStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if(response.code()==200){
                            String body = response.body();
                            try{
                                JSONObject object = new JSONObject(body);
                                // getBoolean throws if "success" is missing or not boolean-like,
                                // and that exception is reported as the parse-error message.
                                if(object.getBoolean("success")){
                                    //成功
                                    BuildingAreaEntity entity = JSON.parseObject(object.getJSONObject("data").toString(), BuildingAreaEntity.class);
                                    listener.onGetBuildingSuccess(entity);
                                }else{
                                    String errorCode = object.optString("erroCode");
                                    if("-1".equals(errorCode)){
                                        listener.onGetBuildingFailure(object.optString("message"),true);
                                    }else{
                                        listener.onGetBuildingFailure(object.optString("message"),false);
                                    }
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                                listener.onGetBuildingFailure("数据解析异常",false);
                            }
                        }
                    }

                    @Override
                    protected void onErrorHandled(String errorMsg) {
                        listener.onGetBuildingFailure(errorMsg,false);
                    }
                });
    }
    /**
     * isFilterError is true only for server replies whose erroCode is "-1".
     */
    public interface OnGetBuildingListener {
        void onGetBuildingSuccess(BuildingAreaEntity entity);
        void onGetBuildingFailure(String msg,boolean isFilterError);
    }
}
