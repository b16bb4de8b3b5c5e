/*
 * Holds the fields of a table booking (shop, time, party size, contact details, remarks and table
 * type) and turns them into JsonRequestParams for a request. getJsonRequestParams always sends
 * client as "android" and a fixed ecid, whatever the client field holds, and it leaves out
 * shopAddress.
 */
package com.evdazo.f3.android.module.ecc.bean;

import com.evdazo.f3.android.util.async_http.JsonRequestParams;

import java.io.Serializable;

public class ContactBean implements Serializable {

	public String client;
	public String shopId;
	public String userId;
	public String shopName;
	public String shopAddress;
	public String bespeakTime;// 格式为：2014-6-21 11:30:00
	public String bespeakPersonCount;// 就餐人数
	public String contactType;// 联系方式类型
	public String contactName;
	public String contactTel;// 联系方式
	public String orderRemark;
	public String tableType;// 就餐类型

	/**
	 * Builds a new params object on each call, so field changes made later need another call.
	 */
	public JsonRequestParams getJsonRequestParams() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "608978");
		params.put("client", "android");
		params.put("shopId", shopId);
		params.put("userId", userId);
		params.put("shopName", shopName);
		params.put("bespeakTime", bespeakTime);
		params.put("bespeakPersonCount", bespeakPersonCount);
		params.put("contactType", contactType);
		params.put("contactName", contactName);
		params.put("contactTel", contactTel);
		params.put("orderRemark", orderRemark);
		params.put("tableType", tableType);
		return params;
	}

}
