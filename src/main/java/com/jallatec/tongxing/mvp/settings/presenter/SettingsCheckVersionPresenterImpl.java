/*
 * Connects the settings view to the version-check model. The presenter passes itself to the model
 * as the listener and translates each result into one view call.
 */
package com.jallatec.tongxing.mvp.settings.presenter;

import android.content.Context;

import com.jallatec.tongxing.mvp.settings.model.ISettingsCheckVersionModel;
import com.jallatec.tongxing.mvp.settings.model.SettingsCheckVersionModelImpl;
import com.jallatec.tongxing.mvp.settings.view.ISettingsView;

public class SettingsCheckVersionPresenterImpl implements ISettingsCheckVersionPresenter, SettingsCheckVersionModelImpl.OnCheckVersionListener {

    private ISettingsView mSettingsView;
    private ISettingsCheckVersionModel mSettingsModel;

    public SettingsCheckVersionPresenterImpl(Context context, ISettingsView settingsView) {
        this.mSettingsView=settingsView;
        // The presenter creates its own model from the given context, so one presenter always
        // drives the same model.
        this.mSettingsModel=new SettingsCheckVersionModelImpl(context);
    }

    @Override
    public void checkVersion() {
        mSettingsModel.checkVersion(this);
    }

    @Override
    public void onCheckVersionSuccess() {
        mSettingsView.checkVersionSuccess();
    }

    @Override
    public void onCheckVersionFailure(String msg, boolean isRelogin) {
        // On relogin the server message is dropped and the view is only told to log in again. Any
        // other failure shows the message.
        if (isRelogin){
            mSettingsView.relogin();
        }else {
            mSettingsView.showErroInfo(msg);
        }
    }
}
