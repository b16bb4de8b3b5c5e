/*
 * Groups the cached carousel and shop-list data with the time string recorded for each.
 * genarateCacheTime formats the current time in the default time zone.
 */
package com.evdazo.f3.android.module.ecc.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 首页缓存数据：轮播图数据和店铺数据
 */
public class HomeShopDataCacheBean {

	public HomeBannerDataBean homeBannerDataBean;
	public String carouselCacheTime;
	public HomeShopBean shopHomeBean;
	public String shopListCacheTime;

	/** 产生一个缓存时间 时间格式是： xxxx-xx-xx xx:xx:xx 年月日时分秒 */
	public static String genarateCacheTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		return sdf.format(date);
	}
}
