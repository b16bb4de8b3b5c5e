/*
 * A serializable record for one circle message or comment. It is passed between screens as an
 * Intent extra and cached as JSON text by YYCircleListManager, with commentList nesting further
 * YYChat entries.
 */
package com.evdazo.f3.android.module.snsb;

import java.io.Serializable;
import java.util.List;

public class YYChat implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Stored as msgid in the chat table, which orders cached rows, and sent as MsgID when comments
	 * are fetched.
	 */
	private int id;

	private int cid;

	private String uid;

	private String new_UName;

	private String new_UAvatar;

	private String content;

	private String imgUrl;

	private String voiceUrl;

	private String addTime;

	/**
	 * YYCommentListUI replaces this with a copy of the freshly fetched comments before returning
	 * the chat as its result.
	 */
	private List<YYChat> commentList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNew_UName() {
		return new_UName;
	}

	public void setNew_UName(String new_UName) {
		this.new_UName = new_UName;
	}

	public String getNew_UAvatar() {
		return new_UAvatar;
	}

	public void setNew_UAvatar(String new_UAvatar) {
		this.new_UAvatar = new_UAvatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public List<YYChat> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<YYChat> commentList) {
		this.commentList = commentList;
	}
}
