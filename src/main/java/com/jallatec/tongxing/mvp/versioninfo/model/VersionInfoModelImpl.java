/*
 * Fetches the app's version records with an OkGo GET request and hands the outcome to a
 * VersionInfoListener. The request is tagged with the stored Context. The response runs through a
 * StringDialogCallback, and its JSON envelope is read here: a true "success" flag yields the
 * parsed "data" list, while a false flag, a parse failure or a callback error all end in
 * onFailure. The second argument to onFailure is true only when "erroCode" is "-1", so callers can
 * tell a re-login case from an ordinary error.
 */
package com.jallatec.tongxing.mvp.versioninfo.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jallatec.tongxing.callback.StringDialogCallback;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.entities.VersionInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfoModelImpl implements IVersionInfoModel
{
    /**
     * Used both to build the dialog callback and as the OkGo request tag.
     */
    private Context mContext;

    public VersionInfoModelImpl(Context mContext)
    {
        this.mContext = mContext;
    }

    @Override
    public void getVersionInfo(Map<String, String> params, final VersionInfoListener listener)
    {
        OkGo.<String>get(Urls.VERSION_INFO)
                .tag(mContext)
                .execute(new StringDialogCallback(mContext, "刷新...")
                {
                    @Override
                    protected void onErrorHandled(String message)
                    {
                       // Errors that reach the callback's own error path never ask for re-login.
                       listener.onFailure(message,false);
                    }

                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        // A 200 response is read here; any other goes to onErrorHandled.
                        if (response.code() == 200)
                        {
                            String body = response.body();
                            try
                            {
                                JSONObject object=new JSONObject(body);
                                // getBoolean throws JSONException when "success" is missing or not
                                // a boolean, so that case lands in the catch below rather than
                                // counting as false.
                                if (object.getBoolean("success"))
                                {
                                    // The org.json array is turned back into text so fastjson can
                                    // map each element onto VersionInfo; a missing "data" key also
                                    // throws into the catch.
                                    List<VersionInfo> versionInfos= JSON.parseArray(object.getJSONArray("data").toString(),VersionInfo.class);
                                    listener.onSuccess(versionInfos);
                                }else
                                {
                                    // optString returns an empty string for a missing key and
                                    // turns a numeric -1 into "-1", so both {"erroCode":"-1"} and
                                    // {"erroCode":-1} set isRelogin, while an absent code does
                                    // not.
                                    if ("-1".equals(object.optString("erroCode")))
                                        listener.onFailure(object.optString("message"),true);
                                    else
                                        listener.onFailure(object.optString("message"),false);
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                                listener.onFailure("数据解析异常",false);
                            }
                        } else
                        {
                            onError(response);
                        }
                    }
                });
    }

    /**
     * Result contract for this model; the presenter implements it and forwards each call to its
     * view.
     */
    public interface VersionInfoListener
    {
        void onSuccess(List<VersionInfo> versionInfoList);

        void onFailure(String msg, boolean isRelogin);
    }
}
