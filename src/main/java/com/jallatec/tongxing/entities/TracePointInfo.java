/*
 * Carries one recorded point of a vehicle track: the position as two doubles and every other
 * reading, such as speed, mileage, door, oil and alarm text, as strings. Each field has a plain
 * get/set pair, and toString serves logging. Nothing is parsed or checked here, so the caller must
 * convert numeric readings.
 */
package com.jallatec.tongxing.entities;

public class TracePointInfo {
    /**
     * Primitive doubles start at 0.0, so a point whose coordinates were never set reads as 0.0,
     * 0.0 rather than null and would plot at that spot. A null check cannot tell it apart from a
     * real coordinate.
     */
    private double lon;
    private double lat;
    private String alarmdetail;
    /**
     * Spelled in lower case here, unlike accFlag in ScheduleCarState. A mapper that matches by
     * field or accessor name needs the key spelled this way.
     */
    private String accflag;
    /**
     * Two speed readings are held side by side as separate strings, this one and recorderspeed.
     * Nothing here chooses between them or converts either to a number.
     */
    private String speed;
    /**
     * The point time is text, so ordering points by it needs a parse or a fixed-width layout.
     */
    private String lasttime;
    private String direction;
    private String mile;
    private String doorstatus;
    private String recorderspeed;
    private String recorder_state;
    private String oil;
    private String reason;
    private String beaterStatus;

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getAlarmdetail() {
        return alarmdetail;
    }

    public void setAlarmdetail(String alarmdetail) {
        this.alarmdetail = alarmdetail;
    }

    public String getAccflag() {
        return accflag;
    }

    public void setAccflag(String accflag) {
        this.accflag = accflag;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getMile() {
        return mile;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public String getDoorstatus() {
        return doorstatus;
    }

    public void setDoorstatus(String doorstatus) {
        this.doorstatus = doorstatus;
    }

    public String getRecorderspeed() {
        return recorderspeed;
    }

    public void setRecorderspeed(String recorderspeed) {
        this.recorderspeed = recorderspeed;
    }

    public String getRecorder_state() {
        return recorder_state;
    }

    public void setRecorder_state(String recorder_state) {
        this.recorder_state = recorder_state;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getOil() {
        return oil;
    }

    public void setOil(String oil) {
        this.oil = oil;
    }

    public String getReason() {

        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getBeaterStatus() {
        return beaterStatus;
    }

    public void setBeaterStatus(String beaterStatus) {
        this.beaterStatus = beaterStatus;
    }

    /**
     * Prints lon and lat as bare numbers and all other fields in single quotes, so an unset string
     * shows as 'null'.
     */
    @Override
    public String toString() {
        return "TracePointInfo{" +
                "lon=" + lon +
                ", lat=" + lat +
                ", alarmdetail='" + alarmdetail + '\'' +
                ", accflag='" + accflag + '\'' +
                ", speed='" + speed + '\'' +
                ", lasttime='" + lasttime + '\'' +
                ", direction='" + direction + '\'' +
                ", mile='" + mile + '\'' +
                ", doorstatus='" + doorstatus + '\'' +
                ", recorderspeed='" + recorderspeed + '\'' +
                ", recorder_state='" + recorder_state + '\'' +
                ", oil='" + oil + '\'' +
                ", reason='" + reason + '\'' +
                ", beaterStatus='" + beaterStatus + '\'' +
                '}';
    }
}
