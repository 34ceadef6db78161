/*
 * Declares the presenter entry point that starts a logout.
 */
package com.jallatec.tongxing.mvp.settings.presenter;

public interface ISettingsLogoutPresenter {
    void logout();
}
