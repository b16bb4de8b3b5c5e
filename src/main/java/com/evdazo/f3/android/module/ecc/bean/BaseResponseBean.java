package com.evdazo.f3.android.module.ecc.bean;

/**
 * 通用返回：{"result":true,"messageCode":1,"message":"...","data":...}。
 * data 是 JSON 对象（fastjson 给出 JSONObject）或文本，调用方用 data.toString() 再解析。
 */
public class BaseResponseBean {

	public boolean result;
	public int messageCode;
	public String message;
	public Object data;
}
