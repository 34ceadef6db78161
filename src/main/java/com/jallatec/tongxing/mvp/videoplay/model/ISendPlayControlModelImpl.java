/*
 * Posts video play and close requests with OkGo and reports the results through two separate
 * listener interfaces. Both methods send the caller's params with the POST, tag it with the stored
 * Context, and read the same JSON envelope. A true "success" flag means success. Otherwise
 * "message" is passed on, with isRelogin true only when "erroCode" is "-1". Play uses a
 * StringDialogCallback with a loading text and needs a non-empty play address in "data". Close
 * uses MySelfDefStringCallback and forwards the envelope's message.
 */
package com.jallatec.tongxing.mvp.videoplay.model;

import android.content.Context;
import android.text.TextUtils;

import com.jallatec.tongxing.callback.MySelfDefStringCallback;
import com.jallatec.tongxing.callback.StringDialogCallback;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.utils.Logger;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ISendPlayControlModelImpl implements ISendPlayControlModel
{
    /**
     * Builds the play request's dialog callback and tags both requests.
     */
    private Context mContext;

    public ISendPlayControlModelImpl(Context mContext)
    {
        this.mContext = mContext;
    }

    @Override
    public void sendPlay(Map<String, String> params, final OnSendPlayListener listener)
    {
        OkGo.<String>post(Urls.SEND_PLAY_VIDEO)
                .params(params)
                .tag(mContext)
                .execute(new StringDialogCallback(mContext, "播放请求中...")
                {
                    @Override
                    protected void onErrorHandled(String message)
                    {
                        listener.sendPlayFailure(message, false);
                    }

                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        // Only a 200 response is read; for any other code this method notifies no
                        // listener.
                        if (response.code() == 200)
                        {
                            //APP向服务器发送视频播放请求回调消息
                            String body = response.body();
                            Logger.e("开启" + body);
                            try
                            {
                                JSONObject object = new JSONObject(body);
                                // getBoolean throws when "success" is missing or not a boolean,
                                // which leads to the catch and its fixed server-error message.
                                if (object.getBoolean("success"))
                                {
                                    // A missing "data" key gives an empty string, which is
                                    // reported as a failure to get the play address rather than
                                    // passed on as a url.
                                    String url = object.optString("data");
                                    if (TextUtils.isEmpty(url))
                                    {
                                        listener.sendPlayFailure("获取播放地址失败", false);
                                    } else
                                    {
                                        // The same params map is handed back with the url, letting
                                        // the listener match the address to the request it sent.
                                        listener.sendPlaySuccess(params, url);
                                    }
                                } else
                                {
                                    if ("-1".equals(object.optString("erroCode")))
                                        listener.sendPlayFailure(object.optString("message"), true);
                                    else
                                        listener.sendPlayFailure(object.optString("message"), false);
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                                listener.sendPlayFailure("服务器出错，无法获取播放资源...", false);
                            }
                        }
                    }
                });
    }

    @Override
    public void sendClose(Map<String, String> params, final OnSendCloseListener listener)
    {
        OkGo.<String>post(Urls.SEND_CLOSE_PLAY_VIDEO)
                .params(params)
                .tag(mContext)
                .execute(new MySelfDefStringCallback()
                {
                    @Override
                    protected void onErrorHandled(String message)
                    {
                        listener.sendCloseFailure(message, false);
                    }

                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        if (response.code() == 200)
                        {
                            //APP向服务器发送视频关闭请求回调消息
                            String body = response.body();
                            Logger.e("关闭" + body);
                            try
                            {
                                JSONObject object = new JSONObject(body);
                                if (object.getBoolean("success"))
                                {
                                    // The server's message is forwarded as is; optString makes it
                                    // an empty string when the key is absent.
                                    listener.sendCloseSuccess(object.optString("message"));
                                } else
                                {
                                    // As with play, only an erroCode of "-1", string or number,
                                    // marks the failure as needing re-login.
                                    if ("-1".equals(object.optString("erroCode")))
                                        listener.sendCloseFailure(object.optString("message"), true);
                                    else
                                        listener.sendCloseFailure(object.optString("message"), false);
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                                listener.sendCloseFailure("服务器出错，视频关闭失败...", false);
                            }
                        }
                    }
                });
    }


    /**
     * Success carries the params that were posted together with the play url from "data".
     */
    public interface OnSendPlayListener
    {
        void sendPlaySuccess(Map<String, String> params, String url);

        void sendPlayFailure(String msg, boolean isRelogin);
    }

    public interface OnSendCloseListener
    {
        void sendCloseSuccess(String msg);

        void sendCloseFailure(String msg, boolean isRelogin);
    }
}
