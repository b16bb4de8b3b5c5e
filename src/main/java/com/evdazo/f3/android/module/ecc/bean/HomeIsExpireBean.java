package com.evdazo.f3.android.module.ecc.bean;

/**
 * Holds a message code string and a carousel flag, each exposed through a getter and setter pair.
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
