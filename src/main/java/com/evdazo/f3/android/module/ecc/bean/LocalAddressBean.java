/*
 * Address parts: district, street and street number, all plain strings.
 */
package com.evdazo.f3.android.module.ecc.bean;

public class LocalAddressBean {
	public String district;
	public String street;
	public String street_number;
}
