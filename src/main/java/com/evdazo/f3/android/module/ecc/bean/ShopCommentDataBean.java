package com.evdazo.f3.android.module.ecc.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 一条商家评论。images 每项是 {"url":"图片地址"}。
 */
public class ShopCommentDataBean {

	/** 评分 0-5 */
	public float evaluateStar;
	public String userName;
	public String createdOn;
	public String evaluateDesc;
	/** 评论图片，没有图片时为空列表 */
	public List<HashMap<String, String>> images = new ArrayList<HashMap<String, String>>();
	/** 评论人头像地址 */
	public String portraitUrl;
}
