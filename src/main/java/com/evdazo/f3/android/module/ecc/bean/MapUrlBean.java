package com.evdazo.f3.android.module.ecc.bean;

/**
 * Reply carrying a success flag and a single URL string.
 */
public class MapUrlBean {
	public boolean result;
	public String url;
}
