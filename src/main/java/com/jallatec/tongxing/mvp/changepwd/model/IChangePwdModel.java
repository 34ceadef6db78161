/*
 * Contract for the password-change request; results arrive later on the listener.
 */
package com.jallatec.tongxing.mvp.changepwd.model;

import java.util.Map;

public interface IChangePwdModel {
    void changePwd(Map<String, String> parMap, ChangePwdModelImpl.OnPwdChangedListener onPwdChangedListener);
}
