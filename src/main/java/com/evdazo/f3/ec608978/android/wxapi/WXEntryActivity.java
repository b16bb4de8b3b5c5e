package com.evdazo.f3.ec608978.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.LogUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.ConstantsAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调页面. WeChat answers the app through <manifest package>.wxapi.WXEntryActivity; this
 * screen has no layout: it passes the answer on as a broadcast and closes.
 * <ul>
 * <li>Sign in (SendAuth): broadcast "weixin_oathLogin" with "WeChatLogin" (true when WeChat
 * gave a code) and "WeChatCode", for AccountManagerUI's receiver.</li>
 * <li>Share (SendMessageToWX): sticky broadcast "weixin_share", for CentreUI's receiver.</li>
 * </ul>
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * The action string is matched by the receivers in AccountManagerUI and CentreUI, so both must
	 * change together with it.
	 */
	public static final String ACTION_OATH_LOGIN = "weixin_oathLogin";
	public static final String ACTION_SHARE = "weixin_share";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, ClientConfig.WEIXIN_APP_ID, false);
		// This screen has no layout, so it closes here whenever handleIntent does not take the
		// intent; otherwise it would stay open and empty.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The intent is replaced so that getIntent gives the newest answer, not the one the screen
		// was created with.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.d("UI--->WXEntryActivity onResp type: " + resp.getType() + " errCode: " + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			onAuthResp(resp);
		} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TOWX) {
			onShareResp(resp);
		}
		// The screen closes after every answer, including types neither branch handles.
		finish();
	}

	/** 微信登录的回调 */
	private void onAuthResp(BaseResp resp) {
		String code = resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : null;
		// Success needs both ERR_OK and a non-empty code. A response that is not a SendAuth.Resp
		// gives a null code, so it counts as a failure.
		boolean success = resp.errCode == BaseResp.ErrCode.ERR_OK && !TextUtils.isEmpty(code);
		Intent intent = new Intent(ACTION_OATH_LOGIN);
		// The package is set so that only this app receives the broadcast.
		intent.setPackage(getPackageName());
		intent.putExtra("WeChatLogin", success);
		intent.putExtra("WeChatCode", success ? code : "");
		sendBroadcast(intent);
	}

	/** 微信分享的回调 */
	private void onShareResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// 按分享目标(-1 好友会话, 0 朋友圈)标记待奖励的分享, CentreUI 收到广播后据此加积分
			PreferencesManager manager = new PreferencesManager(this);
			// For a type other than -1 or 0, no flag is set, but the broadcast is still sent.
			if (manager.getCurWeChatType() == -1) {
				manager.setWeiXinShareStatue(true);
			} else if (manager.getCurWeChatType() == 0) {
				manager.setWeiXinCircleShareStatue(true);
			}
			Intent intent = new Intent(ACTION_SHARE);
			intent.setPackage(getPackageName());
			// A sticky broadcast stays after sending, so a receiver that registers later, such as
			// CentreUI on its return, still gets it.
			sendStickyBroadcast(intent);
		}
	}
}
