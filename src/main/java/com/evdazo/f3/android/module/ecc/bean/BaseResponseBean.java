package com.evdazo.f3.android.module.ecc.bean;

/**
 * Generic server reply: a success flag, a message code and text, and an untyped data payload.
 */
public class BaseResponseBean {
	public boolean result;
	public int messageCode;
	public String message;
	public Object data;
}
