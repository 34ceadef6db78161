/*
 * Loads schedule car states with a GET to Urls.INDIPLAN and passes the list together with a total
 * count to OnScheduleGetListener. Only HTTP 200 bodies are parsed. A true "success" turns the
 * "data" array into ScheduleCarState objects. A false one reports the server message, flagged true
 * for erroCode "-1". Malformed JSON is reported with a fixed message, and request errors arrive
 * through onErrorHandled with the flag false.
 */
package com.jallatec.tongxing.mvp.schedule.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jallatec.tongxing.callback.MySelfDefStringCallback;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.entities.ScheduleCarState;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleModelImpl implements IScheduleModel {
    private Context mContext;

    public ScheduleModelImpl(Context mContext) {

        this.mContext = mContext;
    }

    @Override
    public void scheduleCount(Map<String, String> params, final OnScheduleGetListener listener) {
        // Tagged with the context so requests can be cancelled by it; the query map is sent as
        // request parameters.
        OkGo.<String>get(Urls.INDIPLAN)
                .params(params)
                .tag(mContext)
                .execute(new MySelfDefStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if(response.code()==200){
                            String body = response.body();
                            try{
                                JSONObject object = new JSONObject(body);
                                boolean success = object.getBoolean("success");
                                // optInt gives 0 when "total" is missing or not numeric. It is
                                // read before success is checked but passed on only on success.
                                int total = object.optInt("total");
                                if(success){
                                    //成功
                                    List<ScheduleCarState> list = JSON.parseArray(object.getJSONArray("data").toString(), ScheduleCarState.class);
                                    listener.onScheduleSuccess(list,total);
                                }else{
                                    String errorCode = object.optString("erroCode");
                                    if("-1".equals(errorCode)){
                                        listener.onScheduleFailure(object.optString("message"),true);
                                    }else{
                                        listener.onScheduleFailure(object.optString("message"),false);
                                    }
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                                listener.onScheduleFailure("数据解析异常",false);
                            }
                        }
                    }

                    @Override
                    protected void onErrorHandled(String errorMsg) {
                        listener.onScheduleFailure(errorMsg,false);
                    }
                });
    }

    /**
     * total is the server's count, which can differ from the size of the returned list.
     */
    public interface OnScheduleGetListener {
        void onScheduleSuccess(List<ScheduleCarState> list,int total);
        void onScheduleFailure(String msg,boolean isFilterError);
    }
}
