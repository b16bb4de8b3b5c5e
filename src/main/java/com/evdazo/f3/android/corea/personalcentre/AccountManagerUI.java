/*
 * Shows an account screen that reports which of three social platforms (Sina Weibo, QQ, WeChat)
 * are linked and whether a phone number is bound, and offers rows for changing the password or
 * phone, linking a platform and logging out. initIntent seeds the link and phone flags from the
 * launching intent, initBindView draws the views from those flags, and the OathLoginListern
 * callbacks set a platform's flag to linked when OathLoginManager reports success. getOathLoginKey
 * fetches the platform app keys into oathBean asynchronously, and every link tap does nothing
 * until that has succeeded. WeChat results come back as a broadcast that WeiXinLoginReceiver
 * passes to OathLoginManager. Logout posts to the server and, on success code "1", clears the
 * stored id and password, rebinds push on a background thread, broadcasts a logout action and
 * closes.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ExtraKey;
import com.evdazo.f3.android.corea.manager.OathLoginListern;
import com.evdazo.f3.android.corea.manager.OathLoginManager;
import com.evdazo.f3.android.corea.personalcentre.accountcomplete.AccountCompleteUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.ec608978.android.R;

/**
 * Acts as the click listener for every row wired in initViews and as the OathLoginListern that
 * OathLoginManager calls with link start, success and failure.
 */
