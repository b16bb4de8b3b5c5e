package com.evdazo.f3.android.module.ecc.bean;

/**
 * 商家列表中的一个商家。
 */
public class HomeShopDataBean {

	public String id;
	public String shopName;
	/** 列表上显示的地址 */
	public String shopAddress;
	/** 查地图链接时用的地址 */
	public String address;
	/** 商家 logo 图片地址 */
	public String shopLogo;
	/** 与当前位置的距离（公里）；没有位置时为负数，列表不显示距离 */
	public double distance = -1;
	public String lat;
	public String lng;
}
