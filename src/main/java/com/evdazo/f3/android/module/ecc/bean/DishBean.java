package com.evdazo.f3.android.module.ecc.bean;

import java.io.Serializable;

/**
 * 一道菜。count 是客户端购物车里点的份数，不来自服务器。
 * 购物车里的菜放进 Intent 传给订单确认页，所以要可序列化。
 */
public class DishBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String dishId;
	public String cateId;
	public String dishesName;
	public double price;
	/** 菜品图片地址 */
	public String attachUrl;
	/** 已点份数 */
	public int count;
}
