/*
 * Holds one vehicle's departure totals (transport count and total mileage) along with its plate
 * number, tree node id and group id. Every value is a String, so a count such as "12" must be
 * parsed before arithmetic, and each field stays null until set.
 */
package com.jallatec.tongxing.entities;

public class DepartureCountInfo {
    private String transportTimes;

    public String getTransportTimes() {
        return transportTimes;
    }

    public void setTransportTimes(String transportTimes) {
        this.transportTimes = transportTimes;
    }

    private String mileageTotal;

    public String getMileageTotal() {
        return mileageTotal;
    }

    public void setMileageTotal(String mileageTotal) {
        this.mileageTotal = mileageTotal;
    }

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

    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
