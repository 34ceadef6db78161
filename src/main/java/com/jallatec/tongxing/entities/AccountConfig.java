/*
 * Plain serializable holder for one account's profile and login values, with a getter and setter
 * for each field and a toString that prints them all.
 */
package com.jallatec.tongxing.entities;

import java.io.Serializable;

/**
 * Serializable lets instances pass through Java object serialization. Only the default constructor
 * exists, so every field stays null until its setter is called.
 */
public class AccountConfig implements Serializable {

    private String AppNickname;// 用户名称
    private String groupid;//  用户所属分组Id
    private String headname;//  头像名称
    private String randomKey;//  安全密钥
    private String sysid;//  用户Id
    private String onlineStatus;// 是否在线
    private String potraitName;// 头像名称

    private String account;
    private String pwd;

    public String getAppNickname() {
        return AppNickname;
    }

    /**
     * Assigns the capitalized field directly; the parameter differs from it only in case, so no
     * this qualifier is needed.
     */
    public void setAppNickname(String appNickname) {
        AppNickname = appNickname;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getHeadname() {
        return headname;
    }

    public void setHeadname(String headname) {
        this.headname = headname;
    }

    public String getRandomKey() {
        return randomKey;
    }

    public void setRandomKey(String randomKey) {
        this.randomKey = randomKey;
    }

    public String getSysid() {
        return sysid;
    }

    public void setSysid(String sysid) {
        this.sysid = sysid;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getPotraitName() {
        return potraitName;
    }

    public void setPotraitName(String potraitName) {
        this.potraitName = potraitName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation, so an unset field shows as null inside its quotes,
        // exactly like a field holding the literal text null.
        return "AccountConfig{" +
                "AppNickname='" + AppNickname + '\'' +
                ", groupid='" + groupid + '\'' +
                ", headname='" + headname + '\'' +
                ", randomKey='" + randomKey + '\'' +
                ", sysid='" + sysid + '\'' +
                ", onlineStatus='" + onlineStatus + '\'' +
                ", potraitName='" + potraitName + '\'' +
                ", account='" + account + '\'' +
                ", pwd='" + pwd + '\'' +
                '}';
    }
}
