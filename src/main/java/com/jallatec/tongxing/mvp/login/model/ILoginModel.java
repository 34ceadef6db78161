/*
 * Contract for checking a user id and password against the server.
 */
package com.jallatec.tongxing.mvp.login.model;

public interface ILoginModel
{
    void login(String userId, String userPwd, LoginModelImpl.OnLoginListener
            listener);
}
