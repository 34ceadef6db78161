/*
 * Stores one row of the indiplan_msg table through ORMLite. Every persisted value is a String
 * column except the integer key _id, which the database generates. The get/set pairs do no checks
 * or conversions, so null, empty or badly formatted values pass straight into storage. Fields and
 * accessors are interleaved in no particular order; this matters neither to Java nor to ORMLite,
 * which finds columns by the @DatabaseField annotation on each field. Because the class is
 * Serializable, instances can be carried whole through Java serialization.
 */
package com.jallatec.tongxing.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * No columnName is given on any field, so each column takes its field's exact name. Renaming a
 * field therefore renames its column and cuts it off from rows already stored under the old name.
 */
@DatabaseTable(tableName = "indiplan_msg")
public class IndiplanMsg implements Serializable {
	
	@DatabaseField
	private String DNAME; 
	@DatabaseField
	private String DRIVERNAME;     
	@DatabaseField
	private String MEMO;  
	/**
	 * ME_ENDCOUNT and ME_OUTCOUNT are separate columns from ENDCOUNT and OUTCOUNT further down.
	 * Writing one pair leaves the other pair untouched.
	 */
	@DatabaseField
	private String ME_ENDCOUNT;   
	@DatabaseField
	private String ME_OUTCOUNT;
	
	public String getDNAME() {
		return DNAME;
	}
	public void setDNAME(String dNAME) {
		DNAME = dNAME;
	}
	public String getDRIVERNAME() {
		return DRIVERNAME;
	}
	public void setDRIVERNAME(String dRIVERNAME) {
		DRIVERNAME = dRIVERNAME;
	}
	public String getMEMO() {
		return MEMO;
	}
	public void setMEMO(String mEMO) {
		MEMO = mEMO;
	}
	public String getME_ENDCOUNT() {
		return ME_ENDCOUNT;
	}
	public void setME_ENDCOUNT(String mE_ENDCOUNT) {
		ME_ENDCOUNT = mE_ENDCOUNT;
	}
	public String getME_OUTCOUNT() {
		return ME_OUTCOUNT;
	}
	public void setME_OUTCOUNT(String mE_OUTCOUNT) {
		ME_OUTCOUNT = mE_OUTCOUNT;
	}
	public String getFNAME() {
		return FNAME;
	}
	public void setFNAME(String fNAME) {
		FNAME = fNAME;
	}
	@DatabaseField
	private String FNAME;
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	 /**
	  * Holds the Java default 0 until ORMLite creates the row and writes the database-generated
	  * key back into _id.
	  */
	 public int get_id() {
			return _id;
		}
		/**
		 * ORMLite's update and delete by id locate the row through this value. Changing it on a
		 * loaded object makes those calls act on a different row, or on none.
		 */
		public void set_id(int _id) {
			this._id = _id;
		}
	/**
	 * The only lower-case column name here. Any code that builds queries from column name strings
	 * has to spell it exactly account.
	 */
	@DatabaseField
		private String account;

