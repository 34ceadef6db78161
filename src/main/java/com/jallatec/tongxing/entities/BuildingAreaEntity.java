/*
 * Maps one area from the server to an ORMLite table row: its id, name, shape type, point string,
 * radius, owning groups, purpose code and add time. The field names are the column names, so
 * renaming a field changes the schema.
 */
package com.jallatec.tongxing.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 区域（搅拌站、工地）实体，来自/building接口
 * Rows live in table building_area_entity with areaId as the primary key: queryById is given a
 * building or dasher id, which is that area's areaId, and createOrUpdate with an areaId that
 * already exists replaces that row.
 */
@DatabaseTable(tableName = "building_area_entity")
public class BuildingAreaEntity implements Serializable {

    /**
     * An int key defaults to 0 when it is never set, so a row saved without an id uses key 0.
     */
    @DatabaseField(id = true, unique = true)
    private int areaId;//区域Id，推送中的AREAID
    @DatabaseField
    private String areaName;//区域名称
    @DatabaseField
    private int areaType;//1圆形 2矩形（两个角点） 其他多边形
    /**
     * Circle: "E" + 11 characters of longitude + "N" + latitude. Others: "E<lon>N<lat>E<lon>N<lat>…".
     */
    @DatabaseField
    private String mars_Points;//火星坐标点
    /**
     * Kept for every row, whatever its type. For a non-circle area it simply keeps whatever value
     * was set, or 0.
     */
    @DatabaseField
    private double radius;//半径（米），圆形区域
    @DatabaseField
    private String groupId;//所属组Id
    @DatabaseField
    private String parentGroupId;//上级组Id
    /**
     * The purpose and customer_type codes are text, so they must be compared with string equality,
     * not as numbers.
     */
    @DatabaseField
    private String purpose;//"0"搅拌站
    @DatabaseField
    private String customer_type;//"1"搅拌站客户
    @DatabaseField
    private String addTime;//添加时间

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getAreaType() {
        return areaType;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    public String getMars_Points() {
        return mars_Points;
    }

    public void setMars_Points(String mars_Points) {
        this.mars_Points = mars_Points;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getParentGroupId() {
        return parentGroupId;
    }

    public void setParentGroupId(String parentGroupId) {
        this.parentGroupId = parentGroupId;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    /**
     * ORMLite reads and writes the columns through the fields themselves, so this value persists
     * even though the class offers no getter for it.
     */
    public void setCustomer_type(String customer_type) {
        this.customer_type = customer_type;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
