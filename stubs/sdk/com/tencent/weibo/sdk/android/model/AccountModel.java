// Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.model.AccountModel: the account (access token)
// that open-API calls are made with.
package com.tencent.weibo.sdk.android.model;

public class AccountModel {
    private String accessToken;

    public AccountModel(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
