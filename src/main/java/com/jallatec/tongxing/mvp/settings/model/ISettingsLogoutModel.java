/*
 * Declares the model contract for logging out, whose outcome comes back through the given
 * listener.
 */
package com.jallatec.tongxing.mvp.settings.model;

public interface ISettingsLogoutModel {
    void logout(SettingsLogoutModelImpl.OnLogoutListener listener);
}
