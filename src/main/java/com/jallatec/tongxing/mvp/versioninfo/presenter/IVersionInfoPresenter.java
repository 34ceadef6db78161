/*
 * Presenter entry point that starts a version-info fetch without arguments.
 */
package com.jallatec.tongxing.mvp.versioninfo.presenter;

public interface IVersionInfoPresenter
{
    void getVersionInfo();
}
