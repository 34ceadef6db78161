/*
 * ORMLite entity stored in the alarm_type table, one row per alarm type keyed by alarmId, with a
 * getter and setter for each column.
 */
package com.jallatec.tongxing.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * No field gives a columnName, so each column takes its Java field name.
 */
@DatabaseTable(tableName = "alarm_type")
public class AlarmType implements Serializable {

    /**
     * id = true makes alarmId the primary key, so a Dao's createOrUpdate or queryForId on this
     * class matches rows by it.
     */
    @DatabaseField(id = true, unique = true)
    private String alarmId;//: "2", 超速报警
    @DatabaseField
    private String alarmName;//: "超速报警",
    /**
     * allow_Close, choosed and choosed_User are Strings holding text such as "false", so they must
     * be compared as strings rather than read as booleans.
     */
    @DatabaseField
    private String allow_Close;//: "false", //是否允许报警关闭
    @DatabaseField
    private String choosed;//: "false", //是否被默认选择
    @DatabaseField
    private String choosed_User;//: "false", //是否被用户选择
    @DatabaseField
    private String content;//: "当前速度超过阀值", //监控内容
    @DatabaseField
    private String platAlarm;//: "2", //报警ID，与平台报警id不一样
    @DatabaseField
    private String platAlarm_Tip;//: "TK",
    /**
     * Primitive int, so a row saved without setting it stores 0.
     */
    @DatabaseField
    private int showId;//可选的报警类型都分配一个ID（方便显示）

    @DatabaseField
    private String termType;//: "I",
    /**
     * Unlike the flags above, isShow is a real boolean. Following JavaBean naming, its accessors
     * are isShow() and setShow(), and it is false when unset.
     */
    @DatabaseField
    private boolean isShow;

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getAllow_Close() {
        return allow_Close;
    }

    public void setAllow_Close(String allow_Close) {
        this.allow_Close = allow_Close;
    }

    public String getChoosed() {
        return choosed;
    }

    public void setChoosed(String choosed) {
        this.choosed = choosed;
    }

    public String getChoosed_User() {
        return choosed_User;
    }

    public void setChoosed_User(String choosed_User) {
        this.choosed_User = choosed_User;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPlatAlarm() {
        return platAlarm;
    }

    public void setPlatAlarm(String platAlarm) {
        this.platAlarm = platAlarm;
    }

    public String getPlatAlarm_Tip() {
        return platAlarm_Tip;
    }

    public void setPlatAlarm_Tip(String platAlarm_Tip) {
        this.platAlarm_Tip = platAlarm_Tip;
    }

    public int getShowId() {
        return showId;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public String getTermType() {
        return termType;
    }

    public void setTermType(String termType) {
        this.termType = termType;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
