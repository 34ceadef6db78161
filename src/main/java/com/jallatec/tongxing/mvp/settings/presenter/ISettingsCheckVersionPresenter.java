/*
 * Declares the presenter entry point that starts a version check.
 */
package com.jallatec.tongxing.mvp.settings.presenter;

public interface ISettingsCheckVersionPresenter {
    void checkVersion();
}
