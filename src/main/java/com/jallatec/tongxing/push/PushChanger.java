/*
 * Acts as the single broadcast point for pushed data and hands each decoded message to every
 * registered observer. Alarm and plan messages are first saved or removed under the current
 * account, so observers see the stored state. Each notify method calls setChanged before
 * notifyObservers, because Observable skips notification when the changed flag is unset.
 */
package com.jallatec.tongxing.push;

import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.db.controller.IndiplanMsgController;
import com.jallatec.tongxing.db.controller.NotificationMsgController;
import com.jallatec.tongxing.entities.AccountConfig;
import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.jallatec.tongxing.entities.CallTheRollInfo;
import com.jallatec.tongxing.entities.CarPosMsg;
import com.jallatec.tongxing.entities.IndiplanMsg;
import com.jallatec.tongxing.entities.NotificationMsg;

import java.util.Observable;

/**
 * 数据改变被观察者
 *
 */
public class PushChanger extends Observable {

    private static PushChanger mInstance;
    /**
     * The config reference is taken once, when the singleton is built, and is reused for every
     * stored message.
     */
    private AccountConfig config = CustomApplication.getAccountConfig();

    public static PushChanger getInstance() {
        if (mInstance == null) {
            mInstance = new PushChanger();
        }
        return mInstance;
    }

    public void notifyCarPosChanged(final CarPosMsg message) {
        setChanged();
        notifyObservers(message);
    }

    public void notifyNotificationMsgChanged(NotificationMsg message) {
        message.setAccount(config.getAccount());
        NotificationMsgController.addOrUpdate(message);
        setChanged();
        notifyObservers(message);
    }

    public void notifyCallTheRollChanged(final CallTheRollInfo message) {
        setChanged();
        notifyObservers(message);
    }

    public void notifyCallTheMixingStationChanged(BuildingAreaEntity area) {
        setChanged();
        notifyObservers(area);
    }

    public void notifyIndiplanMsgChanged(IndiplanMsg message) {

        // A SUBCODE of "0" stores the plan under the account. Any other value, including null,
        // deletes it. Observers are notified in both cases.
        if("0".equals(message.getSUBCODE())){
            message.setAccount(config.getAccount());
            IndiplanMsgController.addOrUpdate(message);
        }else{
            IndiplanMsgController.delete(message);
        }

        setChanged();
        notifyObservers(message);
    }
}
