/*
 * Contract for changing the nickname; the new value is taken from the view, not passed in.
 */
package com.jallatec.tongxing.mvp.profile.presenter;

public interface IProfileModifyNickNamePresenter {
    void modifyNickName();
}
