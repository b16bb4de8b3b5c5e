package com.evdazo.f3.android.module.ecc.bean;

import java.io.Serializable;

/**
 * Serializable dish record with ids, name, price, image URL and a count.
 */
public class DishBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String dishId;
	public String cateId;
	public String dishesName;
	public double price;

	public String attachUrl;

	public int count;
}
