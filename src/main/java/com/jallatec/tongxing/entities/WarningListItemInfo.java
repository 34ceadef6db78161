/*
 * Stores one alarm record as strings: position, alarm detail and id, vehicle ids, time, two speed
 * readings, address, beaterStatus and accflag. Each field has a plain get/set pair, and toString
 * serves logging. It has the same fields and printed form as WarningListInfo.WarningListBean, yet
 * the two are separate types. A value of one cannot be assigned to the other, and edits to one
 * class are not carried to the other.
 */
package com.jallatec.tongxing.entities;

import java.io.Serializable;

//生产车辆预警和监控预警  获取到的预警信息
public class WarningListItemInfo implements Serializable {
    private String lon;//经度
    /**
     * Latitude and longitude stay text, so both must be parsed before plotting, and nothing checks
     * that they are present together.
     */
    private String lat;
    private String alarmdetail;//报警信息
    private String alarmid;
    private String certid;     //车架号
    /**
     * The alarm time is a string with no enforced format, so ordering alarms by it is a text
     * comparison unless the caller parses it.
     */
    private String alarmtime;
    /**
     * This field and recorder_speed are separate strings, and neither is preferred or converted
     * here.
     */
    private String speed;
    private String recorder_speed;
    private String address;
    private String selfid;
    private String beaterStatus;
    private String accflag;

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getAlarmdetail() {
        return alarmdetail;
    }

    public void setAlarmdetail(String alarmdetail) {
        this.alarmdetail = alarmdetail;
    }

    public String getAlarmid() {
        return alarmid;
    }

    public void setAlarmid(String alarmid) {
        this.alarmid = alarmid;
    }

    public String getCertid() {
        return certid;
    }

    public void setCertid(String certid) {
        this.certid = certid;
    }

    public String getAlarmtime() {
        return alarmtime;
    }

    public void setAlarmtime(String alarmtime) {
        this.alarmtime = alarmtime;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getRecorder_speed() {
        return recorder_speed;
    }

    public void setRecorder_speed(String recorder_speed) {
        this.recorder_speed = recorder_speed;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSelfid() {
        return selfid;
    }

    public void setSelfid(String selfid) {
        this.selfid = selfid;
    }

    public String getBeaterStatus() {
        return beaterStatus;
    }

    public void setBeaterStatus(String beaterStatus) {
        this.beaterStatus = beaterStatus;
    }

    public String getAccflag() {
        return accflag;
    }

    public void setAccflag(String accflag) {
        this.accflag = accflag;
    }

    /**
     * Wraps each value in single quotes, numbers included, since every field is a String, so an
     * unset one prints as 'null'.
     */
    @Override
    public String toString() {
        return "WarningListItemInfo{" +
                "lon='" + lon + '\'' +
                ", lat='" + lat + '\'' +
                ", alarmdetail='" + alarmdetail + '\'' +
                ", alarmid='" + alarmid + '\'' +
                ", certid='" + certid + '\'' +
                ", alarmtime='" + alarmtime + '\'' +
                ", speed='" + speed + '\'' +
                ", recorder_speed='" + recorder_speed + '\'' +
                ", address='" + address + '\'' +
                ", selfid='" + selfid + '\'' +
                ", beaterStatus='" + beaterStatus + '\'' +
                ", accflag='" + accflag + '\'' +
                '}';
    }
}
