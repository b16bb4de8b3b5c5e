package com.evdazo.f3.android.module.ecc.bean;

/**
 * 订座点餐下单 saveOrderSeatMeal 的返回：{"result":true,"message":"...","data":{"orderCode":"..."}}。
 * orderCode 用来打开支付页面。
 */
public class SaveOrderMealBean {

	public boolean result;
	public String message;
	public Data data;

	public static class Data {
		public String orderCode;
	}
}
