package com.evdazo.f3.android.module.ecc.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of order summaries with paging numbers. Each Order carries display strings, the shop it
 * belongs to and integer status codes.
 */
public class OrderInfoBean {
	public Data data;

	public static class Data {
		public int curPage;
		public int totalPage;
		public List<Order> dataList = new ArrayList<Order>();
	}

	/**
	 * Same status rule as the order detail: orderStatus 2 means used and payStatus 1 means paid,
	 * and any other value reads as false from isUsed and isPayed.
	 */
	public static class Order {
		public static final int ORDER_STATUS_USED = 2;

		public static final int PAY_STATUS_PAYED = 1;

		public String id;
		public String shopId;
		public String orderCode;
		public String createdOn;
		public String shopName;
		public String bespeakTypeName;

		public String orderPrice;
		public String payStatusName;

		public int isevaluate;

		public int bespeakType;

		public int orderStatus;

		public int payStatus;

		public boolean isUsed() {
			return orderStatus == ORDER_STATUS_USED;
		}

		public boolean isPayed() {
			return payStatus == PAY_STATUS_PAYED;
		}
	}
}
