/*
 * Maps a response on top of BaseResponse: the JSON "data" object is bound to an inner bean whose
 * only field is the string PointNum, reached through plain accessors.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

public class OutUpdatePoint extends BaseResponse {
	@JSONField(name="data")
	private OutUpdatePointBean bean;

	public OutUpdatePointBean getBean() {
		return bean;
	}

	public void setBean(OutUpdatePointBean bean) {
		this.bean = bean;
	}

	public class OutUpdatePointBean {
		private String PointNum;

		public String getPointNum() {
			return PointNum;
		}
		public void setPointNum(String pointNum) {
			PointNum = pointNum;
		}
	}
}
