package com.evdazo.f3.android.module.ecc.bean;

/**
 * 订单详情 getOrder 的返回：{"result":true,"data":Order}。
 */
public class OrderDetailBean {

	public Order data;

	public static class Order {
		/** 订单状态：已使用 */
		public static final int ORDER_STATUS_USED = 2;
		/** 支付状态：已支付 */
		public static final int PAY_STATUS_PAYED = 1;

		public String id;
		public String orderCode;
		public String payStatusName;
		public String createdOn;
		public String bespeakTime;
		public String bespeakTypeName;
		/** 就餐人数，文本（直接显示在 TextView 上） */
		public String bespeakPersonCount;
		public String tableTypeName;
		public String orderPrice;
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
