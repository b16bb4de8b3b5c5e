package com.evdazo.f3.android.module.ecc.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop detail: phone, address, description, hours, a banner list starting empty, a star rate and
 * coordinates as strings.
 */
public class ShopInfoBean {
	public String shopTel;
	public String shopAddress;
	public String shopDesc;

	public String businessTime;

	public List<HomeBannerBean> banners = new ArrayList<HomeBannerBean>();

	public float starRate;
	public String lat;
	public String lng;
}
