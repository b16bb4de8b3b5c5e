package com.evdazo.f3.android.module.ecc.bean;

/**
 * 轮播图数据：BannerAdapter 只认这个接口，图片地址和点击后打开的链接。
 */
public interface BaseBannerBean {

	/** 图片地址 */
	String getPhotoUrl();

	/** 点击轮播图打开的网页地址 */
	String getLinkUrl();
}
