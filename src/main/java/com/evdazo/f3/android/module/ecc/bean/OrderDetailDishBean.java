package com.evdazo.f3.android.module.ecc.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单中的菜品 listOrderDetail 的返回：{"result":true,"data":{"curPage":1,"totalPage":1,"dataList":[Dish...]}}。
 */
public class OrderDetailDishBean {

	public boolean result;
	public Data data;

	public static class Data {
		public int curPage;
		public int totalPage;
		public List<Dish> dataList = new ArrayList<Dish>();
	}

	/** 订单里的一道菜 */
	public static class Dish {
		public String dishesName;
		/** 单价，原样显示 */
		public String dishesPrice;
		public int dishesCount;
	}
}
