package com.evdazo.f3.android.module.ecc.bean;

/**
 * 逆地理编码结果中的 addressComponent：区、街道、门牌号。
 */
public class LocalAddressBean {

	public String district;
	public String street;
	public String street_number;
}
