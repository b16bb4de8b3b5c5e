package com.evdazo.f3.android.module.ecc.bean;

/**
 * Shop entry with names, addresses, logo, coordinates as strings, and a distance that starts at
 * -1.
 */
public class HomeShopDataBean {
	public String id;
	public String shopName;

	public String shopAddress;

	public String address;

	public String shopLogo;

	public double distance = -1;
	public String lat;
	public String lng;
}
