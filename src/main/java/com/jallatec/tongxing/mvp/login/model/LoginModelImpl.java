/*
 * Logs a user in over HTTP and, on success, resets and refills the local vehicle, group and area
 * tables from the response. login first rewrites the shared OkGo user agent, then posts the
 * credentials. Its response callback parses the JSON, clears tables, broadcasts the online state,
 * stores alarm types, groups and cars, and saves the account through the private save helpers.
 * Each outcome is passed to the OnLoginListener supplied by the caller.
 */
package com.jallatec.tongxing.mvp.login.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.jallatec.tongxing.callback.StringDialogCallback;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.db.controller.AlarmTypeController;
import com.jallatec.tongxing.db.controller.BuildingAreaEntityController;
import com.jallatec.tongxing.db.controller.CarListEntitiesController;
import com.jallatec.tongxing.db.controller.CarListGroupController;
import com.jallatec.tongxing.entities.AccountConfig;
import com.jallatec.tongxing.entities.AlarmType;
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

public class LoginModelImpl implements ILoginModel
{
    /**
     * Callback for the result of login; both methods are called from the request callback. Nothing
     * is called when the HTTP status is not 200.
     */
    public interface OnLoginListener
    {
        void onSuccess();

        void onFailure(String message);
    }
    /**
     * Used to read the app version, tag the request, show the progress dialog and send the
     * broadcast.
     */
    private Context context;

    public LoginModelImpl(Context context)
    {
        this.context=context;
    }

