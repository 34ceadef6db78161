/*
 * Screen side of login: supplies credentials and shows the outcome.
 */
package com.jallatec.tongxing.mvp.login.view;

public interface ILoginView
{
    String getUserId();

    String getUserPwd();

    void loginSuccess();

    void showErroInfo(String message);
}
