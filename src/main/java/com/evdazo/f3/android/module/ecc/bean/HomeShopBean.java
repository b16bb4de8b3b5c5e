package com.evdazo.f3.android.module.ecc.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页商家列表（listShop 返回的 data）：{"curPage":1,"totalPage":3,"dataList":[HomeShopDataBean...]}。
 * 页码从 1 开始。首页缓存里也存这个对象，所以每个属性都有 getter 和 setter。
 */
public class HomeShopBean {

	private int curPage;
	private int totalPage;
	private List<HomeShopDataBean> dataList = new ArrayList<HomeShopDataBean>();

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public List<HomeShopDataBean> getDataList() {
		return dataList;
	}

	/** 服务器给 null 时保持空列表，调用方可以直接 size()/addAll。 */
	public void setDataList(List<HomeShopDataBean> dataList) {
		this.dataList = dataList != null ? dataList : new ArrayList<HomeShopDataBean>();
	}
}
