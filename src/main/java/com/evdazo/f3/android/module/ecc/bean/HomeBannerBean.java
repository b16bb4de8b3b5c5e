package com.evdazo.f3.android.module.ecc.bean;

/**
 * 一张轮播图，对应服务器返回的 {"photoUrl":..., "linkUrl":...}。首页和商家详情都用它。
 */
public class HomeBannerBean implements BaseBannerBean {

	private String photoUrl;
	private String linkUrl;

	@Override
	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	@Override
	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
