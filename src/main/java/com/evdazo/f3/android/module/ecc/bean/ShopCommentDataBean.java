package com.evdazo.f3.android.module.ecc.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One shop comment: star rating, author, date, text, portrait URL and a list of string maps for
 * images, starting empty.
 */
public class ShopCommentDataBean {
	public float evaluateStar;
	public String userName;
	public String createdOn;
	public String evaluateDesc;

	public List<HashMap<String, String>> images = new ArrayList<HashMap<String, String>>();

	public String portraitUrl;
}
