/*
 * Holds one unload totals row: vehicle ids, area, type, group, a total time and the
 * DischargingTimes value. All are kept as strings with plain get/set pairs, and nothing is
 * derived.
 */
package com.jallatec.tongxing.entities;

public class UnloadCountInfo {
    private String totalTime;
    private String certId;
    private String selfId;
    /**
     * The field starts with a capital letter, while its accessors give the property name
     * dischargingTimes. Mapping by field name and mapping by accessor name therefore expect
     * different keys.
     */
    private String DischargingTimes;
    private String areaId;
    private String unloadType;
    private String groupId;

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getCertId() {
        return certId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public String getSelfId() {
        return selfId;
    }

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }

    public String getDischargingTimes() {
        return DischargingTimes;
    }

    public void setDischargingTimes(String dischargingTimes) {
        // No this prefix is needed, because the parameter differs from the field only in the case
        // of its first letter.
        DischargingTimes = dischargingTimes;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getUnloadType() {
        return unloadType;
    }

    public void setUnloadType(String unloadType) {
        this.unloadType = unloadType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
