package com.evdazo.f3.android.module.ecc.bean;

/**
 * 只看 result 和 data 的返回：{"result":true,"data":{...}}。
 * data 由调用方用 data.toString() 再解析成具体的 bean。
 */
public class ResponseBean {

	public boolean result;
	public Object data;
}
