package com.evdazo.f3.android.module.ecc.bean;

/**
 * Paged comment reply whose items arrive as a single string.
 */
public class ShopCommentBean {
	public String items;
	public int curPage;
	public int totalPage;
}
