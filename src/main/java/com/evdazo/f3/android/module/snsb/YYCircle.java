package com.evdazo.f3.android.module.snsb;

import java.io.Serializable;

/**
 * 圈子
 */
public class YYCircle implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 圈子ID */
	private int id;
	/** 圈子名称 */
	private String cname;
	/** 圈子图片地址 */
	private String imgurl;
	/** 圈子简介 */
	private String description;
	/** 0未加入，1审核通过，2审核中，3审核失败 */
	private int auditStatus;
	/** 1默认圈子，0不是默认圈子 */
	private int defaultCircle;
	/** 未读消息数 */
	private int noReadCount;
	/** 成员人数 */
	private int userCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	/** 不会返回 null，列表按长度截断简介 */
	public String getDescription() {
		return description == null ? "" : description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(int auditStatus) {
		this.auditStatus = auditStatus;
	}

	public int getDefaultCircle() {
		return defaultCircle;
	}

	public void setDefaultCircle(int defaultCircle) {
		this.defaultCircle = defaultCircle;
	}

	public int getNoReadCount() {
		return noReadCount;
	}

	public void setNoReadCount(int noReadCount) {
		this.noReadCount = noReadCount;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}
}
