/*
 * Extends BaseResponse so that the JSON "data" object is bound to an inner bean with one string
 * field, Icon, read and set through plain accessors.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

public class OutUploadPic extends BaseResponse {
	@JSONField(name="data")
	private OutUploadPicBean bean;

	public OutUploadPicBean getBean() {
		return bean;
	}

	public void setBean(OutUploadPicBean bean) {
		this.bean = bean;
	}

	public class OutUploadPicBean {
		private String Icon;

		public String getIcon() {
			return Icon;
		}
		public void setIcon(String icon) {
			Icon = icon;
		}
	}
}
