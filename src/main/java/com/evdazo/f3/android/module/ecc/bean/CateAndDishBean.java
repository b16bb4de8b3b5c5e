package com.evdazo.f3.android.module.ecc.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reply holding dishes grouped by key. Each entry in dataList maps keys to lists of dishes in
 * insertion order, and dataMap carries showCateName.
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
