/*
 * Holds one vehicle node of the vehicle tree together with its latest reported position and
 * status, and maps it to the ORMLite table car_list_entities, keyed by the SIM number in mobile.
 * Fields marked @DatabaseField are stored as columns; areaId, carState and isChecked have no such
 * annotation and live only in memory. Four fields also carry the tree annotations for label, id,
 * parent id and leaf flag, so the same object serves as a table row and as a tree node. Most
 * readings are kept as strings, so callers must parse them before doing arithmetic. Setters assign
 * the value as given, with no checks or conversion.
 */
package com.jallatec.tongxing.entities;

import com.jallatec.tongxing.widgets.treeview.annotation.TreeNodeId;
import com.jallatec.tongxing.widgets.treeview.annotation.TreeNodeLabel;
import com.jallatec.tongxing.widgets.treeview.annotation.TreeNodePid;
import com.jallatec.tongxing.widgets.treeview.annotation.TreeNodePidDataLeaf;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 车辆树实体类json
 */
@DatabaseTable(tableName = "car_list_entities")
public class CarListEntities {

    /**
     * Primary key column, so two objects with the same mobile map to the same row. unique = true
     * adds a uniqueness constraint on top of that.
     */
    @DatabaseField(id = true, unique = true)
    private String mobile;//车SIM卡号

    private String areaId;//区域Id
    /**
     * Also unannotated, so the playback selection is kept only in memory, and a row read from the
     * table starts at 0.
     */
    private int carState;//1勾选轨迹回放 0不勾选轨迹回放
    @DatabaseField
    private String accFlag;//""启动,
    @DatabaseField
    private String beaterStatus;//""脱机,
    @DatabaseField
    private int carType;//1,
    @DatabaseField
    private int certColor;//4,
    @TreeNodeLabel//关键字段，一定要注解
    @DatabaseField
    private String certId;//"车牌号",
    @DatabaseField
    private String direction; //方向

    @DatabaseField
    private String firstUnload_Time;//出厂时间
    @TreeNodePid//pid关键字段，一样要注解
    @DatabaseField
    private String groupId;//""101",
    @DatabaseField
    private String groupName;//""根树",
    @DatabaseField
    private String iconCls;//""g_map_black",
    /**
     * Boolean column, so a record built without calling setLeaf has false here.
     */
    @TreeNodePidDataLeaf//设置是否是叶子结点一般情况下可以不用，如果自己写生成树型结构的方法时用到，与叶子结点判断算法有关
    @DatabaseField
    private boolean leaf;//false,
    @DatabaseField
    private int modelId; //0,
    @DatabaseField
    private int nodeType;//0,
    @DatabaseField
    private String posStatus;//""脱机,
    /**
     * Node id for the tree. Unlike mobile it is not the table key and has no unique constraint, so
     * the table itself does not stop two rows sharing a selfId.
     */
    @TreeNodeId //id关键字段，一样要注解
    @DatabaseField
    private String selfId;//""101",
    @DatabaseField
    private int selfIdSort;//0,
    @DatabaseField
    private String text;//""分组一",
    @DatabaseField
    private String unload_Num;//""0,0,0",
    @DatabaseField
    private String userName;//""

    /**
     * The location values are text, not numbers, so map code must check them for null before
     * parsing them into doubles.
     */
    @DatabaseField//没有跳转位置前时间什么的为空
    private String mars_loctime; //时间
    @DatabaseField//没有跳转位置前经度为null
    private String mars_lon;       //经度
    @DatabaseField//没有跳转位置前经纬度为null
    private String mars_lat;
    @DatabaseField
    private String cameraids; //音视频通道关联的摄像头Id
    @DatabaseField
    private String gprsStatus;//判断车辆是否在线

    @DatabaseField
    private String last_total_mile;


    /**
     * Speed, height, recorder speed and oil are text columns as well. This class does no unit
     * conversion or validation on them.
     */
    @DatabaseField
    private String speed; //速度
    @DatabaseField
    private String height; //高程
    @DatabaseField
    private String recorder_speed; //影音记录仪提取的速度速度
    @DatabaseField
    private String carryflag;

    @DatabaseField
    private String oil;//油量


    /**
     * This is an int column, so an unset driver id is stored as 0 rather than null. The accessors
     * below box and unbox it.
     */
    @DatabaseField
    private int login_PosId;   //驾驶员Id
    @DatabaseField
    private String login_PosName; //驾驶员姓名

    /**
     * In-memory selection flag that is never stored, so a row read from the table has false.
     */
    private boolean isChecked;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public int getCarState() {
        return carState;
    }

    public void setCarState(int carState) {
        this.carState = carState;
    }

    public String getAccFlag() {
        return accFlag;
    }

    public void setAccFlag(String accFlag) {
        this.accFlag = accFlag;
    }

    public String getBeaterStatus() {
        return beaterStatus;
    }

    public void setBeaterStatus(String beaterStatus) {
        this.beaterStatus = beaterStatus;
    }

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public int getCertColor() {
        return certColor;
    }

