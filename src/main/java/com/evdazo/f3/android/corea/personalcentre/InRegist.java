package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

public class InRegist {
	private String ECID;
	private String Msisdn;
	private String Password;
	private String IMEI;
	private Integer Platform;
	private String ClientType;
	private String UA;
	private Integer Version;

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

	@JSONField(name = "Password")
	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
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
}
