package com.evdazo.f3.android.module.ecc.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图接口 getMealAdvertCompany 的返回：{"result":true,"data":{"dataList":[HomeBannerBean...]}}。
 * 整个对象也存进首页缓存（HomeShopDataCacheBean）。
 */
public class HomeBannerDataBean {

	public boolean result;
	public Data data;

	public static class Data {
		public List<HomeBannerBean> dataList = new ArrayList<HomeBannerBean>();
	}
}
