/*
 * Plain value holder for one mileage list row: a start and end time, total mileage and vehicle
 * identifiers, all kept as unvalidated strings. It has no ORMLite annotations and is not
 * Serializable, so it is neither stored in a table nor carried through Java serialization.
 */
package com.jallatec.tongxing.entities;

public class MileageListItemInfo {
	/**
	 * Start and end times are plain strings with no format enforced. Ordering or comparing them
	 * depends entirely on the text producers put in.
	 */
	private String endtime;
	private String starttime;
	private String totalmile;// 总里程
	private String certid;// 车辆自编号
	private String selfid;// 车牌号
	private String certColor;// 车牌颜色
	private String groupId;
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getTotalmile() {
		return totalmile;
	}
	public void setTotalmile(String totalmile) {
		this.totalmile = totalmile;
	}
	public String getCertid() {
		return certid;
	}
	public void setCertid(String certid) {
		this.certid = certid;
	}
	public String getSelfid() {
		return selfid;
	}
	public void setSelfid(String selfid) {
		this.selfid = selfid;
	}
	public String getCertColor() {
		return certColor;
	}
	public void setCertColor(String certColor) {
		this.certColor = certColor;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

}
