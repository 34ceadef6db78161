/*
 * Keeps a session alive by posting a session-activity request every five minutes on one shared
 * timer thread. Each run sends fixed appType and platform parameters and ignores errors. On
 * success it releases the wake lock when the stored screen_state preference is "1".
 */
package com.jallatec.tongxing.push;

import android.content.Context;

import com.jallatec.tongxing.callback.MySelfDefStringCallback;
import com.jallatec.tongxing.common.Urls;
import com.jallatec.tongxing.utils.PrefsUtil;
import com.jallatec.tongxing.utils.WakeLockUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.Timer;
import java.util.TimerTask;

public class HeartBeatTimer extends Timer {

    private static HeartBeatTimer instance = new HeartBeatTimer();

    private HeartBeatTimer(){}

    public static HeartBeatTimer getInstance(){
        return instance;
    }

    public void startHeartBeat(final Context context){
        // Both the delay and the period are 5 * 60 * 1000 = 300000 ms, so the first post comes
        // five minutes after this call. Each call schedules one more task on the same timer.
        instance.schedule(new TimerTask() {
            @Override
            public void run() {

                PostRequest request = OkGo.post(Urls.ACT_SESSION)
                        .params("appType", "5")
                        .params("platform", "1");
                request.execute(new MySelfDefStringCallback() {
                    @Override
                    protected void onErrorHandled(String message) {
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        if("1".equals(PrefsUtil.getInstance(context).getString("screen_state"))){
                            WakeLockUtil.releaseWakeLock();
                        }
                    }
                });

            }
        }, 5 * 60 * 1000, 5 * 60 * 1000);
    }

}
