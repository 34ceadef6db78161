package com.jallatec.tongxing.mvp.versioninfo.model;

import java.util.Map;

/**
 * Model that fetches app version records and reports them through a MessageListener.
 */
public interface IVersionInfoModel
{
    void getVersionInfo(Map<String,String> params, VersionInfoModelImpl.MessageListener listener);
}
