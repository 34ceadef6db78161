/*
 * Reacts to login-state broadcasts. On an online broadcast it opens the push connection and starts
 * the session heartbeat at most once per process. On a forced-offline broadcast it marks the
 * shared account config offline and persists it. It then stores the kick-off text in preferences,
 * closes the push connection and brings the home screen to the front. Both the action and the
 * integer status extra must match before anything runs.
 */
package com.jallatec.tongxing.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.entities.AccountConfig;
import com.jallatec.tongxing.mvp.homepage.NewHomeActivity;
import com.jallatec.tongxing.push.HeartBeatTimer;
import com.jallatec.tongxing.push.WebSocketConnectionManager;
import com.jallatec.tongxing.utils.PrefsUtil;

/**
 * 在线状态广播：登录成功（BR_ONLINE）后建立推送连接并开始会话心跳；
 * 被强制下线（BR_OFFLINE）时记录下线状态与原因并断开推送连接，由首页弹出下线提示
 */
public class OnlineStatusBroadcastReceiver extends BroadcastReceiver {

    public static final String BR_ONLINE = "com.jallatec.tongxing.broadcastreceiver.BR_ONLINE";
    public static final String BR_OFFLINE = "com.jallatec.tongxing.broadcastreceiver.BR_OFFLINE";

    /**
     * 在线状态：1 上线，2 被强制下线
     */
    private static final int STATUS_ONLINE = 1;
    private static final int STATUS_OFFLINE = 2;

    /**
     * 心跳定时器只启动一次，重新登录时不重复计时
     */
    private static boolean heartBeatStarted;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A missing extra reads as 0, which equals neither status, so that broadcast is ignored
        // whatever its action.
        int onlineStatus = intent.getIntExtra("online_status", 0);
        if (BR_ONLINE.equals(action) && onlineStatus == STATUS_ONLINE) {
            //建立推送连接
            WebSocketConnectionManager.getInstance().startWS();
            //会话心跳
            if (!heartBeatStarted) {
                // The flag is static, so it holds across receiver instances for the life of the
                // process, and no shown code clears it. A second online broadcast only restarts
                // the push connection.
                heartBeatStarted = true;
                HeartBeatTimer.getInstance().startHeartBeat(context.getApplicationContext());
            }
        } else if (BR_OFFLINE.equals(action) && onlineStatus == STATUS_OFFLINE) {
            // This changes the global config object in place. setAccountConfig then sees the same
            // instance, skips the copy and only writes it to preferences.
            AccountConfig config = CustomApplication.getAccountConfig();
            config.setOnlineStatus(String.valueOf(STATUS_OFFLINE));
            CustomApplication.setAccountConfig(config);
            // The extra is stored as given, including null when the sender left it out.
            PrefsUtil.getInstance(context).saveString("kickoff_desc", intent.getStringExtra("kickoff_desc"));
            //断开推送连接
            WebSocketConnectionManager.getInstance().closeConnection();
            //回到首页，由首页显示下线提示
            Intent home = new Intent(context, NewHomeActivity.class);
            // NEW_TASK is needed because a receiver's context is not an Activity. CLEAR_TOP with
            // SINGLE_TOP reuses an existing home instance instead of stacking a new one.
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(home);
        }
    }
}
