/*
 * Describes one unload event: vehicle ids, begin and end time, area name and type, all as strings
 * with plain get/set pairs. No check links the two times, so an end before the begin, or a missing
 * end, is stored as given. Any duration must be computed by the caller after parsing both. There
 * is no toString, so logging shows only the default class-and-hash form.
 */
package com.jallatec.tongxing.entities;

public class UnloadDetailInfo {
    private String certId;
    private String selfId;
    private String unloadEndTime;
    private String unloadType;
    private String unloadBeginTime;
    private String areaName;

    public String getSelfId() {
        return selfId;
    }

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }

    public String getCertId() {
        return certId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public String getUnloadBeginTime() {
        return unloadBeginTime;
    }

    public void setUnloadBeginTime(String unloadBeginTime) {
        this.unloadBeginTime = unloadBeginTime;
    }

    public String getUnloadEndTime() {
        return unloadEndTime;
    }

    public void setUnloadEndTime(String unloadEndTime) {
        this.unloadEndTime = unloadEndTime;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getUnloadType() {
        return unloadType;
    }

    public void setUnloadType(String unloadType) {
        this.unloadType = unloadType;
    }
}
