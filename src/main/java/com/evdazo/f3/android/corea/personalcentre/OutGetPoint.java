/*
 * Holds a fastjson-parsed response about points. It extends BaseResponse, so it keeps the common
 * notice and success fields, and maps the JSON "data" object into OutGetPointBean. The bean
 * carries point totals, a deduction amount, per-channel share point values and int flags for each
 * share channel. Most values stay as strings, and callers convert them.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

public class OutGetPoint extends BaseResponse {
	/**
	 * Only the JSON key "data" fills this field; when the key is absent, getBean returns null.
	 */
	@JSONField(name="data")
	private OutGetPointBean bean;

	public OutGetPointBean getBean() {
		return bean;
	}

	public void setBean(OutGetPointBean bean) {
		this.bean = bean;
	}

	public class OutGetPointBean {
		/**
		 * Field names keep the capitalisation of the JSON keys and are filled through the matching
		 * setters.
		 */
		private String PointNum;
		private String DeductionAmount;
		private String ShareWeiBoPointNum;
		private String ShareWeiXinPointNum;
		private String ShareWeiXinFriendsPointNum;
		/**
		 * The int flags default to 0 when their keys are absent, unlike the String fields, which
		 * stay null.
		 */
		private int isTodayShareWeiBo;
		private int isTodayShareWeiXin;
		private int isTodayShareWeiXinFriends;
		private String SharePoint;
		private String ShareQqPointNum;
		private int isTodayShareQq;
		
		
		public int getIsTodayShareQq() {
			return isTodayShareQq;
		}
		public void setIsTodayShareQq(int isTodayShareQq) {
			this.isTodayShareQq = isTodayShareQq;
		}
		public String getShareQqPointNum() {
			return ShareQqPointNum;
		}
		public void setShareQqPointNum(String shareQqPointNum) {
			ShareQqPointNum = shareQqPointNum;
		}
		public String getSharePoint() {
			return SharePoint;
		}
		public void setSharePoint(String sharePoint) {
			SharePoint = sharePoint;
		}
		public String getDeductionAmount() {
			return DeductionAmount;
		}
		public void setDeductionAmount(String deductionAmount) {
			DeductionAmount = deductionAmount;
		}
		public String getPointNum() {
			// Only this getter substitutes a value: a missing PointNum gives "0", while the other
			// String getters can return null.
			return PointNum==null?"0":PointNum;   // 积分默认为0
		}
		public void setPointNum(String pointNum) {
			PointNum = pointNum;
		}
		public String getShareWeiBoPointNum() {
			return ShareWeiBoPointNum;
		}
		public void setShareWeiBoPointNum(String shareWeiBoPointNum) {
			ShareWeiBoPointNum = shareWeiBoPointNum;
		}
		public String getShareWeiXinPointNum() {
			return ShareWeiXinPointNum;
		}
		public void setShareWeiXinPointNum(String shareWeiXinPointNum) {
			ShareWeiXinPointNum = shareWeiXinPointNum;
		}
		public String getShareWeiXinFriendsPointNum() {
			return ShareWeiXinFriendsPointNum;
		}
		public void setShareWeiXinFriendsPointNum(String shareWeiXinFriendsPointNum) {
			ShareWeiXinFriendsPointNum = shareWeiXinFriendsPointNum;
		}
		public int getIsTodayShareWeiBo() {
			return isTodayShareWeiBo;
		}
		public void setIsTodayShareWeiBo(int isTodayShareWeiBo) {
			this.isTodayShareWeiBo = isTodayShareWeiBo;
		}
		public int getIsTodayShareWeiXin() {
			return isTodayShareWeiXin;
		}
		public void setIsTodayShareWeiXin(int isTodayShareWeiXin) {
			this.isTodayShareWeiXin = isTodayShareWeiXin;
		}
		public int getIsTodayShareWeiXinFriends() {
			return isTodayShareWeiXinFriends;
		}
		public void setIsTodayShareWeiXinFriends(int isTodayShareWeiXinFriends) {
			this.isTodayShareWeiXinFriends = isTodayShareWeiXinFriends;
		}
		
	}
}
