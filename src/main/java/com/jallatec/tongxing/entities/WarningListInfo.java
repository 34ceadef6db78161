/*
 * Wraps one vehicle's alarm list: certid names the vehicle, and the list holds WarningListBean
 * entries, each a flat set of alarm readings with get/set pairs. Both classes implement
 * Serializable, so Java serialization can write an instance whole. That succeeds only if the
 * runtime List and every entry are serializable too; java.util.ArrayList is, but the List
 * interface does not require it. Nothing here filters or sorts the alarms.
 */
package com.jallatec.tongxing.entities;

import java.io.Serializable;
import java.util.List;

//生产车辆预警和监控预警  获取到的预警信息
public class WarningListInfo implements Serializable {
    private String certid;
    /**
     * The field is named tAlarms, while its accessors are getWarnList and setWarnList. A mapper
     * reading fields expects the key tAlarms, and one reading accessors expects warnList, so
     * renaming either side changes which key fills it. The field is null until set, so callers
     * must check before iterating.
     */
    private List<WarningListBean> tAlarms;

    public String getCertid() {
        return certid;
    }

    public void setCertid(String certid) {
        this.certid = certid;
    }

    public List<WarningListBean> getWarnList() {
        return tAlarms;
    }

    public void setWarnList(List<WarningListBean> tAlarms) {
        this.tAlarms = tAlarms;
    }

    /**
     * Static, so entries can be created and deserialized without an enclosing WarningListInfo.
     */
    public static class WarningListBean implements Serializable {
        /**
         * Coordinates are strings here, unlike the doubles in TracePointInfo, and need parsing
         * before any map use. An unparsable value fails at that step.
         */
        private String lon;//经度
        private String lat;
        private String alarmdetail;//报警信息
        private String alarmid;
        private String certid;     //车架号
        private String alarmtime;
        private String speed;
        private String recorder_speed;
        private String address;
        private String selfid;
        private String beaterStatus;
        /**
         * This flag is text, so compare it as a string rather than as a number.
         */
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
         * The label says WarningListItemInfo, the same as the separate top-level class, so a
         * logged line does not show which of the two produced it.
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
}
