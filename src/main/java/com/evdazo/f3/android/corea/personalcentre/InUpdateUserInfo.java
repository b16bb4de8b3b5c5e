/*
 * Request bean for profile updates: the identity fields ECID, Msisdn, UserId and Platform, plus
 * PhonePublic, Icon, Name, Sex and Signature. APIClient drops null values, so a caller can set
 * only the profile fields it wants sent. The four Integer fields stay null until set, and their
 * int setters cannot clear them again.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

public class InUpdateUserInfo {
	private String ECID;
	private String Msisdn;
	private String UserId;
	private Integer Platform;
	/**
	 * Sent as the string of whatever int was set; no range is checked here.
	 */
	private Integer PhonePublic;
	private String Icon;
	private String Name;
	private Integer Sex;
	private String Signature;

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

	@JSONField(name = "UserId")
	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	@JSONField(name = "Platform")
	public Integer getPlatform() {
		return Platform;
	}

	public void setPlatform(int platform) {
		Platform = platform;
	}

	@JSONField(name = "PhonePublic")
	public Integer getPhonePublic() {
		return PhonePublic;
	}

	public void setPhonePublic(int phonePublic) {
		PhonePublic = phonePublic;
	}

	@JSONField(name = "Icon")
	public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	@JSONField(name = "Name")
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	@JSONField(name = "Sex")
	public Integer getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	@JSONField(name = "Signature")
	public String getSignature() {
		return Signature;
	}

	public void setSignature(String signature) {
		Signature = signature;
	}
}
