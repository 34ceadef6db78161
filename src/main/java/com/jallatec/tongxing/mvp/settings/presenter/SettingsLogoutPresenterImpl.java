/*
 * Connects the settings view to the logout model. The presenter hands itself to the model as the
 * listener and routes each result to one view method.
 */
package com.jallatec.tongxing.mvp.settings.presenter;

import android.content.Context;

import com.jallatec.tongxing.mvp.settings.model.ISettingsLogoutModel;
import com.jallatec.tongxing.mvp.settings.model.SettingsLogoutModelImpl;
import com.jallatec.tongxing.mvp.settings.view.ISettingsView;

public class SettingsLogoutPresenterImpl implements ISettingsLogoutPresenter, SettingsLogoutModelImpl.OnLogoutListener {
    private ISettingsView mSettingsView;
    private ISettingsLogoutModel mSettingsModel;

    public SettingsLogoutPresenterImpl(Context context, ISettingsView settingsView) {
        this.mSettingsView=settingsView;
        // The model is created here with the caller's context, which the request also uses as its
        // tag.
        this.mSettingsModel=new SettingsLogoutModelImpl(context);
    }

    @Override
    public void logout() {
        mSettingsModel.logout(this);
    }

    @Override
    public void onLogoutSuccess() {
        mSettingsView.logoutSuccess();
    }

    @Override
    public void onLogoutFailure(String msg, boolean isRelogin) {
        // A relogin failure discards the message and calls relogin. Every other failure shows the
        // message instead.
        if (isRelogin){
            mSettingsView.relogin();
        }else {
            mSettingsView.showErroInfo(msg);
        }
    }
}
