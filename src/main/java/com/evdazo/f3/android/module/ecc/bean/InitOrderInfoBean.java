package com.evdazo.f3.android.module.ecc.bean;

import java.util.HashMap;
import java.util.List;

/**
 * Booking setup data. afterNowMinutes defaults to 30 and yyrsCount to 10, yysjList is a string
 * array, the two list fields hold integer-to-label maps, and YyrInfo groups contact and table
 * choices.
 */
public class InitOrderInfoBean {
	public int afterNowMinutes = 30;

	public String[] yysjList;

	public int yyrsCount = 10;

	public List<HashMap<Integer, String>> yyrlxList;

	public List<HashMap<Integer, String>> czlxList;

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
