/*
 * Callbacks a screen implements to receive version records, re-login requests and error messages,
 * plus the Context it supplies.
 */
package com.jallatec.tongxing.mvp.versioninfo.view;

import android.content.Context;

import com.jallatec.tongxing.entities.VersionInfo;

import java.util.List;

public interface IVersionInfoView
{
    void versionInfoSuccess(List<VersionInfo> versionInfoList);

    void relogin();

    void showErroInfo(String msg);

    Context getTag();
}
