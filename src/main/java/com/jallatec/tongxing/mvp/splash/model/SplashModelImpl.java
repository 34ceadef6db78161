/*
 * Backs the splash screen with two network calls made through OkGo. The version check stores the
 * returned download url and version code in preferences. The login, on success, rebuilds the local
 * car, group and building tables, registers new alarm types, broadcasts an online status and
 * stores operator details in the application's account config. Both calls report back only through
 * the listener passed in: on success, on a server-side refusal or on a JSON parse error. Before
 * posting, the login rewrites the shared OkGo user agent, so the login request and the requests
 * after it carry the app version.
 */
package com.jallatec.tongxing.mvp.splash.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.jallatec.tongxing.callback.MySelfDefStringCallback;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.common.ParseJson;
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
import com.jallatec.tongxing.utils.PrefsUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导页面检查版本，登录等操作
 */
public class SplashModelImpl implements ISplashModel {

    /**
     * 版本信息相关操作Listener
     */
    public interface OnCheckVersionListener {
        /**
         * 检查版本成功
         *
         * @param url         the version url
         * @param versionCode the version code
         */
        void onCheckVersionSuccess(String url, String versionCode);

        /**
         * 检测版本失败
         *
         * @param msg
         */
        void onCheckVersionFailure(String msg, boolean isRelogin);
    }

    /**
     * 登录工作相关操作Listener
     */
    public interface OnLoginListener {
        /**
         * 登录操作成功
         */
        void onLoginSuccess();

        /**
         * 登录操作失败
         *
         * @param msg
         */
        void onLoginFailure(String msg);
    }

    /**
     * Supplies the app version name for the user agent and sends the online broadcast;
     * saveVersionInfo uses CustomApplication.gContext instead.
     */
    private Context mContext;

    public SplashModelImpl(Context context) {
        mContext = context;
    }

