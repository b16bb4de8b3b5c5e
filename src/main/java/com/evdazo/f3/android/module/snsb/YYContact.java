package com.evdazo.f3.android.module.snsb;

import java.io.Serializable;

/**
 * 圈子成员
 */
public class YYContact implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 成员ID */
	private String uid;
	/** 昵称 */
	private String name;
	/** 头像地址 */
	private String avatar;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