    /**
     * Builds the user agent, posts the id and password to Urls.LOGIN, and handles the reply
     * asynchronously through StringDialogCallback.
     */
    @Override
    public void login(final String userId, final String userPwd, final OnLoginListener listener)
    {
        //设置UserAgent
        String useragent  = HttpHeaders.getUserAgent();
        // The user agent is global to OkGo, so the version suffix from an earlier call is cut at
        // its last "&&" before a new one is added. For example, "base&&/AppVersion:1.0/type=1"
        // becomes "base", then "base&&/AppVersion:2.0/type=1". Repeated logins therefore never
        // stack suffixes. An index of 0 or -1 leaves the string whole.
        int indexSide = useragent.lastIndexOf("&&");
        Logger.e(useragent);
        if (indexSide>0){
            useragent= useragent.substring(0,indexSide);
        }
        useragent+="&&/AppVersion:" + PhoneInfoUtils.getVersionName(context)
                + "/type=1";

        HttpHeaders.setUserAgent(useragent);

        //登录接口调用
        String url= Urls.LOGIN;
        // The request is tagged with the context, so it can be cancelled by that tag.
        PostRequest<String> postRequest= OkGo.post(url);
        postRequest.params("user",userId)
                .params("password",userPwd)
                .tag(context)
                .execute(new StringDialogCallback(context,"登录中...") {
                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        Logger.e("useragent:"+HttpHeaders.getUserAgent());
                        // Only a 200 status reaches parsing. Any other status in onSuccess
                        // produces no listener call.
                        if (response.code()==200){
                            String  result=response.body();
                            Logger.e("登录:" + result);

                            try
                            {
                                JSONObject jsonObject = new JSONObject(result);
                                // getBoolean throws JSONException if "success" is absent. That
                                // lands in the catch and reports the parse-error message.
                                boolean success = jsonObject.getBoolean("success");
                                if (success){
                                    // Old car, group and area rows are cleared before any new data
                                    // is read. A JSONException thrown further down therefore still
                                    // leaves these tables empty and the broadcast already sent,
                                    // and then reports failure.
                                    CarListGroupController.clearTable();
                                    CarListEntitiesController.clearTable();
                                    BuildingAreaEntityController.clearTable();
                                    //发送更改在线状态刷新广播
                                    Intent intentBroadcast = new Intent("com.jallatec.tongxing.broadcastreceiver.BR_ONLINE");
                                    intentBroadcast.putExtra("online_status", 1);
                                    // The explicit component sends the intent only to
                                    // OnlineStatusBroadcastReceiver in this package. The intent
                                    // carries online_status 1.
                                    intentBroadcast.setComponent
                                            (new ComponentName("com.jallatec.tongxing",
                                                    "com.jallatec.tongxing.broadcastreceiver.OnlineStatusBroadcastReceiver"));
                                    context.sendBroadcast(intentBroadcast);
                                    // getJSONObject throws when "data", "operator" or "dics" is
                                    // missing. By contrast, the optString fields below fall back
                                    // to an empty string.
                                    JSONObject dataJson=jsonObject.getJSONObject("data");
                                    //operator,dics
                                    JSONObject operatorJson=dataJson.getJSONObject("operator");
                                    String appNickname=operatorJson.optString("AppNickname");//运营商名称
                                    String potraitName=operatorJson.optString("headname");//头像名称
                                    String groupid=operatorJson.optString("groupid");
                                    String randomKey=operatorJson.optString("randomKey");
                                    String sysid=operatorJson.optString("sysid");

                                    JSONObject dicsJson=dataJson.getJSONObject("dics");
                                    JSONArray alarmTypeArray=dicsJson.getJSONArray("alarmTypes");
                                    if (alarmTypeArray!=null){
                                        // fastjson maps each array element to an AlarmType. Every
                                        // type is marked shown before it is added or updated, so
                                        // server-sent types always start visible.
                                        List<AlarmType> alarmTypes=JSON.parseArray(alarmTypeArray.toString(), AlarmType.class);
                                        if (alarmTypes!=null){
                                            //分发报警类型到数据表中
                                            for (AlarmType alarmType : alarmTypes)
                                            {
                                                alarmType.setShow(true);
                                                AlarmTypeController.addOrUpdate(alarmType);
                                            }
                                        }
                                    }
                                    //车辆，组信息
                                    JSONArray jsonArray = dataJson.optJSONArray("carList");
                                    JSONArray groupArray=dataJson.optJSONArray("groups");
                                    if (groupArray!=null){
                                        Logger.e("登录接口组列表"+groupArray.toString());
                                        List<CarListGroup> carListGroups=JSON.parseArray(groupArray.toString(),CarListGroup.class);
                                        // Groups are stored before cars. The tables were cleared
                                        // above, so these lists fully replace the previous ones.
                                        saveCaListGroups(carListGroups);
                                    }
                                    if (jsonArray!=null){
                                        Logger.e("登录接口车辆列表"+jsonArray.toString());
                                        List<CarListEntities>  carListEntities=JSON.parseArray(jsonArray.toString(),CarListEntities.class);
                                        saveCaListEntities(carListEntities);
                                    }

                                    // Account data is saved only after every table write.
                                    // listener.onSuccess comes last, so the caller sees stored
                                    // data.
                                    saveUerInfo(userId,userPwd,
                                            appNickname,potraitName,randomKey,groupid,sysid);
                                    listener.onSuccess();
                                }else {
                                    listener.onFailure(jsonObject.optString("message"));
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                                listener.onFailure("数据解析错误");
                            }
                        }
                    }

                    @Override
                    protected void onErrorHandled(String message) {
                        super.onErrorHandled(message);
                    }

                    @Override
                    public void onError(Response<String> response)
                    {
                        super.onError(response);
                    }
                });
    }

    private void saveCaListEntities(List<CarListEntities> carListEntities)
    {
        CarListEntitiesController.addOrUpdate(carListEntities);
    }

    private void saveCaListGroups(List<CarListGroup> carListGroups)
    {
        CarListGroupController.addOrUpdate(carListGroups);
    }

    /**
     * Fetches the shared AccountConfig, overwrites the login fields, sets online status to "1" and
     * stores the config back on CustomApplication.
     */
    private void saveUerInfo(String account, String pwd, String appNickname,
                             String potraitName, String randomKey,String groupid,String sysid)
    {
        AccountConfig accountConfig = CustomApplication.getAccountConfig();
        accountConfig.setAccount(account);
        accountConfig.setPwd(pwd);
        accountConfig.setAppNickname(appNickname);
        accountConfig.setPotraitName(potraitName);
        accountConfig.setRandomKey(randomKey);
        accountConfig.setGroupid(groupid);
        accountConfig.setOnlineStatus("1");
        accountConfig.setSysid(sysid);
        CustomApplication.setAccountConfig(accountConfig);
    }
}
