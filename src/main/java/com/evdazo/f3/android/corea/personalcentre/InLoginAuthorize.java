/*
 * Plain holder of five public string fields, with no getters or annotations.
 */
package com.evdazo.f3.android.corea.personalcentre;

public class InLoginAuthorize {
	public String qqappkey;
	public String wechatappkey;
	public String wechatsecret;
	public String weiboappkey;
	public String weiboredirect;
}
