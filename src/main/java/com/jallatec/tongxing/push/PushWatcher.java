/*
 * Base observer for pushed data. update dispatches each notification, by the runtime type of its
 * payload, to an empty hook, so subclasses override only the hooks they need. Payloads of any
 * other type, and null, are ignored.
 */
package com.jallatec.tongxing.push;

import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.jallatec.tongxing.entities.CallTheRollInfo;
import com.jallatec.tongxing.entities.CarPosMsg;
import com.jallatec.tongxing.entities.IndiplanMsg;
import com.jallatec.tongxing.entities.NotificationMsg;

import java.util.Observable;
import java.util.Observer;

/**
 * 数据改变的观察者
 *
 */
public class PushWatcher implements Observer {

	@Override
	public void update(Observable observable, Object data) {
		// The checks are exclusive, so each payload reaches only one hook, picked in this order.
		if(data instanceof CarPosMsg){
			this.onMessageReceived((CarPosMsg)data);
		}else if(data instanceof NotificationMsg){
			this.onNotificationMsgReceived((NotificationMsg)data);
		}else if(data instanceof CallTheRollInfo){
			this.onCallTheRollInfoReceived((CallTheRollInfo)data);
		}else if(data instanceof IndiplanMsg){
			this.onIndiplanMsgReceived((IndiplanMsg)data);
		}else if(data instanceof BuildingAreaEntity){
			this.notifyCallTheMixingStationChanged((BuildingAreaEntity)data);
		}
	}

	/**
	 * 接收到消息
	 * @param message
	 */
	public void onMessageReceived(CarPosMsg message) {
		
	}

	/**
	 * 接收到报警消息
	 * @param message
	 */
	public void onNotificationMsgReceived(NotificationMsg message) {

	}

	/**
	 * 接收到点名消息
	 * @param info
	 */
	public void onCallTheRollInfoReceived(CallTheRollInfo info) {

	}

	/**
	 * Receives BuildingAreaEntity payloads from PushChanger's mixing-station notification, and is
	 * empty here like the other hooks.
	 */
	public void notifyCallTheMixingStationChanged(BuildingAreaEntity area){}

	/**
	 * 计划消息
	 * @param message
	 */
	public void onIndiplanMsgReceived(IndiplanMsg message) {

	}
}
