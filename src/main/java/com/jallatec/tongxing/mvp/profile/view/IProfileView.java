/*
 * Declares what profile presenters read from the screen (nickname, file name, context) and the
 * callbacks they use to update it.
 */
package com.jallatec.tongxing.mvp.profile.view;

import android.content.Context;

//在这个接口里面只写方法，方法用来获取数据和更新UI
public interface IProfileView {
    String getNickname();
    String getFileName();
    Context getTag();
    void showErroInfo(String err);
    void uploadSuccess(String potraitName);
    void relogin();
}
