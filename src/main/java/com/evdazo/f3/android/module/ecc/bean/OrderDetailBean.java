package com.evdazo.f3.android.module.ecc.bean;

/**
 * Reply wrapping one order's details, mostly as display strings.
 */
public class OrderDetailBean {
	public Order data;

	public static class Order {
		/**
		 * isUsed and isPayed compare the integer codes with these constants. An orderStatus of 2
		 * counts as used and a payStatus of 1 as paid.
		 */
		public static final int ORDER_STATUS_USED = 2;

		public static final int PAY_STATUS_PAYED = 1;

		public String id;
		public String orderCode;
		public String payStatusName;
		public String createdOn;
		public String bespeakTime;
		public String bespeakTypeName;

		public String bespeakPersonCount;
		public String tableTypeName;
		public String orderPrice;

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
