/*
 * Holds a fastjson-parsed user profile response, mapping the JSON "data" object into
 * OutGetUserInfoBean alongside the common BaseResponse fields. The bean holds profile text,
 * birthday, sex, third-party open ids, sign-in state and points, and phone flags. A few getters
 * adjust raw values: getName turns null into an empty string, and getSinginStatue turns SignIn
 * into a display label. Integer fields stay null when their keys are missing, while int and long
 * fields fall back to 0.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

public class OutGetUserInfo extends BaseResponse {
	/**
	 * Filled from the JSON key "data"; when that key is absent the bean is null, so callers must
	 * check getBean before reading it.
	 */
	@JSONField(name="data")
	private OutGetUserInfoBean bean;

	public OutGetUserInfoBean getBean() {
		return bean;
	}

	public void setBean(OutGetUserInfoBean bean) {
		this.bean = bean;
	}
	
	
	@Override
	public String toString() {
		// Prints only the bean, whose own toString covers just part of its fields.
		return "OutGetUserInfo [bean=" + bean + "]";
	}


	public class OutGetUserInfoBean {
		private String Icon;
		private String Name;
		private String Msisdn;
		private String PointNum;
		/**
		 * A missing key leaves Birthday as 0; this class does no conversion on it.
		 */
		private long Birthday;
		private int Sex;
		private String Address;
		private String Signature;
		private String weixinopen_openid;
		private String qq_openid;
		private String sina_openid;
		private int SignIn;
		/**
		 * These boxed fields can be told apart when absent (null) from an explicit 0, and unboxing
		 * a null value throws.
		 */
		private Integer SignPointNum;
		private Integer PhonePublic;
		/**
		 * HasPhone, SignIn and Sex are primitive ints, so a missing key reads as 0.
		 */
		private int HasPhone;
		private String Company;
		private String Occupation;
		private String Hometown;
		private String School;
		
		public String getOccupation() {
			return Occupation;
		}
		public void setOccupation(String occupation) {
			Occupation = occupation;
		}
		public String getCompany() {
			return Company;
		}
		public void setCompany(String company) {
			Company = company;
		}
		public String getSchool() {
			return School;
		}
		public void setSchool(String school) {
			School = school;
		}
		public String getHometown() {
			return Hometown;
		}
		public void setHometown(String hometown) {
			Hometown = hometown;
		}
		public int getHasPhone() {
			return HasPhone;
		}
		public void setHasPhone(int hasPhone) {
			HasPhone = hasPhone;
		}
		public String getWeixinopen_openid() {
			return weixinopen_openid;
		}
		public void setWeixinopen_openid(String weixinopen_openid) {
			this.weixinopen_openid = weixinopen_openid;
		}
		public String getQq_openid() {
			return qq_openid;
		}
		public void setQq_openid(String qq_openid) {
			this.qq_openid = qq_openid;
		}
		public String getSina_openid() {
			return sina_openid;
		}
		public void setSina_openid(String sina_openid) {
			this.sina_openid = sina_openid;
		}
		public Integer getPhonePublic() {
			return PhonePublic;
		}
		public void setPhonePublic(Integer phonePublic) {
			PhonePublic = phonePublic;
		}
		public String getSinginStatue(){
			// Only SignIn == 1 gives the signed-in label "已签到"; 0 or any other value gives "签到".
			if (getSignIn()==1) {
				return "已签到";
			}else{
				return "签到";
			}
		}
		public int getSignIn() {
			return SignIn;
		}
		public void setSignIn(int signIn) {
			SignIn = signIn;
		}	
		public String getIcon() {
			return Icon;
		}
		public void setIcon(String icon) {
			Icon = icon;
		}
		public String getName() {
			// A missing name is returned as "", so callers can use it as text without a null
			// check.
			return Name==null?"":Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getMsisdn() {
			return Msisdn;
		}
		public void setMsisdn(String msisdn) {
			Msisdn = msisdn;
		}
		public String getPointNum() {
			return PointNum;
		}
		public void setPointNum(String pointNum) {
			PointNum = pointNum;
		}
		public long getBirthday() {
			return Birthday;
		}
		public void setBirthday(long birthday) {
			Birthday = birthday;
		}
		public int getSex() {
			return Sex;
		}
		public void setSex(int sex) {
			Sex = sex;
		}
		public String getAddress() {
			return Address;
		}
		public void setAddress(String address) {
			Address = address;
		}
		public String getSignature() {
			return Signature;
		}
		public void setSignature(String signature) {
			Signature = signature;
		}
		public Integer getSignPointNum() {
			return SignPointNum;
		}
		public void setSignPointNum(Integer signPointNum) {
			SignPointNum = signPointNum;
		}
		
		@Override
		public String toString() {
			// Lists only the first eight fields; the open ids, sign-in, phone flags, company,
			// occupation, hometown and school are left out.
			return "OutGetUserInfoBean [Icon=" + Icon + ", Name=" + Name
					+ ", Msisdn=" + Msisdn + ", PointNum=" + PointNum
					+ ", Birthday=" + Birthday + ", Sex=" + Sex + ", Address="
					+ Address + ", Signature=" + Signature + "]";
		}
	}
}
