/*
 * Contract for sending a new nickname and reporting the outcome to a listener.
 */
package com.jallatec.tongxing.mvp.profile.model;

public interface IProfileModifyNickNameModel {
    void modifyNickname(String nickname, ProfileModifyNickNameModelImpl.OnNicknameChangedListener listener);
}
