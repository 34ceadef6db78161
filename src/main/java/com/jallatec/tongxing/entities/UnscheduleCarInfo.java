/*
 * Groups unscheduled vehicles under one site name. Each vehicle's status values stay as the
 * server's text codes. The nested bean is static and only holds data, so it can be built on its
 * own.
 */
package com.jallatec.tongxing.entities;

import java.util.List;

/**
 * 未调度车辆：一个工地及其车辆（/schedule/indiplan/getNoPlanData的data）
 */
public class UnscheduleCarInfo {

    private String build_name;//工地名称
    /**
     * May be null when the site has no vehicle list, so callers should check before iterating.
     */
    private List<CarListBean> carList;//该工地的车辆

    public String getBuild_name() {
        return build_name;
    }

    public void setBuild_name(String build_name) {
        this.build_name = build_name;
    }

    public List<CarListBean> getCarList() {
        return carList;
    }

    public void setCarList(List<CarListBean> carList) {
        this.carList = carList;
    }

    /**
     * 一台未调度车辆，值均为文本（carType也是文本，与CarListEntities不同）
     */
    public static class CarListBean {

        private String selfId;//自编号
        private String certId;//车牌号
        private String mobile;//SIM卡号
        /**
         * Two codes mean offline, so a check must test both.
         */
        private String gprsStatus;//"0"/"5"离线
        /**
         * This is a string here, so it is compared as "9", not the number 9.
         */
        private String carType;//车辆类型，"9"搅拌车
        private String posStatus;//"1"已定位
        private String firstUnload_Time;//出厂时间
        /**
         * The code is stored without interpretation; its meanings are not defined in this class.
         */
        private String beaterStatus;//搅拌筒状态码
        private String accFlag;//"1"ACC开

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

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getGprsStatus() {
            return gprsStatus;
        }

        public void setGprsStatus(String gprsStatus) {
            this.gprsStatus = gprsStatus;
        }

        public String getCarType() {
            return carType;
        }

        public void setCarType(String carType) {
            this.carType = carType;
        }

        public String getPosStatus() {
            return posStatus;
        }

        public void setPosStatus(String posStatus) {
            this.posStatus = posStatus;
        }

        public String getFirstUnload_Time() {
            return firstUnload_Time;
        }

        public void setFirstUnload_Time(String firstUnload_Time) {
            this.firstUnload_Time = firstUnload_Time;
        }

        public String getBeaterStatus() {
            return beaterStatus;
        }

        public void setBeaterStatus(String beaterStatus) {
            this.beaterStatus = beaterStatus;
        }

        public String getAccFlag() {
            return accFlag;
        }

        public void setAccFlag(String accFlag) {
            this.accFlag = accFlag;
        }
    }
}
