/*
 * Stores one notification record in the notification_msg table through ORMLite. The columns are
 * mostly position and vehicle-status strings, plus a database-generated _id key and an isRead
 * flag. The _ID and ISREAD constants name those two columns so callers can query them by name. The
 * size property is not annotated, so it lives only in memory and in serialized copies, never in
 * the table.
 */
package com.jallatec.tongxing.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "notification_msg")
public class NotificationMsg implements Serializable{

	/**
	 * The string values match the field names _id and isRead exactly. With no columnName set,
	 * ORMLite uses those names as the column names, so renaming either field without changing its
	 * constant breaks any query built from the constant.
	 */
	public static final String _ID = "_id";
	public static final String ISREAD = "isRead";

	@DatabaseField
	private String POSDESC; 
	
	/**
	 * Holds 0 until ORMLite inserts the row and stores the generated key here. Update and delete
	 * by id use this value afterwards.
	 */
	@DatabaseField(generatedId = true)
    private int _id;
	public String getPOSDESC() {
		return POSDESC;
	}

	public void setPOSDESC(String pOSDESC) {
		POSDESC = pOSDESC;
	}

	@DatabaseField
	private String FUNCODE; 
	@DatabaseField
	private String TRACE; 
	/**
	 * CERTID and SELFID are separate columns, each copied through unchanged.
	 */
	@DatabaseField
	private String CERTID; 
	@DatabaseField
	private String SELFID; 
	@DatabaseField
	private String OPERID; 
	@DatabaseField
	private String SUBCODE; 
 
	public String getTRACE() {
		return TRACE;
	}

	public void setTRACE(String tRACE) {
		TRACE = tRACE;
	}

	public String getFUNCODE() {
		return FUNCODE;
	}

	public void setFUNCODE(String fUNCODE) {
		FUNCODE = fUNCODE;
	}

	public String getOPERID() {
		return OPERID;
	}

	public void setOPERID(String oPERID) {
		OPERID = oPERID;
	}
 

	public String getSUBCODE() {
		return SUBCODE;
	}

	public void setSUBCODE(String sUBCODE) {
		SUBCODE = sUBCODE;
	}

	public String getMOBILE() {
		return MOBILE;
	}

	public void setMOBILE(String mOBILE) {
		MOBILE = mOBILE;
	}

	@DatabaseField
	private String MOBILE; 
	@DatabaseField
	private String POSITIONRESULT; 
	
	@DatabaseField
	private String ALARMSOURCE; 
	@DatabaseField
	private String TIME; 
	@DatabaseField
	private String DETAIL; 
	/**
	 * LONGITUDE/LATITUDE and MARS_LON/MARS_LAT are two independent coordinate pairs, both held as
	 * text. Setting one pair does not touch the other, and each must be parsed before any numeric
	 * use.
	 */
	@DatabaseField
	private String LONGITUDE; 
	@DatabaseField
	private String LATITUDE; 
	@DatabaseField
	private String MARS_LON; 
	@DatabaseField
	private String MARS_LAT; 
	/**
	 * SPEED and RECORDER_SPEED are distinct columns with no link between them in this class.
	 */
	@DatabaseField
	private String SPEED; 
	

	public String getPOSITIONRESULT() {
		return POSITIONRESULT;
	}

	public void setPOSITIONRESULT(String pOSITIONRESULT) {
		POSITIONRESULT = pOSITIONRESULT;
	}

	

	public String getALARMSOURCE() {
		return ALARMSOURCE;
	}

	public void setALARMSOURCE(String aLARMSOURCE) {
		ALARMSOURCE = aLARMSOURCE;
	}

	public String getTIME() {
		return TIME;
	}

	public void setTIME(String tIME) {
		TIME = tIME;
	}

	public String getDETAIL() {
		return DETAIL;
	}

	public void setDETAIL(String dETAIL) {
		DETAIL = dETAIL;
	}

	public String getLONGITUDE() {
		return LONGITUDE;
	}

	public void setLONGITUDE(String lONGITUDE) {
		LONGITUDE = lONGITUDE;
	}

	public String getLATITUDE() {
		return LATITUDE;
	}

	public void setLATITUDE(String lATITUDE) {
		LATITUDE = lATITUDE;
	}

