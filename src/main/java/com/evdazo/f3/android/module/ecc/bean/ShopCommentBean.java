package com.evdazo.f3.android.module.ecc.bean;

/**
 * 一页商家评论（listComment 返回的 data）：{"curPage":1,"totalPage":2,"items":[ShopCommentDataBean...]}。
 * items 按 JSON 文本保存，由调用方用 JSON.parseArray 解析。
 */
public class ShopCommentBean {

	public String items;
	public int curPage;
	public int totalPage;
}
