package com.evdazo.f3.android.module.snsb;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子里的一条消息；消息的评论也是 YYChat（评论没有 commentList）
 */
public class YYChat implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 消息ID（评论时为评论ID） */
	private int id;
	/** 所属圈子ID */
	private int cid;
	/** 发布者ID */
	private String uid;
	/** 发布者昵称 */
	private String new_UName;
	/** 发布者头像地址 */
	private String new_UAvatar;
	/** 文字内容 */
	private String content;
	/** 图片地址 */
	private String imgUrl;
	/** 语音地址 */
	private String voiceUrl;
	/** 发布时间 */
	private String addTime;
	/** 评论列表 */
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
