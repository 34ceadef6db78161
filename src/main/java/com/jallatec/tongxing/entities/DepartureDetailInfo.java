/*
 * Holds one vehicle's departure record: plate number, node id, in and out times at two points, and
 * unload start and end times. Times are plain strings with no format or ordering check, so an out
 * time earlier than its in time is stored as given.
 */
package com.jallatec.tongxing.entities;

public class DepartureDetailInfo {
    private String certId;

    public String getCertId() {
        return certId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    private String selfId;

    public String getSelfId() {
        return selfId;
    }

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }

    /**
     * The in and out times come in Dasher and Building pairs. Each value is set separately, so a
     * record can hold one half of a pair without the other.
     */
    private String intimeDasher;

    public String getIntimeDasher() {
        return intimeDasher;
    }

    public void setIntimeDasher(String intimeDasher) {
        this.intimeDasher = intimeDasher;
    }

    private String intimeBuilding;

    public String getIntimeBuilding() {
        return intimeBuilding;
    }

    public void setIntimeBuilding(String intimeBuilding) {
        this.intimeBuilding = intimeBuilding;
    }

    private String outtimeDasher;

    public String getOuttimeDasher() {
        return outtimeDasher;
    }

    public void setOuttimeDasher(String outtimeDasher) {
        this.outtimeDasher = outtimeDasher;
    }

    private String outtimeBuilding;

    public String getOuttimeBuilding() {
        return outtimeBuilding;
    }

    public void setOuttimeBuilding(String outtimeBuilding) {
        this.outtimeBuilding = outtimeBuilding;
    }

    /**
     * The unload end time is kept apart from unloadTime below, and nothing ties the two together.
     */
    private String unloadEndtime;

    public String getUnloadEndtime() {
        return unloadEndtime;
    }

    public void setUnloadEndtime(String unloadEndtime) {
        this.unloadEndtime = unloadEndtime;
    }

    private String unloadTime;

    public String getUnloadTime() {
        return unloadTime;
    }

    public void setUnloadTime(String unloadTime) {
        this.unloadTime = unloadTime;
    }

}
