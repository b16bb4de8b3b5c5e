// Stand-in for the Tencent QQ SDK's IUiListener (plain stand-in of a sign-in/share SDK): the
// callback through which the stand-in Tencent and UserInfo answer login, user-info and share calls.
package com.tencent.tauth;

public interface IUiListener {

    /** The call succeeded; response is an org.json.JSONObject as the real SDK gives. */
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
