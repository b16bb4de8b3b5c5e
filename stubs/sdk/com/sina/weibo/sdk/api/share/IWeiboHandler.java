// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboHandler: the receiver of the Weibo client's
// answer, handed to IWeiboShareAPI.handleWeiboResponse.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    public interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
