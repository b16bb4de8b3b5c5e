/*
 * Static helpers that each post an order id to an order-validation endpoint through APIClient,
 * with the same client and ecid fields sent by the other requests in this module. The caller's
 * handler gets the server response directly, so all parsing and error handling stay with the
 * caller.
 */
package com.evdazo.f3.android.module.ecc;

import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;

public class NetController {

	/**
	 * Asks the server whether the given order may go on to payment.
	 */
	public static void isValidateGotoPay(String orderId,AsyncHttpResponseHandler httpResponseHandler){
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("ecid", "608978");
		params.put("orderId", orderId);
		APIClient.post("mealorderclient/meal_orderclient!validateGotoPay",params,httpResponseHandler);
	}
	
	/**
	 * Same request as isValidateGotoPay, sent to the reserve-meal validation path.
	 */
	public static void isValidateReserveMeal(String orderId,AsyncHttpResponseHandler httpResponseHandler){
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("ecid", "608978");
		params.put("orderId", orderId);
		APIClient.post("/mealorderclient/meal_orderclient!validateReserveMeal",params,httpResponseHandler);
	}
}
