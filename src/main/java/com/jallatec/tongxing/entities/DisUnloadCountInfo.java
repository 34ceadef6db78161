/*
 * A plain bean for one row of the overdue-unload statistics, with a getter and a setter for each
 * field and no logic. Each field stays null until it is set. The two time fields are kept as
 * received and never parsed.
 */
package com.jallatec.tongxing.entities;

/**
 * 超时未卸料统计的一行（/unloadOver/UnloadOverTime的data）。All values are text as the server sends them.
 */
public class DisUnloadCountInfo {

    private String certId;//车牌号
    private String selfId;//自编号
    private String groupId;//所属业户
    private String areaName;//工地名称
    /**
     * Entry and alarm times are strings, so sorting them compares text, not time, unless the
     * caller parses them.
     */
    private String areaEntrance;//进入工地时间
    private String alarmTime;//报警时间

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

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaEntrance() {
        return areaEntrance;
    }

    public void setAreaEntrance(String areaEntrance) {
        this.areaEntrance = areaEntrance;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }
}
