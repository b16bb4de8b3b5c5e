package com.evdazo.f3.android.module.ecc.bean;

/**
 * Reply to saving an order: a flag, a message and the order code.
 */
public class SaveOrderMealBean {
	public boolean result;
	public String message;
	public Data data;

	public static class Data {
		public String orderCode;
	}
}
