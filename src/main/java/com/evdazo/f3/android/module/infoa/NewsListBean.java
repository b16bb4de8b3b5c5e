package com.evdazo.f3.android.module.infoa;

import java.io.Serializable;

/**
 * 新闻列表项：新闻ID和图片文件ID（图片从 GET_NEWS_GetFile_PATH?FileID= 下载）
 */
public class NewsListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 新闻ID，0 表示没有新闻，只显示占位图 */
	private int msgID;
	/** 新闻图片的文件ID */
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
