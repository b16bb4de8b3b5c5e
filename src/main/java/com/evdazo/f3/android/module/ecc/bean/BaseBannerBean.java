package com.evdazo.f3.android.module.ecc.bean;

/**
 * Common read access to a banner's image URL and its link URL.
 */
public interface BaseBannerBean {
	String getPhotoUrl();

	String getLinkUrl();
}