	public String getTRACE() {
		return TRACE;
	}
	public void setTRACE(String tRACE) {
		TRACE = tRACE;
	}
	public String getTRANSFLAG() {
		return TRANSFLAG;
	}
	public void setTRANSFLAG(String tRANSFLAG) {
		TRANSFLAG = tRANSFLAG;
	}
	public String getFUNCODE() {
		return FUNCODE;
	}
	public void setFUNCODE(String fUNCODE) {
		FUNCODE = fUNCODE;
	}
	public String getMERCID() {
		return MERCID;
	}
	public void setMERCID(String mERCID) {
		MERCID = mERCID;
	}
	public String getOPERID() {
		return OPERID;
	}
	public void setOPERID(String oPERID) {
		OPERID = oPERID;
	}
	public String getOPERID_ZF() {
		return OPERID_ZF;
	}
	public void setOPERID_ZF(String oPERID_ZF) {
		OPERID_ZF = oPERID_ZF;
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
	 
	
	 /**
	  * generatedId makes this the primary key, filled in by the database on insert rather than by
	  * the caller.
	  */
	 @DatabaseField(generatedId = true)
	    private int _id;
		/**
		 * Like the other columns, these are free-form strings. Nothing in this class restricts
		 * their length or format.
		 */
		@DatabaseField
		private String TRACE;  
		@DatabaseField
    private String TRANSFLAG;  
	@DatabaseField
    private String FUNCODE;  
	@DatabaseField
    private String MERCID;  
	@DatabaseField
    private String OPERID;  
	@DatabaseField
    private String OPERID_ZF;  
	@DatabaseField
    private String SUBCODE;  
	@DatabaseField
    private String MOBILE;  

	@DatabaseField
	private String GROUPID;
	public String getGROUPID() {
		return GROUPID;
	}
	public void setGROUPID(String gROUPID) {
		GROUPID = gROUPID;
	}
	public String getCERTID() {
		return CERTID;
	}
	public void setCERTID(String cERTID) {
		CERTID = cERTID;
	}
	public String getTRUCKID() {
		return TRUCKID;
	}
	public void setTRUCKID(String tRUCKID) {
		TRUCKID = tRUCKID;
	}
	public String getPLANTIME() {
		return PLANTIME;
	}
	public void setPLANTIME(String pLANTIME) {
		PLANTIME = pLANTIME;
	}
	public String getASSIGNSTATUS() {
		return ASSIGNSTATUS;
	}
	public void setASSIGNSTATUS(String aSSIGNSTATUS) {
		ASSIGNSTATUS = aSSIGNSTATUS;
	}
	
	public String getDASHER_ID() {
		return DASHER_ID;
	}
	public void setDASHER_ID(String dASHER_ID) {
		DASHER_ID = dASHER_ID;
	}
	/**
	 * Persisted fields may be declared after their accessors; column mapping does not depend on
	 * where a field appears in the class.
	 */
	@DatabaseField
	private String DASHER_ID;
	@DatabaseField
	private String CERTID;
	@DatabaseField
	private String TRUCKID; 
	@DatabaseField
	private String PLANTIME; 
	@DatabaseField
	private String ASSIGNSTATUS;
	
	@DatabaseField
	private String BUILDING_ID; 
	public String getBUILDING_ID() {
		return BUILDING_ID;
	}
	public void setBUILDING_ID(String bUILDING_ID) {
		BUILDING_ID = bUILDING_ID;
	}
	public String getDASHER_NAME() {
		return DASHER_NAME;
	}
	public void setDASHER_NAME(String dASHER_NAME) {
		DASHER_NAME = dASHER_NAME;
	}
	public String getROUTEID() {
		return ROUTEID;
	}
	public void setROUTEID(String rOUTEID) {
		ROUTEID = rOUTEID;
	}
	public String getTOTALMILE() {
		return TOTALMILE;
	}
	public void setTOTALMILE(String tOTALMILE) {
		TOTALMILE = tOTALMILE;
	}
	public String getPROD_LINE() {
		return PROD_LINE;
	}
	public void setPROD_LINE(String pROD_LINE) {
		PROD_LINE = pROD_LINE;
	}
	public String getDELIVERYID() {
		return DELIVERYID;
	}
	public void setDELIVERYID(String dELIVERYID) {
		DELIVERYID = dELIVERYID;
	}
	public String getTASKID() {
		return TASKID;
	}
	public void setTASKID(String tASKID) {
		TASKID = tASKID;
	}
	public String getTASKNAME() {
		return TASKNAME;
	}
	public void setTASKNAME(String tASKNAME) {
		TASKNAME = tASKNAME;
	}
	public String getBUILDING_NAME() {
		return BUILDING_NAME;
	}
	public void setBUILDING_NAME(String bUILDING_NAME) {
		BUILDING_NAME = bUILDING_NAME;
	}
	public String getPROJECTCMPY() {
		return PROJECTCMPY;
	}
	public void setPROJECTCMPY(String pROJECTCMPY) {
		PROJECTCMPY = pROJECTCMPY;
	}
	public String getPROJECTPART() {
		return PROJECTPART;
	}
	public void setPROJECTPART(String pROJECTPART) {
		PROJECTPART = pROJECTPART;
	}
	public String getRECIPENO() {
		return RECIPENO;
	}
	public void setRECIPENO(String rECIPENO) {
		RECIPENO = rECIPENO;
	}
	public String getWORKMETHOD() {
		return WORKMETHOD;
	}
	public void setWORKMETHOD(String wORKMETHOD) {
		WORKMETHOD = wORKMETHOD;
	}
	public String getINTENSITYLEVEL() {
		return INTENSITYLEVEL;
	}
	public void setINTENSITYLEVEL(String iNTENSITYLEVEL) {
		INTENSITYLEVEL = iNTENSITYLEVEL;
	}
	public String getTLD() {
		return TLD;
	}
	public void setTLD(String tLD) {
		TLD = tLD;
	}
	public String getQUANTITY() {
		return QUANTITY;
	}
	public void setQUANTITY(String qUANTITY) {
		QUANTITY = qUANTITY;
	}
	public String getPLANCOUNT() {
		return PLANCOUNT;
	}
	public void setPLANCOUNT(String pLANCOUNT) {
		PLANCOUNT = pLANCOUNT;
	}
	public String getENDCOUNT() {
		return ENDCOUNT;
	}
	public void setENDCOUNT(String eNDCOUNT) {
		ENDCOUNT = eNDCOUNT;
	}
	public String getOUTCOUNT() {
		return OUTCOUNT;
	}
	public void setOUTCOUNT(String oUTCOUNT) {
		OUTCOUNT = oUTCOUNT;
	}
	/**
	 * Counts, mileage and quantities are stored as text, not numbers. Arithmetic or numeric
	 * sorting needs parsing first, and has to cope with null, which is what a column never set
	 * reads back as.
	 */
	@DatabaseField
	private String DASHER_NAME;    
	@DatabaseField
	private String ROUTEID;   
	@DatabaseField
	private String TOTALMILE;   
	@DatabaseField
	private String PROD_LINE;    
	@DatabaseField
	private String DELIVERYID;    
	@DatabaseField
	private String TASKID;   
	@DatabaseField
	private String TASKNAME;    
	@DatabaseField
	private String BUILDING_NAME; 
	@DatabaseField
	private String PROJECTCMPY;  
	@DatabaseField
	private String PROJECTPART;     
	@DatabaseField
	private String RECIPENO;    
	@DatabaseField
	private String WORKMETHOD;   
	@DatabaseField
	private String INTENSITYLEVEL; 
	@DatabaseField
	private String TLD; 
	@DatabaseField
	private String QUANTITY;  
	@DatabaseField
	private String PLANCOUNT;   
	/**
	 * ENDCOUNT and OUTCOUNT are independent of ME_ENDCOUNT and ME_OUTCOUNT; no code here copies or
	 * derives one from the other.
	 */
	@DatabaseField
	private String ENDCOUNT; 
	@DatabaseField
	private String OUTCOUNT;

}
