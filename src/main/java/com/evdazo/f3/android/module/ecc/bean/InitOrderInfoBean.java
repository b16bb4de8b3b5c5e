package com.evdazo.f3.android.module.ecc.bean;

import java.util.HashMap;
import java.util.List;

/**
 * 预订页初始化数据 getInitOrderInfo 的 data：营业时间、可订人数、称呼和餐桌类型的选项，以及上次预订填写的信息。
 */
public class InitOrderInfoBean {

	/** 最早可预订的时间距现在的分钟数 */
	public int afterNowMinutes = 30;
	/** 营业时间段，如 "10:00-14:00" */
	public String[] yysjList;
	/** 最多可预订人数 */
	public int yyrsCount = 10;
	/** 称呼选项（如 0:先生 1:女士），列表第一项为全部选项 */
	public List<HashMap<Integer, String>> yyrlxList;
	/** 餐桌类型选项（如 0:大厅 1:包间），列表第一项为全部选项 */
	public List<HashMap<Integer, String>> czlxList;
	/** 上次预订填写的联系人信息，没有时为 null */
	public YyrInfo yyrInfo;

	public static class YyrInfo {
		public int contactType;
		public int tableType;
		public int bespeakPersonCount;
		public String contactName;
		public String contactTel;
		public String orderRemark;
	}
}
