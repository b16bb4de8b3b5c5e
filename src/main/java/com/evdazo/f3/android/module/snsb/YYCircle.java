/*
 * A serializable description of one circle. It is passed between screens as the "circle" extra,
 * parsed from the server's CircleList, and written to and read from the circle table by
 * YYCircleListManager.
 */
package com.evdazo.f3.android.module.snsb;

import java.io.Serializable;

public class YYCircle implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;

	private String cname;

	private String imgurl;

	private String description;

	/**
	 * Set from the JoinCircle reply, where 1 shows the joined message and any other value shows
	 * the pending-review message.
	 */
	private int auditStatus;

	/**
	 * YYContactsListUI offers its quit button only when this is 0.
	 */
	private int defaultCircle;

	private int noReadCount;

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

	public String getDescription() {
		// Never returns null, so saved rows hold an empty string instead.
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
