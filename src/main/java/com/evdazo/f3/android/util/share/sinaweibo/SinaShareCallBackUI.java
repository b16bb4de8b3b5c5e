/*
 * Shares a line of text and the app icon to Sina Weibo as soon as the activity is created, then
 * reports the outcome to whoever started it. onCreate registers the share API, reads the text from
 * the shareParame extra and sends a message that may be authorised with a stored token. The Weibo
 * client's reply arrives through onNewIntent and is passed to onResponse, which sets the activity
 * result and finishes. A token issued during the send is saved for later shares.
 */
package com.evdazo.f3.android.util.share.sinaweibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.ec608978.android.R;

import java.io.File;

/**
 * 新浪微博分享回调
 * 
 * 
 */
public class SinaShareCallBackUI extends UI implements
		IWeiboHandler.Response {
	// 微博分享实例
	private IWeiboShareAPI mWeiboShareAPI;

	private static Object filelock = "filelock";

	private static String logDir = Constants.TT_ROOT + "share"
			+ File.separator;

	/** 授权信息，Oauth2.0 */
	private final String CONSUMER_KEY = ClientConfig.SINA_WEIBO_KEY;

	/** 授权回调页 */
	private final String REDIRECT_URL = ClientConfig.SINA_WEIBO_CALLBACK_URL;

	/**
	 * Comma-separated permissions handed to AuthInfo, together with the key and redirect URL, when
	 * sendRequest is called.
	 */
	private final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read," + "follow_app_official_microblog,invitation_write";

	// 分享内容
	private String shareText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				ClientConfig.SINA_WEIBO_KEY);

		// 注册第三方应用到微博客户端中
		mWeiboShareAPI.registerApp();

		// The text must be read before share(), because sendMessage copies shareText into the
		// outgoing message.
		initIntent();
		share();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// handleWeiboResponse dispatches the result to onResponse below, which ends this activity.
		super.onNewIntent(intent);
		// 接收微博客户端返回的分享结果
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	private void initIntent() {
		// Null when the extra is absent; the value is placed into the TextObject as it is.
		shareText = getIntent().getStringExtra("shareParame");
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// An errCode of 0 is the only case that reports RESULT_OK to the caller; any other code
		// leaves the default result, and the activity finishes either way.
		switch (baseResp.errCode) {
		case 0:
			setResult(RESULT_OK);
			break;
		default:
			break;
		}
		finish();
	}

	/**
	 * 分享
	 */
	private void share() {
		share2SinaWb();
	}

	/**
	 * 新浪微博分享
	 */
	private void share2SinaWb() {
		// 分享微博到微博客户端
		sendMessage();

		Log.d("onWeiboException", "share2SinaWb==>" + "SinaShareCallBackUI");
	}

	// 第三方应用发送请求消息到微博，唤起微博分享界面

	private void sendMessage() {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// 1. 初始化微博的分享消息
		TextObject textObject = new TextObject();
		textObject.text = this.shareText;// 文字

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// The message is attached to the request before its text and image are set; the request
		// holds the same object, so these later assignments still reach it.
		weiboMessage.textObject = textObject;

		weiboMessage.imageObject = getImageObj();

		AuthInfo authInfo = new AuthInfo(this, CONSUMER_KEY, REDIRECT_URL,
				SCOPE);
		// If no token is stored, token stays an empty string, and sendRequest receives it
		// alongside the AuthInfo.
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(getApplicationContext());
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}

		mWeiboShareAPI.sendRequest(this, request, authInfo, token,
				new WeiboAuthListener() {

					@Override
					public void onWeiboException(WeiboException e) {
						Log.d("onWeiboException", "onWeiboException==>" + e);
					}

					@Override
					public void onComplete(Bundle bundle) {
						Log.d("onWeiboException", "onComplete==>" + "");
						// A token issued during this send is stored so that the next call's
						// readAccessToken can reuse it.
						Oauth2AccessToken newToken = Oauth2AccessToken
								.parseAccessToken(bundle);
						AccessTokenKeeper.writeAccessToken(
								getApplicationContext(), newToken);
					}

					@Override
					public void onCancel() {
					}
				});

	}

	/**
	 * 获取图片对象
	 * 
	 * @return 返回ImageObject图片消息对象。
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		// The app icon resource is always attached as the picture, whatever text is shared.
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon);

		imageObject.setImageObject(bitmap);// 图片
		return imageObject;
	}
}
