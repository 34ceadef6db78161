/*
 * A bean for one row of the version history, with no logic.
 */
package com.jallatec.tongxing.entities;

/**
 * 版本历史的一行（/version/getVersion的data）。
 */
public class VersionInfo {

    private String updateMessage;//更新内容
    private String updateTime;//更新时间
    /**
     * The version is text, so comparing two values as strings orders them wrongly. For example,
     * "10" sorts before "9".
     */
    private String versionCode;//版本号

    public String getUpdateMessage() {
        return updateMessage;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
