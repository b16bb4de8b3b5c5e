package com.evdazo.f3.android.corea.manager;

/**
 * 第三方登录(新浪微博, QQ, 微信)结果监听.
 */
public interface OathLoginListern {
    /** 开始登录 */
    void OnOathLoginStart();

    /** 登录成功 */
    void OnOathLoginSuccess(String type, String openid);

    /** 登录失败 */
    void OnOathLoginFailure(String type, String msg);
}