    public void setCertColor(int certColor) {
        this.certColor = certColor;
    }

    public String getCertId() {
        return certId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getIconCls() {
        return iconCls;
    }

    public void setIconCls(String iconCls) {
        this.iconCls = iconCls;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    /**
     * Returns the primary key. Calling setMobile on a loaded object changes which row later
     * updates by id will target.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public String getPosStatus() {
        return posStatus;
    }

    public void setPosStatus(String posStatus) {
        this.posStatus = posStatus;
    }

    public String getSelfId() {
        return selfId;
    }

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }

    public int getSelfIdSort() {
        return selfIdSort;
    }

    public void setSelfIdSort(int selfIdSort) {
        this.selfIdSort = selfIdSort;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUnload_Num() {
        return unload_Num;
    }

    public void setUnload_Num(String unload_Num) {
        this.unload_Num = unload_Num;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Writes the isChecked field. The parameter is named checked, so it does not shadow the field
     * and no this. prefix is needed.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getMars_loctime() {
        return mars_loctime;
    }

    public void setMars_loctime(String mars_loctime) {
        this.mars_loctime = mars_loctime;
    }

    public String getMars_lon() {
        return mars_lon;
    }

    public void setMars_lon(String mars_lon) {
        this.mars_lon = mars_lon;
    }

    public String getMars_lat() {
        return mars_lat;
    }

    public void setMars_lat(String mars_lat) {
        this.mars_lat = mars_lat;
    }

    public String getCameraids() {
        return cameraids;
    }

    public void setCameraids(String cameraids) {
        this.cameraids = cameraids;
    }

    public String getGprsStatus() {
        return gprsStatus;
    }

    public void setGprsStatus(String gprsStatus) {
        this.gprsStatus = gprsStatus;
    }

    public String getFirstUnload_Time() {
        return firstUnload_Time;
    }

    public void setFirstUnload_Time(String firstUnload_Time) {
        this.firstUnload_Time = firstUnload_Time;
    }



    /**
     * Autoboxes the int field, so this never returns null. An unset id comes back as 0.
     */
    public Integer getLogin_PosId() {
        return login_PosId;
    }

    /**
     * Auto-unboxing means that passing null throws NullPointerException instead of clearing the
     * id.
     */
    public void setLogin_PosId(Integer login_PosId) {
        this.login_PosId = login_PosId;
    }

    public String getLogin_PosName() {
        return login_PosName;
    }

    public void setLogin_PosName(String login_PosName) {
        this.login_PosName = login_PosName;
    }
    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getRecorder_speed() {
        return recorder_speed;
    }

    public void setRecorder_speed(String recorder_speed) {
        this.recorder_speed = recorder_speed;
    }

    public String getLast_total_mile() {
        return last_total_mile;
    }

    public void setLast_total_mile(String last_total_mile) {
        this.last_total_mile = last_total_mile;
    }

    public String getCarryflag() {
        return carryflag;
    }

    public void setCarryflag(String carryflag) {
        this.carryflag = carryflag;
    }

    public String getOil() {
        return oil;
    }

    public void setOil(String oil) {
        this.oil = oil;
    }

    /**
     * Prints every field except areaId, including the in-memory carState and isChecked. A null
     * string shows inside quotes, for example mars_lon='null'.
     */
    @Override
    public String toString() {
        return "CarListEntities{" +
                "accFlag='" + accFlag + '\'' +
                ", beaterStatus='" + beaterStatus + '\'' +
                ", carType=" + carType +
                ", certColor=" + certColor +
                ", certId='" + certId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", iconCls='" + iconCls + '\'' +
                ", leaf=" + leaf +
                ", mobile='" + mobile + '\'' +
                ", modelId=" + modelId +
                ", nodeType=" + nodeType +
                ", posStatus='" + posStatus + '\'' +
                ", selfId='" + selfId + '\'' +
                ", selfIdSort=" + selfIdSort +
                ", text='" + text + '\'' +
                ", unload_Num='" + unload_Num + '\'' +
                ", userName='" + userName + '\'' +
                ", mars_loctime='" + mars_loctime + '\'' +
                ", mars_lon='" + mars_lon + '\'' +
                ", mars_lat='" + mars_lat + '\'' +
                ", cameraids='" + cameraids + '\'' +
                ", gprsStatus='" + gprsStatus + '\'' +
                ", firstUnload_Time='" + firstUnload_Time + '\'' +
                ", login_PosId=" + login_PosId +
                ", login_PosName='" + login_PosName + '\'' +
                ", direction='" + direction + '\'' +
                ", speed='" + speed + '\'' +
                ", height='" + height + '\'' +
                ", recorder_speed='" + recorder_speed + '\'' +
                ", last_total_mile='" + last_total_mile + '\'' +
                ", carryflag='" + carryflag + '\'' +
                ", oil='" + oil + '\'' +
                ", carState=" + carState +
                ", isChecked=" + isChecked +
                '}';
    }
}