public class AccountManagerUI extends UI implements
OathLoginListern
{


	private View mLoginOutBtn;
	private TextView mSinaBindTv, mQQBindTv, mWeChatTv;
	private RelativeLayout mSinaLl, mQQLl, mWeChatLl;
	private RelativeLayout completeUserInfoTwoRl, changePSdLayout, changePhoneLayout;
	private LinearLayout completeUserInfoLl, alreadyCompleteUserInfoLl;
	private View exitBtn;
	private TextView phone;
	/**
	 * initBindView reads these three flags to pick the linked or unlinked text and color, so they
	 * must be set before it runs.
	 */
	private boolean isSinaBind;
	private boolean isQQBind;
	private boolean isWeChatBind;
	/**
	 * False shows the complete-user-info section, and true shows the bound-phone section. It stays
	 * false when the intent has no HAVE_BIND_PHONE extra.
	 */
	private boolean hasBindPhone;
	private String mSinaOpenId;
	private String mWeChatOpenId;
	private String qqOpenId;
	private LinearLayout mShareLl;
	/**
	 * Null until getOathLoginKey succeeds. The Sina, WeChat and QQ click paths each check it and
	 * do nothing while it is null.
	 */
	private InLoginAuthorize oathBean;
	private LoadingDialog loadingDialog;
	/**
	 * Request codes that onActivityResult uses to tell the phone-change result from the
	 * complete-info result.
	 */
	private static final int CHANGPHONEREQUEST = 1;

	private String ACTION_NAME = "weixin_oathLogin";
	private final static int COMPLETE_USER_INFO = 2;
	private PreferencesManager manager;
	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
	private OathLoginManager oathLoginManager;

	/**
	 * Handles only ACTION_NAME. A success flag of true sends the WeChat code and the fetched app
	 * key and secret to OathLoginManager, and any other value just closes the loading dialog.
	 */
	private BroadcastReceiver WeiXinLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("UI---->WeiXinLoginReceiver action: " + action);
			if (action.equals(ACTION_NAME)) {
				boolean isLoginSuccess = intent.getBooleanExtra("WeChatLogin", false);
				intent.getStringExtra("WeChatCode");
				if (isLoginSuccess) {
					String code = intent.getStringExtra("WeChatCode");
					// The intent is removed as a sticky broadcast so it is not delivered again the
					// next time this receiver is registered.
					removeStickyBroadcast(intent);
					oathLoginManager.WeChatLoginRequest(code, oathBean.wechatappkey, oathBean.wechatsecret);
				} else {
					removeStickyBroadcast(intent);
					dismissLoadingDialog();
				}
			}
		}
	};

	private MyHandler mHandler = new MyHandler();

	/**
	 * The handler is created with the activity, so QQ success messages run on that thread to
	 * refresh the labels and show the toast.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QQ_ISBIND:
				initBindView();
				showToast(getString(R.string.qq_login_success));
				break;
			default:
				break;
			}
		}
	}

	private static final int QQ_ISBIND = 100;

	/**
	 * Starts the screen with no extras, so initIntent leaves every platform unlinked and
	 * hasBindPhone false.
	 */
	public static void goAccountUI(Context context) {
		Intent intent = new Intent(context, AccountManagerUI.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_accountmanager_layout);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(R.string.usercenre_accountmanager_account);
		registerBoradcastReceiver();
		// manager has to exist before initViews, which reads the stored phone number into the
		// phone label.
		manager = new PreferencesManager(this);
		oathLoginManager = new OathLoginManager(this, this);

		initViews();
		// initIntent must run before initBindView, because initBindView only draws the flags that
		// initIntent sets.
		initIntent();
		initBindView();
		// The key fetch is asynchronous, so a link tap made before it finishes is ignored.
		getOathLoginKey();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws from the current flags without asking the server, for example after returning
		// from the password screen.
		initBindView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. The receiver stays registered for the whole
		// life of the activity.
		unregisterReceiver(WeiXinLoginReceiver);
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		registerReceiver(WeiXinLoginReceiver, myIntentFilter);
	}

	/**
	 * An open-id extra being present is enough to mark that platform linked, and the id string is
	 * only stored. For HAVE_BIND_PHONE, the value 1 means no phone is bound and any other value,
	 * such as 0, means bound.
	 */
	private void initIntent() {
		Intent intent = getIntent();
		if (intent.hasExtra(ExtraKey.SINA_OPEN_ID)) {
			mSinaOpenId = intent.getStringExtra(ExtraKey.SINA_OPEN_ID);
			isSinaBind = true;
		} else {
			isSinaBind = false;
		}

		if (intent.hasExtra(ExtraKey.WECHAT_OPEN_ID)) {
			mWeChatOpenId = intent.getStringExtra(ExtraKey.WECHAT_OPEN_ID);
			isWeChatBind = true;
		} else {
			isWeChatBind = false;
		}

		if (intent.hasExtra(ExtraKey.QQ_OPEN_ID)) {
			qqOpenId = intent.getStringExtra(ExtraKey.QQ_OPEN_ID);
			isQQBind = true;
		} else {
			isQQBind = false;
		}

		if (intent.hasExtra(ExtraKey.HAVE_BIND_PHONE)) {
			if (intent.getIntExtra(ExtraKey.HAVE_BIND_PHONE, 1) == 1) {
				hasBindPhone = false;
			} else {
				hasBindPhone = true;
			}
		}
	}

	/**
	 * Every tappable row is routed to onClick, and the phone label starts with the number kept in
	 * preferences.
	 */
	private void initViews() {
		mShareLl = (LinearLayout) findViewById(R.id.account_share_ll);
		changePhoneLayout = (RelativeLayout) findViewById(R.id.changePhoneLayout);
		changePSdLayout = (RelativeLayout) findViewById(R.id.changePSdLayout);
		phone = (TextView) findViewById(R.id.phone);
		exitBtn = findViewById(R.id.btn_exit);
		mLoginOutBtn = findViewById(R.id.account_logout_btn);
		mSinaBindTv = (TextView) findViewById(R.id.user_centre_sina_bind_tv);
		mQQBindTv = (TextView) findViewById(R.id.user_centre_qq_bind_tv);
		mWeChatTv = (TextView) findViewById(R.id.user_centre_wechat_bind_tv);
		mSinaLl = (RelativeLayout) findViewById(R.id.sina_ll);
		mQQLl = (RelativeLayout) findViewById(R.id.qq_ll);
		mWeChatLl = (RelativeLayout) findViewById(R.id.wechat_ll);
		completeUserInfoLl = (LinearLayout) findViewById(R.id.complete_user_info_ll);
		completeUserInfoTwoRl = (RelativeLayout) findViewById(R.id.complete_user_info_two_Rl);
		alreadyCompleteUserInfoLl = (LinearLayout) findViewById(R.id.already_complete_user_info_ll);
		completeUserInfoTwoRl.setOnClickListener(this);
		mSinaLl.setOnClickListener(this);
		mQQLl.setOnClickListener(this);
		mWeChatLl.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		mLoginOutBtn.setOnClickListener(this);
		changePSdLayout.setOnClickListener(this);
		changePhoneLayout.setOnClickListener(this);

		phone.setText(manager.getUserNewPhone());

	}

	/**
	 * Only reflects the flags into views: account_manger_user colors a linked platform and gray an
	 * unlinked one. The two phone sections are shown one at a time.
	 */
	private void initBindView() {
		if (isSinaBind) {
			mSinaBindTv.setText(getString(R.string.aaccount_is_bind));
			mSinaBindTv.setTextColor(getResources().getColor(R.color.account_manger_user));
		} else {
			mSinaBindTv.setText(getString(R.string.aaccount_not_bind));
			mSinaBindTv.setTextColor(getResources().getColor(R.color.gray));
		}

		if (isQQBind) {
			mQQBindTv.setText(getString(R.string.aaccount_is_bind));
			mQQBindTv.setTextColor(getResources().getColor(R.color.account_manger_user));
		} else {
			mQQBindTv.setText(getString(R.string.aaccount_not_bind));
			mQQBindTv.setTextColor(getResources().getColor(R.color.gray));
		}

		if (isWeChatBind) {
			mWeChatTv.setText(getString(R.string.aaccount_is_bind));
			mWeChatTv.setTextColor(getResources().getColor(R.color.account_manger_user));
		} else {
			mWeChatTv.setText(getString(R.string.aaccount_not_bind));
			mWeChatTv.setTextColor(getResources().getColor(R.color.gray));
		}
		LogUtil.d("UI--->getUserNewPhone: " + manager.getUserNewPhone());
		if (!hasBindPhone) {
			completeUserInfoLl.setVisibility(View.VISIBLE);
			alreadyCompleteUserInfoLl.setVisibility(View.GONE);
		} else {
			completeUserInfoLl.setVisibility(View.GONE);
			alreadyCompleteUserInfoLl.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Runs after the complete-info screen returns RESULT_OK, to read the bound-phone state from
	 * the server again. It is posted with the same fixed ECID and platform 5.
	 */
	private void getUserInfo() {
		InGetUserInfo inbean = new InGetUserInfo();
		inbean.setECID("608978");
		inbean.setMsisdn(manager.getUserNewPhone());
		inbean.setPlatform(5);
		inbean.setUserId(manager.getUserNewId());
		APIClient.post("app/app_terminal_user!getUserInfo.action", inbean, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}

			@Override
			public void onSuccess(final String content) {
				super.onSuccess(content);
				LogUtil.d("UI--->CentreUI getUserInfo onSuccess: " + content);
				try {
					OutGetUserInfo resultBean = JSON.parseObject(content, OutGetUserInfo.class);
					if (resultBean.isSuccess()) {
						// hasPhone uses the same encoding as the intent extra: 1 means no phone.
						// The flag and both sections are updated here directly, without going
						// through initBindView.
						if (resultBean.getBean().getHasPhone() == 1) {
							hasBindPhone = false;
							completeUserInfoLl.setVisibility(View.VISIBLE);
							alreadyCompleteUserInfoLl.setVisibility(View.GONE);
						} else {
							hasBindPhone = true;
							completeUserInfoLl.setVisibility(View.GONE);
							alreadyCompleteUserInfoLl.setVisibility(View.VISIBLE);
							phone.setText(manager.getUserNewPhone());
						}
					} else {
						// A reply that is not a success shows the server's notice text and leaves
						// the current state as it is.
						showToast(resultBean.getNotice());
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(Throwable arg0, String content) {
				super.onFailure(arg0, content);
				showToast(R.string.loading_server_failure);
			}
		});

	}

	/**
	 * Back is consumed by returning true and sent to setBack, so the caller gets RESULT_OK instead
	 * of the default cancelled result.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setBack();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void setBack() {
		setResult(RESULT_OK);
		this.finish();
	}

	@Override
	protected void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Builds one dialog lazily and reuses it for every later call, and skips show when it is
	 * already visible.
	 */
	@Override
	protected void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
		}
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_exit:
			setBack();
			break;
		case R.id.complete_user_info_two_Rl:
			intent = new Intent(this, AccountCompleteUI.class);
			startActivityForResult(intent, COMPLETE_USER_INFO);
			break;
		case R.id.changePSdLayout:
			// Opens the registration screen in password-change mode, filled with the stored phone
			// number.
			ResigerUI.goRegistWithPhone(this, "修改密码", ResigerUI.TYPE_CHANGE_PASSWORD, manager.getUserNewPhone());
			break;
		case R.id.changePhoneLayout:
			intent = new Intent(this, ChangePhoneUI.class);
			startActivityForResult(intent, CHANGPHONEREQUEST);
			break;
		case R.id.sina_ll:
			sinaLogin();
			break;
		case R.id.wechat_ll:
			// A WeChat result arrives later through WeiXinLoginReceiver rather than through
			// onActivityResult.
			if (oathBean != null) {
				oathLoginManager.weChatLogin(OathLoginManager.WECHAT_OATH_LOGIN, oathBean.wechatappkey);
			}
			break;
		case R.id.qq_ll:
			if (oathBean != null) {
				oathLoginManager.qqLogin(OathLoginManager.QQ_OATH_LOGIN, oathBean.qqappkey);
			}
			break;
		case R.id.account_logout_btn:
			logout();
			break;
		}
	}

	/**
	 * A new AuthInfo and SsoHandler are built on each tap. mSsoHandler is kept because
	 * onActivityResult passes the Weibo result to it.
	 */
	private void sinaLogin() {
		if (oathBean != null) {
			if (oathBean.weiboappkey != null) {
				mAuthInfo = new AuthInfo(this, oathBean.weiboappkey, oathBean.weiboredirect, "");
				mSsoHandler = new SsoHandler(AccountManagerUI.this, mAuthInfo);
				oathLoginManager.sinaLogin(OathLoginManager.SINA_OATH_LOGIN, mSsoHandler);
			}
		}

	}

	private void logout(){
		notifyServer();
	}
	
	/**
	 * Makes a synchronous HTTP call with a 10 000 ms timeout, and notifyServer runs it on its own
	 * thread. If any exception is thrown, it is logged and the empty Response created at the start
	 * is returned.
	 */
	protected Response bindBdServer(String baidu_channelId) {
		String serverUrl = Constants.getCentralInterfaceServer(this);
		Response response = new Response();
		ContentValues params = new ContentValues();
		params.put("LoginMsisdn", manager.getUserNewPhone());
		params.put("ECECCID", "608978");
		params.put("Platform", "a");
		params.put("baidu_channelid", baidu_channelId);
		params.put("baidu_userid", manager.getBaiduPushUserId());
		params.put("MD5Verify", "608978");
		try {
			response = response.execute(serverUrl + Constants.PUSH_BAIDU_BINGING, params, 10 * 1000);
		} catch (Exception e) {
			LogManager.logEx(e);
			LogUtil.e(getClass(), e.toString());
		}
		return response;
	}
	/**
	 * Sends the device IMEI, stored phone and user id with the fixed ECID. The loading dialog
	 * opens in onStart and closes on success and on failure.
	 */
	private void notifyServer() {
		LogoutRequest inbean = new LogoutRequest();
		inbean.setECID("608978");
		inbean.setIMEI(Engine.getIMEI(this));
		inbean.setMsisdn(manager.getUserNewPhone());
		inbean.setUserId(manager.getUserNewId());
		APIClient.post("app/app_terminal_login!logout.action", inbean, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				JSONObject reply = JSON.parseObject(content);
				String status = reply.getString("code");
				String msg = reply.getString("notice");
				// Only code "1" counts as success. Any other code shows a fixed failure toast and
				// keeps the user logged in.
				if (status.equals("1")) {
					showToast(msg);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Runs on a new thread because bindBdServer blocks for up to its
							// timeout, and the result is not used.
							bindBdServer("00000000");
						}
					}).start();
					// Only the id and password are cleared, so the phone number stays in
					// preferences.
					manager.setUserNewId("");
					manager.setUserNewPassword("");
					// Lets any receiver registered for this action react to the logout.
					sendBroadcast(new Intent("com.evdazo.f3.android.USER.LOGOUT.STATUS"));
					finish();
				} else {
					showToast("注销失败，请稍后再试");
				}
				dismissLoadingDialog();
			}
			@Override
			public void onFailure(Throwable error, String content) {
				showToast(R.string.loading_server_failure);
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * The SSO result is passed on for every result code so the Weibo SDK can match its own
	 * request. After that, only RESULT_OK for one of this screen's two request codes has any
	 * effect.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(mSsoHandler != null){
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHANGPHONEREQUEST:
				phone.setText(manager.getUserNewPhone());
				break;
			case COMPLETE_USER_INFO:
				// Completing the profile may bind a phone, so the bound-phone state is fetched
				// again instead of guessed.
				getUserInfo();
				break;
			}
		}

	}

	/**
	 * A QQ success updates the view twice: once through mHandler, which also shows the toast, and
	 * once through the runOnUiThread refresh below. Only the flag changes; the open id is not
	 * stored.
	 */
	@Override
	public void OnOathLoginSuccess(String type, String openid) {
		dismissLoadingDialog();

		if(type.equals(OathLoginManager.SINA_OATH_LOGIN)){
			showToast(getString(R.string.sina_login_success));
			isSinaBind = true;
		}else if(type.equals(OathLoginManager.WECHAT_OATH_LOGIN)){
			showToast(getString(R.string.wechat_login_success));
			isWeChatBind = true;
		}else if(type.equals(OathLoginManager.QQ_OATH_LOGIN)){
			isQQBind = true;
			mHandler.sendEmptyMessage(QQ_ISBIND);
		}

		// Posting to the UI thread lets this refresh work whichever thread OathLoginManager calls
		// back on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initBindView();
			}
		});
	}

	/**
	 * An empty or null message falls back to the generic failure string. No bind flag changes.
	 */
	@Override
	public void OnOathLoginFailure(String type, String msg) {

		if(StringUtil.isNullOrEmpty(msg)){
			showToast(getString(R.string.oathlogin_failure));
		}else{
			showToast(msg);
		}
		dismissLoadingDialog();
	}

	@Override
	public void OnOathLoginStart() {
		showLoadingDialog();
	}

	/**
	 * Sends a GET request with the fixed ecid. A status of "-1" hides the share section, and any
	 * other status with non-empty data parses the app keys into oathBean.
	 */
	private void getOathLoginKey() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("ecid", "608978");
		LogUtil.d("UI--->LoginAuthorize url: " + Constants.USER_LOGIN_AUTHORIZE + " " + params.getQueryStringParams());
		http.send(HttpRequest.HttpMethod.GET, Constants.USER_LOGIN_AUTHORIZE, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (responseInfo != null) {
					LogUtil.d("UI--->LoginText onSuccess: " + responseInfo.result);
					JSONObject jsonObject = JSON.parseObject(responseInfo.result);
					String status = jsonObject.get("status").toString();
					if (!status.equals("-1")) {// 获取分享信息成功
						if (jsonObject.get("data") != null && !StringUtil.isNullOrEmpty(jsonObject.get("data").toString())) {
							oathBean = JSON.parseObject(jsonObject.get("data").toString(), InLoginAuthorize.class);

							if (oathBean != null) {
								LogUtil.d("UI--->LoginText jsonObject qqappkey: " + oathBean.qqappkey + " webchatappkey: " + oathBean.wechatappkey + " weiboappkey: " + oathBean.weiboappkey);
							}
						}
					} else {
						mShareLl.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void onFailure(HttpException e, String msg) {
				LogUtil.d("UI--->LoginText onFailure: " + e.getMessage() + "   msg:" + msg);
			}
		});
	}
}
