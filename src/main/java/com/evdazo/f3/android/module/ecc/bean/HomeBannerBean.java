package com.evdazo.f3.android.module.ecc.bean;

/**
 * Mutable banner with an image URL and a link URL behind getters and setters, implementing the
 * banner interface.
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
