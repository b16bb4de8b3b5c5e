/*
 * Callbacks for the start, success with an open id, and failure with a message of a third-party
 * login.
 */
package com.evdazo.f3.android.corea.manager;

public interface OathLoginListern {
    void OnOathLoginStart();

    void OnOathLoginSuccess(String type, String openid);

    void OnOathLoginFailure(String type, String msg);
}
