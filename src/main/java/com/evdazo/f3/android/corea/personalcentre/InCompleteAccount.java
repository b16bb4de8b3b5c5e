/*
 * Request bean with ECID, platform, user id, phone number and password. Each getter's @JSONField
 * name becomes the key APIClient sends. The Integer platform stays null, and so is omitted, until
 * setPlatform is called with an int.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

public class InCompleteAccount {
	private String ECID;
	private Integer Platform;
	private String UserId;
	private String Msisdn;
	private String Password;

	@JSONField(name = "ECID")
	public String getECID() {
		return ECID;
	}

	public void setECID(String eCID) {
		ECID = eCID;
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

	@JSONField(name = "Msisdn")
	public String getMsisdn() {
		return Msisdn;
	}

	public void setMsisdn(String msisdn) {
		Msisdn = msisdn;
	}

	@JSONField(name = "Password")
	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}
}
