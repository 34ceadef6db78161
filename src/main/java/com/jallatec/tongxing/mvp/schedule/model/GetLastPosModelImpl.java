/*
 * Posts the given parameters to Urls.SEND_JSON and reports only whether the server accepted them;
 * nothing is read from the reply beyond its status fields. Replies are handled like the other
 * models here. Only HTTP 200 bodies are parsed. A false "success" reports the server message,
 * flagged true for erroCode "-1". Bad JSON and request errors both report with the flag false.
 */
package com.jallatec.tongxing.mvp.schedule.model;

import android.content.Context;

import com.jallatec.tongxing.callback.StringDialogCallback;
import com.jallatec.tongxing.common.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLastPosModelImpl implements IGetLastPosModel {
    private Context mContext;

    public GetLastPosModelImpl(Context mContext) {

        this.mContext = mContext;
    }

    @Override
    public void getLastPos(Map<String, String> params, final OnGetLastPosListener listener) {
        // A POST, unlike the GET requests in the sibling models.
        OkGo.<String>post(Urls.SEND_JSON)
                .params(params)
                .tag(mContext)
                .execute(new StringDialogCallback(mContext) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if(response.code()==200){
                            String body = response.body();
                            try{
                                JSONObject object = new JSONObject(body);
                                // A true flag alone means success; any "data" in the body is
                                // ignored.
                                if(object.getBoolean("success")){
                                    //成功
                                    listener.onGetLastPosSuccess();
                                }else{
                                    String errorCode = object.optString("erroCode");
                                    if("-1".equals(errorCode)){
                                        listener.onGetLastPosFailure(object.optString("message"),true);
                                    }else{
                                        listener.onGetLastPosFailure(object.optString("message"),false);
                                    }
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                                listener.onGetLastPosFailure("数据解析异常",false);
                            }
                        }
                    }

                    @Override
                    protected void onErrorHandled(String errorMsg) {
                        listener.onGetLastPosFailure(errorMsg,false);
                    }
                });
    }

    /**
     * Success carries no payload, only the fact that the server accepted the request.
     */
    public interface OnGetLastPosListener {
        void onGetLastPosSuccess();
        void onGetLastPosFailure(String msg,boolean isFilterError);
    }
}
