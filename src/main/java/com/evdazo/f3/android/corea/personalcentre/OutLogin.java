/*
 * Reply model for login: BaseResponse's code and notice, plus the JSON "data" object mapped into
 * OutLoginBean with user id, phone, user name and HasPassword. LoginUI reads the bean only when
 * isSuccess is true, and uses isWithoutPassword to decide whether to show the set-password tips.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

public class OutLogin extends BaseResponse {
	@JSONField(name="data")
	private OutLoginBean bean;

	public OutLoginBean getBean() {
		return bean;
	}

	public void setBean(OutLoginBean bean) {
		this.bean = bean;
	}

	public class OutLoginBean {
		private String UserId;
		private String Msisdn;
		private String UserName;
		private Integer HasPassword;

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
		public String getUserName() {
			return UserName;
		}
		public void setUserName(String userName) {
			UserName = userName;
		}
		public Integer getHasPassword() {
			return HasPassword;
		}
		public void setHasPassword(Integer hasPassword) {
			HasPassword = hasPassword;
		}

		/**
		 * Only an explicit 0 counts; null or any other value gives false.
		 */
		public boolean isWithoutPassword() {
			return HasPassword != null && HasPassword == 0;
		}
	}
}
