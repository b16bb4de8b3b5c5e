package com.evdazo.f3.android.module.ecc.bean;

/**
 * 地图链接接口 getMapUrl 的返回：{"result":true,"url":"http://..."}。
 */
public class MapUrlBean {

	public boolean result;
	public String url;
}
