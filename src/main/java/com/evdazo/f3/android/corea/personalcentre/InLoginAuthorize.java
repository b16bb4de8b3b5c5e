package com.evdazo.f3.android.corea.personalcentre;

/**
 * Third-party app keys, the "data" object of the login-authorize reply; read through the public
 * fields.
 */
public class InLoginAuthorize {
	public String qqappkey;
	public String wechatappkey;
	public String wechatsecret;
	public String weiboappkey;
	public String weiboredirect;
}