	public String getMARS_LON() {
		return MARS_LON;
	}

	public void setMARS_LON(String mARS_LON) {
		MARS_LON = mARS_LON;
	}

	public String getMARS_LAT() {
		return MARS_LAT;
	}

	public void setMARS_LAT(String mARS_LAT) {
		MARS_LAT = mARS_LAT;
	}

	public String getSPEED() {
		return SPEED;
	}

	public void setSPEED(String sPEED) {
		SPEED = sPEED;
	}

	public String getDIRECTION() {
		return DIRECTION;
	}

	public void setDIRECTION(String dIRECTION) {
		DIRECTION = dIRECTION;
	}

	public String getHEIGHT() {
		return HEIGHT;
	}

	public void setHEIGHT(String hEIGHT) {
		HEIGHT = hEIGHT;
	}

	public String getRECORDER_SPEED() {
		return RECORDER_SPEED;
	}

	public void setRECORDER_SPEED(String rECORDER_SPEED) {
		RECORDER_SPEED = rECORDER_SPEED;
	}

	public String getMILE() {
		return MILE;
	}

	public void setMILE(String mILE) {
		MILE = mILE;
	}

	public String getCARRYFLAG() {
		return CARRYFLAG;
	}

	public void setCARRYFLAG(String cARRYFLAG) {
		CARRYFLAG = cARRYFLAG;
	}

	public String getACCFLAG() {
		return ACCFLAG;
	}

	public void setACCFLAG(String aCCFLAG) {
		ACCFLAG = aCCFLAG;
	}

	public String getBEATERSTATUS() {
		return BEATERSTATUS;
	}

	public void setBEATERSTATUS(String bEATERSTATUS) {
		BEATERSTATUS = bEATERSTATUS;
	}

	public String getCHECKFLAG() {
		return CHECKFLAG;
	}

	public void setCHECKFLAG(String cHECKFLAG) {
		CHECKFLAG = cHECKFLAG;
	}

	public String getSERIOUSFLAG() {
		return SERIOUSFLAG;
	}

	public void setSERIOUSFLAG(String sERIOUSFLAG) {
		SERIOUSFLAG = sERIOUSFLAG;
	}

	

	public String getCERTID() {
		return CERTID;
	}

	public void setCERTID(String cERTID) {
		CERTID = cERTID;
	}

	public String getCERTCOLOR() {
		return CERTCOLOR;
	}

	public void setCERTCOLOR(String cERTCOLOR) {
		CERTCOLOR = cERTCOLOR;
	}

	public String getSELFID() {
		return SELFID;
	}

	public void setSELFID(String sELFID) {
		SELFID = sELFID;
	}

	public String getGROUPID() {
		return GROUPID;
	}

	public void setGROUPID(String gROUPID) {
		GROUPID = gROUPID;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}

	 
	@DatabaseField
	private String DIRECTION; 
	@DatabaseField
	private String HEIGHT; 
	@DatabaseField
	private String RECORDER_SPEED; 
	@DatabaseField
	private String MILE; 
	@DatabaseField
	private String CARRYFLAG; 
	@DatabaseField
	private String ACCFLAG; 
	@DatabaseField
	private String BEATERSTATUS; 
	@DatabaseField
	private String CHECKFLAG; 
	@DatabaseField
	private String SERIOUSFLAG; 

	@DatabaseField
	private String CERTCOLOR; 
	@DatabaseField
	private String GROUPID; 
	@DatabaseField
	private String USERNAME; 

 
	/**
	 * Lower-case column name account, unlike the upper-case columns around it. Queries must use
	 * this exact spelling.
	 */
	@DatabaseField
	private String account;
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	/**
	 * Because of the is-prefix, the JavaBean property here is read. ORMLite maps the field itself,
	 * however, so the column stays isRead, matching ISREAD.
	 */
	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	/**
	 * A boolean field starts as false, so a new message is stored as unread unless setRead(true)
	 * is called before create.
	 */
	@DatabaseField
	private boolean isRead;
	
	/**
	 * Not annotated, so ORMLite neither writes nor loads it, and an object read from the table has
	 * size null. It is not transient, so it does survive Java serialization.
	 */
	private String size;

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

}
