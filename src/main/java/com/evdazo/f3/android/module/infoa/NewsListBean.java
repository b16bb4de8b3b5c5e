package com.evdazo.f3.android.module.infoa;

import java.io.Serializable;

/**
 * Serializable news list entry holding an integer message id and an icon file id string, each
 * behind a getter and setter.
 */
public class NewsListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int msgID;

	private String iconFileID;

	public int getMsgID() {
		return msgID;
	}

	public void setMsgID(int msgID) {
		this.msgID = msgID;
	}

	public String getIconFileID() {
		return iconFileID;
	}

	public void setIconFileID(String iconFileID) {
		this.iconFileID = iconFileID;
	}
}
