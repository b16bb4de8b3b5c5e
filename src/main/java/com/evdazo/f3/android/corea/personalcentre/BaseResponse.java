package com.evdazo.f3.android.corea.personalcentre;

/**
 * Common part of the user-centre replies: {"code": 1, "notice": "..."}. code 1 means success;
 * notice is the message for the user. The Out* beans add their "data" object.
 */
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

	/** Whether code is 1. */
	public boolean isSuccess() {
		return code == 1;
	}
}
