/*
 * Request bean that identifies a user by ECID, phone number, platform and user id. APIClient turns
 * each non-null getter value into a string parameter under its @JSONField name, so a Platform of 5
 * is sent as "5".
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

public class InGetPoint {
	private String ECID;
	private String Msisdn;
	private Integer Platform;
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

	@JSONField(name = "UserId")
	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}
}
