/*
 * Shared envelope for server replies, holding a numeric code and a notice text; fastjson fills it
 * through the setters, and isSuccess treats only code 1 as success.
 */
package com.evdazo.f3.android.corea.personalcentre;

public class BaseResponse {
	private int code;
	private String notice;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public boolean isSuccess() {
		return code == 1;
	}
}
