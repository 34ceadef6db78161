/*
 * Holds one vehicle's dispatch and delivery state as a Serializable bean. Each field has a plain
 * get/set pair, nothing is checked or derived, and toString prints every field for logging. Times,
 * mileages and statuses are kept as text, so any arithmetic, comparison or date handling happens
 * in the caller after parsing. The int fields start at 0 and the String fields at null until they
 * are set. No serialVersionUID is declared, so the runtime derives one from the class shape, and
 * adding, removing or retyping a field changes it.
 */
package com.jallatec.tongxing.entities;

import java.io.Serializable;

//实体类
public class ScheduleCarState implements Serializable {
    /**
     * Times in this class, such as this one, posTime, login_Time and planTime, are free-form
     * strings. Comparing them as text follows time order only when all values share one
     * fixed-width layout.
     */
    private String endTime;
    private String driverName;
    private String operId;
    /**
     * Stored as an int, so an absent value and a real 0 both read as 0 through getCertColor.
     */
    private int certColor;
    private String remark;
    private String selfId;
    private String qc;
    /**
     * Vehicle identifiers come as text in certId and selfId. The unload and alarm entities also
     * carry them as Strings, so matching across those types is a string equality check.
     */
    private String certId;
    private String projectCmpy;
    private String projectPart;
    private String mobile;
    /**
     * The accessor names keep the field's underscore and capital, as in getBuilding_Id, so
     * bean-style property names derived from them keep it too. Renaming the field or its accessors
     * changes the key that any mapper uses to fill it.
     */
    private String building_Id;
    private String building_Name;
    private String linkMan;
    /**
     * Kept as text, like the beater status fields on track points and alarm entries, which are
     * separate String fields with no link to this one.
     */
    private String beaterStatus;//搅拌状态
    private String intensityLevel;
    private String firstUnload_Time;
    private String logout_DashTime;
    /**
     * Compared as text. The three states named beside it are not enforced here, so any string,
     * including null, can be stored.
     */
    private String assignStatus;//待命接受派车 正常让车 异常让车
    private String dasher_Name;
    private String groupId;
    private String gprsStatus;
    private String dasher_Id;
    private String taskName;
    private String deliveryId;
    /**
     * Kept apart from sortTime, and neither is set from the other. A caller that orders vehicles
     * must choose which string to use.
     */
    private String posTime;//定位时间
    private String sszdlj;
    /**
     * Mileage is text here and in login_Mile_0 and login_Mile_1, so a difference between two
     * readings needs both parsed first. A non-numeric value fails at that parsing step, not when
     * it is set.
     */
    private String totalmile;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getOperId() {
        return operId;
    }

