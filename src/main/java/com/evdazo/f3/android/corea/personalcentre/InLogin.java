/*
 * Request bean with eleven fields. Five are device and client details (IMEI, platform, client
 * type, UA, version), and the rest are a platform type, avatar, open id, nickname and user id.
 * APIClient converts it with fastjson, so each @JSONField name on a getter is the exact key sent.
 * Fields never set stay null and are left out, so a caller can send only the subset it fills.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

public class InLogin {
	private String ECID;
	private String IMEI;
	private Integer Platform;
	private String ClientType;
	private String UA;
	/**
	 * Boxed like Platform: it stays null until setVersion is called with an int, and is then sent
	 * as its decimal string.
	 */
	private Integer Version;
	/**
	 * A string separate from the Integer Platform field; each is sent under its own key.
	 */
	private String PlatformType;
	private String Avatar;
	private String OpenId;
	private String NickName;
	private String UserId;

	@JSONField(name = "ECID")
	public String getECID() {
		return ECID;
	}

	public void setECID(String eCID) {
		ECID = eCID;
	}

	@JSONField(name = "IMEI")
	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	@JSONField(name = "Platform")
	public Integer getPlatform() {
		return Platform;
	}

	public void setPlatform(int platform) {
		Platform = platform;
	}

	@JSONField(name = "ClientType")
	public String getClientType() {
		return ClientType;
	}

	public void setClientType(String clientType) {
		ClientType = clientType;
	}

	@JSONField(name = "UA")
	public String getUA() {
		return UA;
	}

	public void setUA(String uA) {
		UA = uA;
	}

	@JSONField(name = "Version")
	public Integer getVersion() {
		return Version;
	}

	public void setVersion(int version) {
		Version = version;
	}

	@JSONField(name = "PlatformType")
	public String getPlatformType() {
		return PlatformType;
	}

	public void setPlatformType(String platformType) {
		PlatformType = platformType;
	}

	@JSONField(name = "Avatar")
	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	@JSONField(name = "OpenId")
	public String getOpenId() {
		return OpenId;
	}

	public void setOpenId(String openId) {
		OpenId = openId;
	}

	@JSONField(name = "NickName")
	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	@JSONField(name = "UserId")
	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}
}
