/*
 * Contract for starting a login from data held by the view.
 */
package com.jallatec.tongxing.mvp.login.presenter;

public interface ILoginPresenter
{
    void login();
}
