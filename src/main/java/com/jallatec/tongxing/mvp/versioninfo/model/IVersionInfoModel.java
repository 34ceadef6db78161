package com.jallatec.tongxing.mvp.versioninfo.model;

import java.util.Map;

/**
 * Model that fetches app version records and reports them through a VersionInfoListener.
 */
public interface IVersionInfoModel
{
    void getVersionInfo(Map<String,String> params, VersionInfoModelImpl.VersionInfoListener listener);
}
