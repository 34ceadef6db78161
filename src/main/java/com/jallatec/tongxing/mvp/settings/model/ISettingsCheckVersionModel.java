/*
 * Declares the model contract for a version check, whose outcome comes back through the given
 * listener.
 */
package com.jallatec.tongxing.mvp.settings.model;

public interface ISettingsCheckVersionModel {
    void checkVersion(SettingsCheckVersionModelImpl.OnCheckVersionListener listener);
}
