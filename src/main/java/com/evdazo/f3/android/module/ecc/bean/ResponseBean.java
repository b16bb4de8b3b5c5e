package com.evdazo.f3.android.module.ecc.bean;

/**
 * Minimal reply: a success flag and an untyped data payload.
 */
public class ResponseBean {
	public boolean result;
	public Object data;
}
