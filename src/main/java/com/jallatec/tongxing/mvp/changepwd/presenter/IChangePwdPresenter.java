/*
 * The screen's entry point for validating input and starting a password change.
 */
package com.jallatec.tongxing.mvp.changepwd.presenter;

public interface IChangePwdPresenter {
    void changePwd();
}
