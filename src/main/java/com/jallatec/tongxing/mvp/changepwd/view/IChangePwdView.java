/*
 * Screen contract: supplies the request Context and three inputs, and shows success, errors or a
 * relogin.
 */
package com.jallatec.tongxing.mvp.changepwd.view;

import android.content.Context;

public interface IChangePwdView {
    Context getTag();

    String getOrgPwd();

    String getNewPwd();

    String getConfirmPwd();

    void pwdChangedSuccess(String msg);

    void showErroInfo(String erroInfo);

    void relogin();
}
