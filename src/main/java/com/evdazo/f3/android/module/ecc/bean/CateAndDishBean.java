package com.evdazo.f3.android.module.ecc.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 商家菜单 selectCateAndDish 的返回：
 * {"result":true,"data":{"dataList":[{"分类名":[DishBean...]},...],"dataMap":{"showCateName":"分类名"}}}。
 * dataList 每一项是一个分类（分类名对应该分类的菜），showCateName 是默认选中的分类。
 */
public class CateAndDishBean {

	public boolean result;
	public Data data;

	public static class Data {
		public List<LinkedHashMap<String, List<DishBean>>> dataList = new ArrayList<LinkedHashMap<String, List<DishBean>>>();
		public DataMap dataMap = new DataMap();
	}

	public static class DataMap {
		public String showCateName;
	}
}
