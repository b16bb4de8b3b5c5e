// Stand-in for the Tencent Weibo SDK's com.tencent.weibo.oauthv1.OAuthV1: the OAuth 1 credentials holder; the app
// only declares a field of this type.
package com.tencent.weibo.oauthv1;

import java.io.Serializable;

public class OAuthV1 implements Serializable {
    private static final long serialVersionUID = 1L;
}
