package com.evdazo.f3.android.module.ecc.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of dishes in an order, with name, price as a string and count per dish.
 */
public class OrderDetailDishBean {
	public boolean result;
	public Data data;

	public static class Data {
		public int curPage;
		public int totalPage;
		public List<Dish> dataList = new ArrayList<Dish>();
	}

	public static class Dish {
		public String dishesName;

		public String dishesPrice;
		public int dishesCount;
	}
}
