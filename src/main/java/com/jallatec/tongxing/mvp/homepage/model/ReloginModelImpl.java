/*
 * Logs in again with the account and password stored in AccountConfig, then refreshes local state
 * from the login reply. relogin first rewrites OkGo's global user agent and posts the credentials.
 * On success it broadcasts the online status, replaces the car and group tables with the lists in
 * the reply, and writes operator fields into the account config. Only then does it call
 * onReLoginSuccess. The private helpers just delegate to the database controllers and
 * CustomApplication, so their order inside onSuccess decides what state exists when the listener
 * fires.
 */
package com.jallatec.tongxing.mvp.homepage.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.jallatec.tongxing.callback.MySelfDefStringCallback;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.common.ParseJson;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.db.controller.CarListEntitiesController;
import com.jallatec.tongxing.db.controller.CarListGroupController;
import com.jallatec.tongxing.entities.AccountConfig;
import com.jallatec.tongxing.entities.CarListEntities;
import com.jallatec.tongxing.entities.CarListGroup;
import com.jallatec.tongxing.utils.Logger;
import com.jallatec.tongxing.utils.PhoneInfoUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重新登录的真正实现
 */
public class ReloginModelImpl implements IReloginModel{

    /**
     * Used to read the app version and to send the online broadcast; no request tag is set from
     * it.
     */
    private Context mContext;

    public ReloginModelImpl(Context ct) {
        mContext = ct;
    }

    @Override
    public void relogin(final OnReLoginListener listener) {
        String gloabUseragent = HttpHeaders.getUserAgent();
        // Everything after the last "&&" is replaced, so repeated relogins keep a single version
        // suffix. Example: "base&&/AppVersion:1.0/type=2" is cut to "base" and becomes
        // "base&&/AppVersion:<current>/type=2". An agent with no "&&" (index -1), or with it at
        // index 0, is kept whole before the suffix is appended.
        int endindex = gloabUseragent.lastIndexOf("&&");
        String actuseragent = gloabUseragent;
        if(endindex > 0)
            actuseragent = gloabUseragent.substring(0, endindex);
        actuseragent += "&&" + "/AppVersion:" + PhoneInfoUtils.getVersionName(mContext) + "/type=2";
        // HttpHeaders.setUserAgent sets a global header, so the new agent applies to every later
        // OkGo request, not only this login.
        HttpHeaders.setUserAgent(actuseragent);
        // Credentials come from the saved account config; this request has no tag, so cancelling
        // by a caller's tag does not stop it.
        AccountConfig config = CustomApplication.getAccountConfig();
        PostRequest<String> request = OkGo.post(Urls.LOGIN);
        request.params("user", config.getAccount());
        request.params("password", config.getPwd());
        request.execute(new MySelfDefStringCallback(){
            @Override
            public void onSuccess(Response<String> response) {
                Logger.e("useragent:" + HttpHeaders.getUserAgent());
                // Non-200 responses call neither listener method.
                if(response.code() == 200) {
                    String body = response.body();
                    try {
                        // ParseJson is used as a JSONObject, so getBoolean and getJSONObject throw
                        // JSONException on absent fields and end in the parse-failure callback.
                        JSONObject obj = new ParseJson(body);
                        boolean success = obj.getBoolean("success");
                        if (success) {
                            //广播在线状态
                            Intent i = new Intent( "com.jallatec.tongxing.broadcastreceiver.BR_ONLINE");
                            i.putExtra("online_status", 1);
                            // setComponent makes the broadcast explicit, addressed to
                            // OnlineStatusBroadcastReceiver in this package, with online_status 1.
                            i.setComponent(new ComponentName("com.jallatec.tongxing", "com.jallatec.tongxing.broadcastreceiver.OnlineStatusBroadcastReceiver"));
                            mContext.sendBroadcast(i);

                            JSONObject dataobj = obj.getJSONObject("data");
                            // Operator fields are read with optString, so an absent field
                            // overwrites the stored AccountConfig value with optString's fallback
                            // instead of keeping the old value.
                            JSONObject operatorObj = dataobj.optJSONObject("operator");
                            String appNickname = operatorObj.optString("AppNickname");
                            String logoName = operatorObj.optString("headname");
                            String groupID = operatorObj.optString("groupid");
                            String randomKey = operatorObj.optString("randomKey");
                            String sysid = operatorObj.optString("sysid");
                            JSONArray carlist = dataobj.optJSONArray("carList");
                            JSONArray groups = dataobj.optJSONArray("groups");
                            // Both tables are emptied before saving, so cars and groups not in the
                            // reply are dropped; if carList or groups is absent, that table stays
                            // empty.
                            CarListEntitiesController.clearTable();
                            CarListGroupController.clearTable();
                            if (groups != null) {
                                Logger.e("登录接口组列表" + groups.toString());
                                List<CarListGroup> carListGroups = JSON.parseArray(groups.toString(), CarListGroup.class);
                                saveCaListGroups(carListGroups);
                            }
                            if (carlist != null) {
                                Logger.e("登录接口车辆列表" + carlist.toString());
                                List<CarListEntities> entityList = JSON.parseArray(carlist.toString(), CarListEntities.class);
                                saveCaListEntities(entityList);
                            }
                            // Account fields are saved just before the success callback, so the
                            // listener sees the refreshed tables and config.
                            saveUerInfo(appNickname, logoName, randomKey, groupID, sysid);


                            listener.onReLoginSuccess();
                        } else {
                            // Failure here has no reLogin flag; only the server message is passed
                            // on.
                            listener.onReLoginFailure(obj.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onReLoginFailure("数据解析异常");
                    }
                }
            }

            @Override
            protected void onErrorHandled(String errorMsg) {
                // Request errors from MySelfDefStringCallback use the same failure callback.
                listener.onReLoginFailure(errorMsg);
            }
        });
    }

    /**
     * 保存车辆列表数据
     * @param carListEntities   车辆列表
     */
    private void saveCaListEntities(List<CarListEntities> carListEntities) {
        CarListEntitiesController.addOrUpdate(carListEntities);
    }

    /**
     * 保存组列表数据
     * @param carListGroups   组列表
     */
    private void saveCaListGroups(List<CarListGroup> carListGroups) {
        CarListGroupController.addOrUpdate(carListGroups);
    }

    /**
     * Reads the current config, overwrites the operator fields and sets online status "1", then
     * stores it back; account and password are left as they were.
     */
    private void saveUerInfo(String AppNickname, String logoName, String randomKey, String groupid, String sysid) {
        AccountConfig config = CustomApplication.getAccountConfig();
        config.setAppNickname(AppNickname);
        config.setPotraitName(logoName);
        config.setRandomKey(randomKey);
        config.setGroupid(groupid);
        config.setOnlineStatus("1");
        config.setSysid(sysid);
        CustomApplication.setAccountConfig(config);
    }

    /**
     * 接口获取数据回调
     */
    public interface OnReLoginListener {
        /**
         * 重新登录成功
         */
        void onReLoginSuccess();

        /**
         * 重新登录失败
         */
        void onReLoginFailure(String result);
    }
}
