package com.evdazo.f3.android.module.ecc.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表 listOrder 的返回：{"data":{"curPage":1,"totalPage":2,"dataList":[Order...]}}。
 */
public class OrderInfoBean {

	public Data data;

	public static class Data {
		public int curPage;
		public int totalPage;
		public List<Order> dataList = new ArrayList<Order>();
	}

	/** 列表中的一个订单 */
	public static class Order {
		/** 订单状态：已使用 */
		public static final int ORDER_STATUS_USED = 2;
		/** 支付状态：已支付 */
		public static final int PAY_STATUS_PAYED = 1;

		public String id;
		public String shopId;
		public String orderCode;
		public String createdOn;
		public String shopName;
		public String bespeakTypeName;
		/** 订单金额，数字文本 */
		public String orderPrice;
		public String payStatusName;
		/** 0 表示还未评价 */
		public int isevaluate;
		/** 0 只订座，1 订座并点餐 */
		public int bespeakType;
		/** 1 未使用，2 已使用 */
		public int orderStatus;
		/** 0 未支付，1 已支付 */
		public int payStatus;

		public boolean isUsed() {
			return orderStatus == ORDER_STATUS_USED;
		}

		public boolean isPayed() {
			return payStatus == PAY_STATUS_PAYED;
		}
	}
}
