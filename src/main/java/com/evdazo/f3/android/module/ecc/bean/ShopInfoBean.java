package com.evdazo.f3.android.module.ecc.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家详情（detail 返回的 data）。
 */
public class ShopInfoBean {

	public String shopTel;
	public String shopAddress;
	public String shopDesc;
	/** 营业时间，如 "10:00-22:00" */
	public String businessTime;
	/** 商家图片 */
	public List<HomeBannerBean> banners = new ArrayList<HomeBannerBean>();
	/** 评分 0-5 */
	public float starRate;
	public String lat;
	public String lng;
}
