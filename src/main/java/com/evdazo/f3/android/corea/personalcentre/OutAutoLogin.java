/*
 * Reply model holding BaseResponse's code and notice plus a nested bean that fastjson fills from
 * the JSON "data" object, with a status, user id and phone number. Status is a primitive int, so a
 * reply without it reads as 0.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

public class OutAutoLogin extends BaseResponse {
	@JSONField(name="data")
	private OutAutoLoginBean bean;

	public OutAutoLoginBean getBean() {
		return bean;
	}

	public void setBean(OutAutoLoginBean bean) {
		this.bean = bean;
	}

	public class OutAutoLoginBean {
		private int Status;
		private String UserId;
		private String Msisdn;

		public int getStatus() {
			return Status;
		}
		public void setStatus(int status) {
			Status = status;
		}
		public String getUserId() {
			return UserId;
		}
		public void setUserId(String userId) {
			UserId = userId;
		}
		public String getMsisdn() {
			return Msisdn;
		}
		public void setMsisdn(String msisdn) {
			Msisdn = msisdn;
		}
	}
}
