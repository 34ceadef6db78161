/*
 * Decodes each pushed JSON text and turns it into an app event. DATATYPE "0" means a forced
 * offline, which is announced by an explicit broadcast. DATATYPE "2" carries a DATA object whose
 * FUNCODE picks the entity type; that entity is parsed and handed to PushChanger for its
 * observers. Observer registration is forwarded to the same PushChanger singleton.
 */
package com.jallatec.tongxing.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.jallatec.tongxing.entities.CallTheRollInfo;
import com.jallatec.tongxing.entities.CarPosMsg;
import com.jallatec.tongxing.entities.IndiplanMsg;
import com.jallatec.tongxing.entities.NotificationMsg;
import com.jallatec.tongxing.utils.Logger;

public class PushManager {

	private static PushManager mInstance;
	private Gson gson;
	public Context mContext;
	
	public PushManager(Context context){
		this.gson = new Gson();
		this.mContext = context;
	}
	
	/**
	 * The first caller's context is kept for all later broadcasts, and contexts passed in later
	 * calls are ignored.
	 */
	public static PushManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PushManager(context);
		}
		return mInstance;
	}
	
	public void addObserver(PushWatcher watcher) {
		PushChanger.getInstance().addObserver(watcher);
	}

	public void removeObserver(PushWatcher watcher) {
		PushChanger.getInstance().deleteObserver(watcher);
	}
	
	public void handlePush(String payload) {
		try{
			JSONObject obj = JSON.parseObject(payload);
			String datatype = obj.getString("DATATYPE");
			if ("0".equals(datatype)) {
				//离线信息，退出登陆
				Intent intent = new Intent("com.jallatec.tongxing.broadcastreceiver.BR_OFFLINE");
				intent.putExtra("online_status", 2);
				intent.putExtra("kickoff_desc",obj.getString("DATA"));
				// The explicit component sends the broadcast straight to the receiver class, with
				// online_status 2 and the server's DATA text as the description.
				intent.setComponent(new ComponentName("com.jallatec.tongxing","com.jallatec.tongxing.broadcastreceiver.OnlineStatusBroadcastReceiver"));
				mContext.sendBroadcast(intent);
			}else if ("2".equals(datatype)) {
				JSONObject dataInner = obj.getJSONObject("DATA");
				String funCode = dataInner.getString("FUNCODE");
				if ("POSBACK".equals(funCode)) {
					// For example, {"DATATYPE":"2","DATA":{"FUNCODE":"POSBACK",...}} has its DATA
					// serialized again and parsed into a CarPosMsg.
					CarPosMsg carPosMsg = JSON.parseObject(obj.getString("DATA"), CarPosMsg.class);
					PushChanger.getInstance().notifyCarPosChanged(carPosMsg);
				}else if ("ALARMBACK".equals(funCode)) {
					Logger.e("报警消息:" + dataInner.toString());
					// Alarm messages are parsed with Gson, while the other types use fastjson.
					NotificationMsg notificationMsg = gson.fromJson(dataInner.toString(),NotificationMsg.class);
					PushChanger.getInstance().notifyNotificationMsgChanged(notificationMsg);
				}else if ("POSQUERY".equals(funCode)) {
					Logger.e("点名消息:" + dataInner.toString());
					CallTheRollInfo callTheRollInfo = JSON.parseObject(obj.getString("DATA"), CallTheRollInfo.class);
					PushChanger.getInstance().notifyCallTheRollChanged(callTheRollInfo);
				}else if ("INDIPLAN".equals(funCode)) {
					IndiplanMsg indiplanMsg = JSON.parseObject(obj.getString("DATA"), IndiplanMsg.class);
					PushChanger.getInstance().notifyIndiplanMsgChanged(indiplanMsg);
				}
			}

		}catch (Exception e){
			// Malformed JSON, a missing DATA object or a failing save step all end here, and the
			// push is dropped with only a stack trace. Other DATATYPE or FUNCODE values are
			// ignored without any trace.
			e.printStackTrace();
		}
	}
}
