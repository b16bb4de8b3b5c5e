/*
 * Request bean with two string fields; the @JSONField names on the getters fix the exact parameter
 * keys that APIClient sends.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

public class InAutoLogin {
	private String ECID;
	private String IMEI;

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
}
