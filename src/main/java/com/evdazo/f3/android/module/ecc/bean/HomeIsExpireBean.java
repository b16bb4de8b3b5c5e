package com.evdazo.f3.android.module.ecc.bean;

/**
 * 首页缓存是否过期（indexIsExpire）的返回：{"messageCode":"1","carousel":true}。
 * carousel 为 true 表示轮播图已改过，要重新拉取。
 */
public class HomeIsExpireBean {

	private String messageCode;
	private boolean carousel;

	public String getMessageCode() {
		return messageCode;
	}

	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}

	public boolean isCarousel() {
		return carousel;
	}

	public void setCarousel(boolean carousel) {
		this.carousel = carousel;
	}
}
