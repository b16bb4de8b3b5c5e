/*
 * Request bean with ECID, phone number, platform, a point amount, a point type and the user id.
 * The keys sent are the @JSONField names on its getters. Platform and PointType are boxed, so they
 * stay null and are omitted until set, while PointNum is a string and goes out as given.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

public class InUpdatePoint {
	private String ECID;
	private String Msisdn;
	private Integer Platform;
	private String PointNum;
	private Integer PointType;
	private String UserId;

	@JSONField(name = "ECID")
	public String getECID() {
		return ECID;
	}

	public void setECID(String eCID) {
		ECID = eCID;
	}

	@JSONField(name = "Msisdn")
	public String getMsisdn() {
		return Msisdn;
	}

	public void setMsisdn(String msisdn) {
		Msisdn = msisdn;
	}

	@JSONField(name = "Platform")
	public Integer getPlatform() {
		return Platform;
	}

	public void setPlatform(int platform) {
		Platform = platform;
	}

	@JSONField(name = "PointNum")
	public String getPointNum() {
		return PointNum;
	}

	public void setPointNum(String pointNum) {
		PointNum = pointNum;
	}

	@JSONField(name = "PointType")
	public Integer getPointType() {
		return PointType;
	}

	public void setPointType(int pointType) {
		PointType = pointType;
	}

	@JSONField(name = "UserId")
	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	/**
	 * Lists all six fields, including null ones, for logging; APIClient builds its parameters
	 * through fastjson and does not use this.
	 */
	@Override
	public String toString() {
		return "InUpdatePoint [ECID=" + ECID + ", Msisdn=" + Msisdn + ", Platform=" + Platform + ", PointNum=" + PointNum + ", PointType=" + PointType + ", UserId=" + UserId + "]";
	}
}