    /**
     * 检查版本
     *
     * @param checkVersionListener the CheckVersionListener
     */
    @Override
    public void checkVersion(final OnCheckVersionListener checkVersionListener) {
        // GET with fixed query values: appType and platform are the same on every check.
        OkGo.<String>get(Urls.VERSION_CHECK)
                .params("appType", "5")
                .params("platform", "1")
                .execute(new MySelfDefStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only HTTP 200 bodies are parsed; any other code is passed to the
                        // inherited onError without the listener being called here.
                        if (response.code() == 200) {
                            String body = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                if (jsonObject.getBoolean("success")) {
                                    // data, url and versionCode are required; if any is missing,
                                    // getJSONObject or getString throws and the catch below
                                    // reports a parse failure instead of success.
                                    JSONObject object = jsonObject.getJSONObject("data");
                                    String url = object.getString("url");
                                    String versionCode = object.getString("versionCode");
                                    /*
                                    保存版本信息
                                     */
                                    saveVersionInfo(url,versionCode);
                                    // Preferences are written before the listener runs, so the
                                    // view can rely on the stored values when it reacts.
                                    checkVersionListener.onCheckVersionSuccess(url, versionCode);
                                } else {
                                    // A false success flag is a server-side refusal and the
                                    // listener gets the server message. isRelogin is true only
                                    // when erroCode is exactly the string -1; optString gives an
                                    // empty string for an absent key, so a missing code counts as
                                    // false.
                                    if (("-1").equals(jsonObject.optString("erroCode"))) {
                                        checkVersionListener.onCheckVersionFailure(jsonObject.optString("message"),true);
                                    } else {
                                        checkVersionListener.onCheckVersionFailure(jsonObject.optString("message"),false);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Parse errors always report isRelogin false with a fixed message.
                                checkVersionListener.onCheckVersionFailure("数据解析错误: ",false);
                            }
                        } else {
                            onError(response);
                        }
                    }

                    // Errors surfaced by MySelfDefStringCallback through this hook reach the
                    // listener with isRelogin false.
                    @Override
                    protected void onErrorHandled(String message) {
                        checkVersionListener.onCheckVersionFailure(message,false);
                    }
                });
    }

    /**
     * 保存版本信息
     */
    private void saveVersionInfo(String url,String versionCode) {
        // The stored url is Urls.HOST_VERSION_CHECK with the returned url appended, while the
        // listener receives the returned url unchanged; for a returned value of /app.apk the
        // preference holds HOST_VERSION_CHECK followed by /app.apk.
        PrefsUtil.getInstance(CustomApplication.gContext).saveString("key_url", Urls.HOST_VERSION_CHECK + url);
        PrefsUtil.getInstance(CustomApplication.gContext).saveString("key_versioncode", versionCode);
    }

    /**
     * 登录.
     *
     * @param account  the account
     * @param pwd      the pwd
     * @param listener the listener
     */
    @Override
    public void login(String account, String pwd, final OnLoginListener listener) {
        /*
        将版本信息添加到HttpHeader中
         */
        String userAgent = HttpHeaders.getUserAgent();
        // Strips the suffix from an earlier login so repeated logins do not stack it. For a user
        // agent of base&&/AppVersion:1.0/type=3 the last && is found, base is kept and the new
        // suffix is appended. index must be above zero, so a string with no && or one that begins
        // with && is left whole.
        int index = userAgent.lastIndexOf("&&");
        if (index>0){
            userAgent = userAgent.substring(0,index);
        }
        StringBuilder userAgentSb = new StringBuilder(userAgent);
        userAgentSb.append("&&/AppVersion:")
        .append(PhoneInfoUtils.getVersionName(mContext))
        .append("/type=3");
        // Set before the post so the login request itself carries the version; HttpHeaders holds
        // the value statically, so requests after this one see it as well.
        HttpHeaders.setUserAgent(userAgentSb.toString());
        //开始登陆操作
        OkGo.<String>post(Urls.LOGIN)
                .params("user", account)
                .params("password", pwd)
                .execute(new MySelfDefStringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Logs the user agent as read back after the change above.
                        Logger.e("useragent:" + HttpHeaders.getUserAgent());
                        if (response.code() == 200) {
                            String body = response.body();
                            Logger.e("自动登录:");
                            try {
                                ParseJson jsonObject = new ParseJson(body);
                                // On success the car, group and building tables are emptied before
                                // the rest of the body is parsed, so a JSONException thrown
                                // further down leaves them empty while the listener gets a parse
                                // failure.
                                if (jsonObject.getBoolean("success")) {
                                    //清空本地表
                                    CarListEntitiesController.clearTable();
                                    CarListGroupController.clearTable();
                                    BuildingAreaEntityController.clearTable();

                                    /*
                                    同步上线
                                     */
                                    Intent onlineIntent = new Intent("com.jallatec.tongxing.broadcastreceiver.BR_ONLINE");
                                    // Explicit component, so the intent goes only to
                                    // OnlineStatusBroadcastReceiver in this package; online_status
                                    // 1 matches the onlineStatus of 1 saved in saveUerInfo.
                                    onlineIntent.putExtra("online_status",1);
                                    onlineIntent.setComponent(new ComponentName("com.jallatec.tongxing",
                                            "com.jallatec.tongxing.broadcastreceiver.OnlineStatusBroadcastReceiver"));
                                    // The broadcast goes out before the data is parsed, so it is
                                    // sent even if a later step throws.
                                    mContext.sendBroadcast(onlineIntent);

                                    //数据解析
                                    JSONObject dataObject = jsonObject.getJSONObject("data");
                                    // data, operator and dics are required, and a missing one
                                    // throws into the catch below; the operator fields use
                                    // optString and become empty strings when absent.
                                    JSONObject operatorObject = dataObject.getJSONObject("operator");
                                    String appNickname = operatorObject.optString("AppNickname");
                                    String headname = operatorObject.optString("headname");
                                    String groupid = operatorObject.optString("groupid");
                                    String randomKey = operatorObject.optString("randomKey");
                                    String sysid = operatorObject.optString("sysid");

                                    //报警类型
                                    JSONObject dicsObject = dataObject.getJSONObject("dics");
                                    // alarmTypes is required too; the array is turned into
                                    // AlarmType objects by fastjson through its string form.
                                    JSONArray alarmTypes = dicsObject.getJSONArray("alarmTypes");
                                    List<AlarmType> alarmTypeList;
                                    if (alarmTypes != null) {
                                        alarmTypeList = JSON.parseArray(alarmTypes.toString(), AlarmType.class);
                                        if (alarmTypeList != null) {
                                            for (AlarmType alarmType : alarmTypeList) {
                                                // Only alarm ids not yet stored are inserted, with
                                                // show set to true; rows that already exist are left
                                                // as they are, so their stored show flag is kept
                                                // across logins.
                                                AlarmType alarmData = AlarmTypeController.queryById(alarmType.getAlarmId());
                                                if (alarmData == null) {
                                                    alarmType.setShow(true);
                                                    AlarmTypeController.addOrUpdate(alarmType);
                                                }
                                            }
                                        }
                                    }

                                    //车辆列表
                                    JSONArray carList = dataObject.optJSONArray("carList");
                                    //分组
                                    JSONArray groups = dataObject.optJSONArray("groups");
                                    // carList and groups are optional: optJSONArray gives null
                                    // when a key is missing, and that list is then not written,
                                    // leaving its table empty after the clear above. Groups are
                                    // written before cars.
                                    if (groups != null) {
                                        Logger.e("登录接口组列表" + groups.toString());
                                        List<CarListGroup> carListGroups = JSON.parseArray(groups.toString(), CarListGroup.class);
                                        saveCaListGroups(carListGroups);
                                    }
                                    if (carList != null) {
                                        Logger.e("登录接口车辆列表" + carList.toString());
                                        List<CarListEntities> carListEntities = JSON.parseArray(carList.toString(), CarListEntities.class);
                                        saveCaListEntities(carListEntities);
                                    }
                                    //保存用户信息
                                    saveUerInfo(appNickname, headname, randomKey, groupid,sysid);
                                    //成功回调
                                    listener.onLoginSuccess();
                                } else {
                                    //错误回调
                                    listener.onLoginFailure(jsonObject.optString("message"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Any missing required key or malformed body ends here with a
                                // fixed message; clearing and the broadcast may already have
                                // happened by then.
                                listener.onLoginFailure("数据解析错误");
                            }
                        } else {
                            // Non-200 responses are not parsed, and no local data changes.
                            onError(response);
                        }
                    }

                    // Errors reported by MySelfDefStringCallback through this hook go straight to
                    // the listener's failure callback.
                    @Override
                    protected void onErrorHandled(String message) {
                        listener.onLoginFailure(message);
                    }
                });
    }

    /**
     * 保存车辆列表
     */
    private void saveCaListEntities(List<CarListEntities> carListEntities) {
        // Writes the whole list through the controller's addOrUpdate in one call.
        CarListEntitiesController.addOrUpdate(carListEntities);
    }

    /**
     * 保存组列表
     */
    private void saveCaListGroups(List<CarListGroup> carListGroups) {
        CarListGroupController.addOrUpdate(carListGroups);
    }

    /**
     * 保存用户信息
     *
     * @param potraitName
     * @param randomKey
     */
    private void saveUerInfo(String appNickName, String potraitName, String randomKey, String groupId,String sysid) {
        // Updates the shared AccountConfig in place and hands it back to CustomApplication; fields
        // not set here keep their previous values, and onlineStatus is always set to 1.
        AccountConfig accountConfig = CustomApplication.getAccountConfig();
        accountConfig.setAppNickname(appNickName);
        accountConfig.setPotraitName(potraitName);
        accountConfig.setRandomKey(randomKey);
        accountConfig.setGroupid(groupId);
        accountConfig.setOnlineStatus("1");
        accountConfig.setSysid(sysid);
        CustomApplication.setAccountConfig(accountConfig);
    }
}
