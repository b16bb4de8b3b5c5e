/*
 * Posts a message, with an optional picture URL, to Tencent Weibo from the msg and imageUrl
 * extras. onCreate rejects empty text, trims long text to the length limit and calls shareMsg.
 * shareMsg posts directly when an access token is already stored; otherwise it runs auth. A
 * successful auth saves the token and calls shareMsg again. Post results come back through
 * onResult, which shows a toast and finishes the activity only on success.
 */
package com.evdazo.f3.android.util.share.tencentweibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.ec608978.android.R;

/**
 * 腾讯微博分享
 * 
 */
public class ShareTencentWeiboActivity extends UI implements HttpCallback {
	public static final String PREF_FILE_NAME = "tencent_weibo_preferences";

	public static final String PREF_TOKEN = "token";
	public static final String PREF_TOKEN_SECRET = "token_secret";
	private static final String PREF_OPENID = "token_openid";

	private static final String TAG = ShareTencentWeiboActivity.class.getSimpleName();

	/** OAuth认证回调地址 */
	private final String AUTH_CALLBACK = ClientConfig.TENCENT_WEIBO_AUTH_CALLBACK;

	private final String APP_CONSUME_KEY = ClientConfig.TENCENT_WEIBO_CONSUME_KEY;
	private final String APP_CONSUME_SECRET = ClientConfig.TENCENT_WEIBO_CONSUME_SECRET;

	private OAuthV1 oAuth;

	private WeiboAPI weiboAPI;

	private String accessToken;

	private final int MSG_MAX_LENGTH = 140;
	private final int REQUEST_CODE_LOGIN = 0;

	private String mMessage;
	/**
	 * Static, so every instance of this activity shares it, and each onCreate overwrites it.
	 */
	private static String mImageUrl = "";

	public void shareMsg(Activity act, String msg, String img, int mode) {
		// A stored token skips authorisation; an empty one starts auth first, and onAuthPassed then
		// sends the message.
		accessToken = Util.getSharePersistent(getApplicationContext(), "ACCESS_TOKEN");
		if (TextUtils.isEmpty(accessToken)) {
			auth(Long.valueOf(APP_CONSUME_KEY), APP_CONSUME_SECRET);
		} else {
			AccountModel account = new AccountModel(accessToken);
			weiboAPI = new WeiboAPI(account);
			double longtitude = 0.0; // 经度
			double lantitude = 0.0; // 纬度

			if (TextUtils.isEmpty(img)) {
				// Either call returns its result to onResult, because this activity is passed as
				// the HttpCallback.
				weiboAPI.addWeibo(this, msg, "json", longtitude, lantitude, 0, 0, ShareTencentWeiboActivity.this, null, 4);
			} else {
				weiboAPI.addPicUrl(this, msg, "json", longtitude, lantitude, img, 0, 0, ShareTencentWeiboActivity.this, null, 4);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d("onCreate");
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mMessage = intent.getStringExtra("msg");
		mImageUrl = intent.getStringExtra("imageUrl");
		// An empty or null message shows a toast and finishes. A longer one keeps its first 137
		// characters and gains "...", so a 200-character message becomes exactly 140.
		if (TextUtils.isEmpty(mMessage)) {
			showToast(getResources().getString(R.string.share_tencent_weibo_no_content));
			finish();
		} else if (mMessage.length() > MSG_MAX_LENGTH) {
			// 微博的content字数限制为140个字符
			mMessage = mMessage.substring(0, MSG_MAX_LENGTH - 3) + "...";
		}
		// Guards the empty case, because finish() above does not stop onCreate from running on.
		if (!TextUtils.isEmpty(mMessage)) {
			shareMsg(this, mMessage, mImageUrl, 0);
		}
	}

	private void auth(long appid, String appSecret) {
		// Captured as a final local so the anonymous listener can save the token values through
		// it.
		final Context context = this.getApplicationContext();
		// 生成授权实例
		AuthHelper.register(ShareTencentWeiboActivity.this, appid, appSecret, new OnAuthListener() {
			// 手机没有安装腾讯微博客户端时，打开授权页面
			@Override
			public void onWeiBoNotInstalled() {
				Toast.makeText(ShareTencentWeiboActivity.this, "onWeiBoNotInstalled", 1000).show();
				// 注销授权
				AuthHelper.unregister(ShareTencentWeiboActivity.this);
				// The registration is dropped first, then the Authorize activity is opened instead
				// of the client login.
				Intent intent = new Intent(ShareTencentWeiboActivity.this, Authorize.class);
				startActivity(intent);
			}

			// 腾讯微博客户端版本不匹配时，打开授权页面
			@Override
			public void onWeiboVersionMisMatch() {
				Toast.makeText(ShareTencentWeiboActivity.this, "onWeiboVersionMisMatch", 1000).show();
				// 注销授权
				AuthHelper.unregister(ShareTencentWeiboActivity.this);
				Intent intent = new Intent(ShareTencentWeiboActivity.this, Authorize.class);
				startActivity(intent);

			}

			// 成功授权后，回调该函数
			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				showToast("授权成功");
				// Stores the token under ACCESS_TOKEN, the key shareMsg reads, together with its
				// expiry, its open id and the authorisation time in seconds; REFRESH_TOKEN is
				// saved as empty.
				Util.saveSharePersistent(context, "ACCESS_TOKEN", token.accessToken);
				Util.saveSharePersistent(context, "EXPIRES_IN", String.valueOf(token.expiresIn));
				Util.saveSharePersistent(context, "OPEN_ID", token.openID);
				Util.saveSharePersistent(context, "REFRESH_TOKEN", "");
				Util.saveSharePersistent(context, "CLIENT_ID", APP_CONSUME_KEY);
				Util.saveSharePersistent(context, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000l));
				AuthHelper.unregister(ShareTencentWeiboActivity.this);
				// Calling shareMsg again after the save lets it read the new token and post the
				// pending message.
				shareMsg(ShareTencentWeiboActivity.this, mMessage, mImageUrl, 0);
			}

			// 授权失败后回调函数
			@Override
			public void onAuthFail(int result, String err) {
				// Shows the numeric result code and drops the registration; the activity is not
				// finished on this path.
				Toast.makeText(ShareTencentWeiboActivity.this, "result : " + result, 1000).show();
				AuthHelper.unregister(ShareTencentWeiboActivity.this);
			}
		});
		// Starts authorisation once the listener is registered; the outcome arrives through one of
		// the four callbacks above.
		AuthHelper.auth(ShareTencentWeiboActivity.this, "");
	}

	@Override
	public void onResult(Object object) {
		// A null result is ignored. An expired result shows its error message, and a success shows
		// a toast and finishes; any other failure shows the error but leaves the activity open.
		if (object != null) {
			ModelResult result = (ModelResult) object;
			if (result.isExpires()) {
				showToast(result.getError_message());
			} else {
				if(result.isSuccess()){
					showToast("发送成功");
					finish();
				}else{
					showToast(((ModelResult) object).getError_message());
				}
			}
		}
	}
}
