/*
 * Value holder for one waiting-queue entry: a trace number, two vehicle identifiers and the time
 * the status changed, all as unvalidated strings. It is not persisted or serializable here.
 */
package com.jallatec.tongxing.entities;

/**
 * 等待队列信息
 */
public class QueueInfo {
	
	private String certId;
	private String traceNo;
	private String selfId;
	private String statusChangeTime;
	
	/**
	 * Leaves every field null, for callers that fill the object through setters.
	 */
	public QueueInfo() {}

	/**
	 * Parameter order is traceNo, certId, selfId, statusChangeTime, which differs from the field
	 * order. Since all four are Strings, swapped arguments compile without error and store values
	 * in the wrong fields.
	 */
	public QueueInfo(String traceNo, String certId, String selfId, String statusChangeTime) {
		this.certId = certId;
		this.traceNo = traceNo;
		this.selfId = selfId;
		this.statusChangeTime = statusChangeTime;
	}

	public String getCertId() {
		return certId;
	}

	public void setCertId(String certId) {
		this.certId = certId;
	}

	public String getTraceNo() {
		return traceNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	public String getSelfId() {
		return selfId;
	}

	public void setSelfId(String selfId) {
		this.selfId = selfId;
	}
	
	public String getStatusChangeTime() {
		return statusChangeTime;
	}

	public void setStatusChangeTime(String statusChangeTime) {
		this.statusChangeTime = statusChangeTime;
	}

}