    public void setOperId(String operId) {
        this.operId = operId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getCertColor() {
        return certColor;
    }

    public void setCertColor(int certColor) {
        this.certColor = certColor;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSelfId() {
        return selfId;
    }

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }

    public String getBuilding_Name() {
        return building_Name;
    }

    public void setBuilding_Name(String building_Name) {
        this.building_Name = building_Name;
    }

    public String getProjectPart() {
        return projectPart;
    }

    public void setProjectPart(String projectPart) {
        this.projectPart = projectPart;
    }

    public String getIntensityLevel() {
        return intensityLevel;
    }

    public void setIntensityLevel(String intensityLevel) {
        this.intensityLevel = intensityLevel;
    }

    public String getBeaterStatus() {
        return beaterStatus;
    }

    public void setBeaterStatus(String beaterStatus) {
        this.beaterStatus = beaterStatus;
    }

    public String getFirstUnload_Time() {
        return firstUnload_Time;
    }

    public void setFirstUnload_Time(String firstUnload_Time) {
        this.firstUnload_Time = firstUnload_Time;
    }

    public String getLogout_DashTime() {
        return logout_DashTime;
    }

    public void setLogout_DashTime(String logout_DashTime) {
        this.logout_DashTime = logout_DashTime;
    }

    public String getAssignStatus() {
        return assignStatus;
    }

    public void setAssignStatus(String assignStatus) {
        this.assignStatus = assignStatus;
    }

    public String getDasher_Name() {
        return dasher_Name;
    }

    public void setDasher_Name(String dasher_Name) {
        this.dasher_Name = dasher_Name;
    }

    public String getBuilding_Id() {
        return building_Id;
    }

    public void setBuilding_Id(String building_Id) {
        this.building_Id = building_Id;
    }

    public String getProjectCmpy() {
        return projectCmpy;
    }

    public void setProjectCmpy(String projectCmpy) {
        this.projectCmpy = projectCmpy;
    }

    public int getLoad_Distance() {
        return load_Distance;
    }

    public void setLoad_Distance(int load_Distance) {
        this.load_Distance = load_Distance;
    }

    public String getPrintStatus() {
        return printStatus;
    }

    public void setPrintStatus(String printStatus) {
        this.printStatus = printStatus;
    }

    /**
     * Any int is accepted, because the setter applies no range.
     */
    public int getDrivered_Pct() {
        return drivered_Pct;
    }

    public void setDrivered_Pct(int drivered_Pct) {
        this.drivered_Pct = drivered_Pct;
    }

    public int getUndriver_Dist() {
        return undriver_Dist;
    }

    public void setUndriver_Dist(int undriver_Dist) {
        this.undriver_Dist = undriver_Dist;
    }

    /**
     * Like the other counts, this is an int that stays 0 until set, so a missing count and a real
     * zero look the same.
     */
    public int getMe_EndCount() {
        return me_EndCount;
    }

    public void setMe_EndCount(int me_EndCount) {
        this.me_EndCount = me_EndCount;
    }

    public int getMe_OutCount() {
        return me_OutCount;
    }

    public void setMe_OutCount(int me_OutCount) {
        this.me_OutCount = me_OutCount;
    }

    public String getLogin_Mile_0() {
        return login_Mile_0;
    }

    public void setLogin_Mile_0(String login_Mile_0) {
        this.login_Mile_0 = login_Mile_0;
    }

    public String getLogin_Mile_1() {
        return login_Mile_1;
    }

    public void setLogin_Mile_1(String login_Mile_1) {
        this.login_Mile_1 = login_Mile_1;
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

    public String getQc() {
        return qc;
    }

    public void setQc(String qc) {
        this.qc = qc;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getGprsStatus() {
        return gprsStatus;
    }

    public void setGprsStatus(String gprsStatus) {
        this.gprsStatus = gprsStatus;
    }

    public String getDasher_Id() {
        return dasher_Id;
    }

    public void setDasher_Id(String dasher_Id) {
        this.dasher_Id = dasher_Id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getSszdlj() {
        return sszdlj;
    }

    public void setSszdlj(String sszdlj) {
        this.sszdlj = sszdlj;
    }

    public String getPosTime() {
        return posTime;
    }

    public void setPosTime(String posTime) {
        this.posTime = posTime;
    }

    public String getAlarmFlag() {
        return alarmFlag;
    }

    public void setAlarmFlag(String alarmFlag) {
        this.alarmFlag = alarmFlag;
    }

    public String getSortTime() {
        return sortTime;
    }

    public void setSortTime(String sortTime) {
        this.sortTime = sortTime;
    }

    public String getTotalmile() {
        return totalmile;
    }

    public void setTotalmile(String totalmile) {
        this.totalmile = totalmile;
    }

    public void setZhidan(String zhidan) {
        this.zhidan = zhidan;
    }

    public int getProd_Line() {
        return prod_Line;
    }

    public void setProd_Line(int prod_Line) {
        this.prod_Line = prod_Line;
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    /**
     * These fields are declared after many of their accessors. Java lets a field be used anywhere
     * in its class, so moving them changes only readability.
     */
    private int load_Distance;
    private int drivered_Pct;
    private int undriver_Dist;
    private int me_EndCount;
    private int me_OutCount;
    private String alarmFlag;
    private String sortTime;
    private String zhidan;
    private int prod_Line;
    private String planTime;
    private String taskId;
    private String recipeNo;
    private String tld;

    private String workMethod;
    /**
     * These are plain int counters with no relation between them enforced here. Setting endCount
     * does not touch planCount or outCount, so callers keep any such relation themselves.
     */
    private int pourNum;
    private int planCount;
    private int endCount;
    private int outCount;
    private String posStatus;
    private String login_Time;
    private String carType;
    private String printStatus;
    private String login_Mile_0;
    private String login_Mile_1;

    public String getZhidan() {
        return zhidan;
    }


    public String getWorkMethod() {
        return workMethod;
    }

    public void setWorkMethod(String workMethod) {
        this.workMethod = workMethod;
    }

    public int getPourNum() {
        return pourNum;
    }

    public void setPourNum(int pourNum) {
        this.pourNum = pourNum;
    }

    public int getPlanCount() {
        return planCount;
    }

    public void setPlanCount(int planCount) {
        this.planCount = planCount;
    }

    public int getEndCount() {
        return endCount;
    }

    public void setEndCount(int endCount) {
        this.endCount = endCount;
    }

    public int getOutCount() {
        return outCount;
    }

    public void setOutCount(int outCount) {
        this.outCount = outCount;
    }

    /**
     * Held as a String, so a test for the on state compares against the text "1". For example,
     * "1".equals(getAccFlag()) returns false instead of throwing when the flag is null.
     */
    private String accFlag;    //acc状态  0== 关   1== 开

    public String getPosStatus() {
        return posStatus;
    }

    public void setPosStatus(String posStatus) {
        this.posStatus = posStatus;
    }

    public String getLogin_Time() {
        return login_Time;
    }

    public void setLogin_Time(String login_Time) {
        this.login_Time = login_Time;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getAccFlag() {
        return accFlag;
    }

    public void setAccFlag(String accFlag) {
        this.accFlag = accFlag;
    }

    public String getPlanTime() {
        return planTime;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getRecipeNo() {
        return recipeNo;
    }

    public void setRecipeNo(String recipeNo) {
        this.recipeNo = recipeNo;
    }

    public String getTld() {
        return tld;
    }

    public void setTld(String tld) {
        this.tld = tld;
    }

    /**
     * Builds one line with every field as name=value, strings in single quotes and ints bare. A
     * null String prints as 'null', so remark=null and remark holding the text null both show as
     * remark='null'. The printed order follows this method, not the declarations, and a new field
     * appears only if it is added here by hand.
     */
    @Override
    public String toString() {
        return "ScheduleCarState{" +
                "endTime='" + endTime + '\'' +
                ", driverName='" + driverName + '\'' +
                ", operId='" + operId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", certColor=" + certColor +
                ", remark='" + remark + '\'' +
                ", selfId='" + selfId + '\'' +
                ", building_Name='" + building_Name + '\'' +
                ", projectPart='" + projectPart + '\'' +
                ", intensityLevel='" + intensityLevel + '\'' +
                ", beaterStatus='" + beaterStatus + '\'' +
                ", firstUnload_Time='" + firstUnload_Time + '\'' +
                ", logout_DashTime='" + logout_DashTime + '\'' +
                ", assignStatus='" + assignStatus + '\'' +
                ", dasher_Name='" + dasher_Name + '\'' +
                ", building_Id='" + building_Id + '\'' +
                ", projectCmpy='" + projectCmpy + '\'' +
                ", load_Distance=" + load_Distance +
                ", printStatus='" + printStatus + '\'' +
                ", drivered_Pct=" + drivered_Pct +
                ", undriver_Dist=" + undriver_Dist +
                ", me_EndCount=" + me_EndCount +
                ", me_OutCount=" + me_OutCount +
                ", login_Mile_0='" + login_Mile_0 + '\'' +
                ", login_Mile_1='" + login_Mile_1 + '\'' +
                ", certId='" + certId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", qc='" + qc + '\'' +
                ", linkMan='" + linkMan + '\'' +
                ", gprsStatus='" + gprsStatus + '\'' +
                ", dasher_Id='" + dasher_Id + '\'' +
                ", taskName='" + taskName + '\'' +
                ", sszdlj='" + sszdlj + '\'' +
                ", posTime='" + posTime + '\'' +
                ", alarmFlag='" + alarmFlag + '\'' +
                ", sortTime='" + sortTime + '\'' +
                ", totalmile='" + totalmile + '\'' +
                ", zhidan='" + zhidan + '\'' +
                ", prod_Line=" + prod_Line +
                ", deliveryId='" + deliveryId + '\'' +
                ", planTime='" + planTime + '\'' +
                ", taskId='" + taskId + '\'' +
                ", recipeNo='" + recipeNo + '\'' +
                ", tld='" + tld + '\'' +
                ", workMethod='" + workMethod + '\'' +
                ", pourNum=" + pourNum +
                ", planCount=" + planCount +
                ", endCount=" + endCount +
                ", outCount=" + outCount +
                ", posStatus='" + posStatus + '\'' +
                ", login_Time='" + login_Time + '\'' +
                ", carType='" + carType + '\'' +
                ", accFlag='" + accFlag + '\'' +
                '}';
    }
}
