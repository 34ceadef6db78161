/*
 * Lists the callbacks a settings screen gets for version checks, logout results, error messages
 * and forced relogin.
 */
package com.jallatec.tongxing.mvp.settings.view;

public interface ISettingsView {
    void checkVersionSuccess();

    void logoutSuccess();

    void showErroInfo(String msg);

    void relogin();
}
