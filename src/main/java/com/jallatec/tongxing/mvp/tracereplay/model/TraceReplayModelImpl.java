/*
 * Fetches trace points for a replay by sending the given parameter map as a GET to
 * Urls.SEARCH_HIS_TRACE and reporting the outcome to an OnTraceReplayReqListener. The response
 * body is an envelope with a success flag. On success its data array becomes a list of
 * TracePointInfo. Otherwise its message is passed on with a relogin flag.
 */
package com.jallatec.tongxing.mvp.tracereplay.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jallatec.tongxing.callback.StringDialogCallback;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.entities.TracePointInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TraceReplayModelImpl implements ITraceReplayModel {
    private Context mContext;

    public TraceReplayModelImpl(Context context) {
        mContext=context;
    }

    @Override
    public void getLocus(Map<String,String> map, final OnTraceReplayReqListener onTraceReplayReqListener) {
        OkGo.<String>get(Urls.SEARCH_HIS_TRACE)
                .params(map)
                .tag(mContext)
                .execute(new StringDialogCallback(mContext) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if(response.code()==200){
                            String result=response.body();
                            try {
                                JSONObject jsonObject=new JSONObject(result);
                                // getBoolean throws JSONException when success is missing or not a
                                // boolean, which ends in the catch below as a parse failure.
                                if(jsonObject.getBoolean("success")){
                                    // The data array is turned back into text so fastjson can bind
                                    // it to TracePointInfo objects; a missing data key also throws
                                    // JSONException.
                                    String traceInfo=jsonObject.getJSONArray("data").toString();
                                    List<TracePointInfo> infoList=JSON.parseArray(traceInfo,TracePointInfo.class);
                                    onTraceReplayReqListener.onSuccess(infoList);
                                }else{
                                    // optString yields an empty string for a missing key, so only
                                    // an explicit erroCode of "-1" requests relogin, and a missing
                                    // message is passed on as empty.
                                    if("-1".equals(jsonObject.optString("erroCode"))){
                                        onTraceReplayReqListener.onFailure(jsonObject.optString("message"),true);
                                    }else {
                                        onTraceReplayReqListener.onFailure(jsonObject.optString("message"),false);
                                    }
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                                onTraceReplayReqListener.onFailure("数据解析异常",false);
                            }
                        }
                    }

                    @Override
                    protected void onErrorHandled(String errorMsg) {
                        // Errors that StringDialogCallback reports here are passed on as a failure
                        // without relogin.
                        onTraceReplayReqListener.onFailure(errorMsg,false);
                    }
                });
    }
    /**
     * relogin is true only when the server's erroCode is "-1".
     */
    public interface OnTraceReplayReqListener{

        void  onSuccess(List<TracePointInfo> list);

        void  onFailure(String msg,boolean relogin);

    }
}
