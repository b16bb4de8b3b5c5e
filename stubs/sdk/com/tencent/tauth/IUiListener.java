// Stand-in for the Tencent QQ SDK's IUiListener: the
// callback through which the stand-in Tencent and UserInfo answer login, user-info and share calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
