package com.evdazo.f3.android.module.ecc.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply wrapping a success flag and a list of home banners that starts empty.
 */
public class HomeBannerDataBean {
	public boolean result;
	public Data data;

	public static class Data {
		public List<HomeBannerBean> dataList = new ArrayList<HomeBannerBean>();
	}
}
