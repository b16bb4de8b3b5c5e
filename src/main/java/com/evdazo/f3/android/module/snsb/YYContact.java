/*
 * A serializable circle member parsed from the server's UserList; YYContactsListUI shows its name
 * and avatar, with defaults when either is empty.
 */
package com.evdazo.f3.android.module.snsb;

import java.io.Serializable;

public class YYContact implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid;

	private String name;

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
