/*
 * Shows the notification settings screen: sound, vibration and message-clear switches are read
 * from and written straight to PushbPreferences, and a phone-public switch is sent to the server.
 * goNotifySettingUI passes the current phone-public flag as an int extra, onCreate turns it into a
 * boolean, and initViews sets every checkbox before attaching listeners. onCheckedChanged then
 * routes each toggle by view id. The phone switch row is made visible only when a user id is
 * stored, and its state is flipped back if the server call fails or reports failure.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.PushbPreferences;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.ec608978.android.R;

public class NotifySettingUI extends UI implements CompoundButton.OnCheckedChangeListener {

	private CheckBox mVoiceCb;
	private CheckBox mVibrateCb;
	private CheckBox mMsgClearCb;
	private CheckBox mPhoneCb;// 公开手机号

	private PreferencesManager manager;
	private PushbPreferences preferencesManager;

	/**
	 * Set once from the intent extra and used only to set the phone checkbox's starting state;
	 * later server results change the checkbox, not this field.
	 */
	private boolean isPhonePublic;
	public static final String PHONEPUBLIC = "phonePublic";
	
	public static void goNotifySettingUI(Context context, int isPhonePublic) {
		Intent intent = new Intent(context, NotifySettingUI.class);
		intent.putExtra(PHONEPUBLIC, isPhonePublic);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_notifysetting);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(R.string.usercenre_main_account_notify);
		manager = new PreferencesManager(this);
		preferencesManager = new PushbPreferences(this);
		// 只有登陆了,才出来此开关
		if (isLogin()) {
			findViewById(R.id.is_public_phone_rl).setVisibility(View.VISIBLE);
		}
		// A missing extra reads as 0, so it is false; any non-zero value, such as 1 or 2, is true.
		isPhonePublic = getIntent().getIntExtra(PHONEPUBLIC, 0) == 0 ? false
				: true;
		findViewById(R.id.btn_exit).setOnClickListener(this);
		initViews();
	}

	/**
	 * A user counts as logged in when the stored new user id is non-empty; onCheckedChanged
	 * repeats the same test for the phone switch.
	 */
	private boolean isLogin() {
		return !TextUtils.isEmpty(manager.getUserNewId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			setReturn();
			break;
		default:
			break;
		}
	}

	private void setReturn() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here (returns true), so it only closes this screen through setReturn.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setReturn();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		mVoiceCb = (CheckBox) findViewById(R.id.voice_cb);
		mVibrateCb = (CheckBox) findViewById(R.id.vibrate_cb);
		mMsgClearCb = (CheckBox) findViewById(R.id.msgClear_cb);
		mPhoneCb = (CheckBox) findViewById(R.id.phone_cb);
		if (isPhonePublic) {
			mPhoneCb.setChecked(true);
		} else {
			mPhoneCb.setChecked(false);
		}

		if (preferencesManager.getSettingSoundAlert()) {
			mVoiceCb.setChecked(true);
		} else {
			mVoiceCb.setChecked(false);
		}

		if (preferencesManager.getSettingVibrateAlert()) {
			mVibrateCb.setChecked(true);
		} else {
			mVibrateCb.setChecked(false);
		}

		// The message-clear setting is stored as an int: only 1 checks the box, and 0 or any other
		// value leaves it unchecked.
		if (preferencesManager.getSettingMessageClear() == 1) {
			mMsgClearCb.setChecked(true);
		} else {
			mMsgClearCb.setChecked(false);
		}

		// Listeners are attached only after the starting states are set, so the initial setChecked
		// calls neither write preferences nor start a server request.
		mVoiceCb.setOnCheckedChangeListener(this);
		mVibrateCb.setOnCheckedChangeListener(this);
		mMsgClearCb.setOnCheckedChangeListener(this);
		mPhoneCb.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.voice_cb:
			preferencesManager.setSettingSoundAlert(isChecked);
			break;
		case R.id.vibrate_cb:
			preferencesManager.setSettingVibrateAlert(isChecked);
			break;
		case R.id.msgClear_cb:
			if (isChecked) {
				preferencesManager.setSettingMessageClear(1);
			} else {
				preferencesManager.setSettingMessageClear(0);
			}
			break;
		case R.id.phone_cb:
			// When the checkbox changes, it already shows the new value, so flipping it restores
			// the state the user tapped away from.
			if (TextUtils.isEmpty(manager.getUserNewId())) {
				showToast(R.string.usercenre_setting_not_login_tips);
				mPhoneCb.setChecked(mPhoneCb.isChecked() ? false : true);
			} else {
				// Checked is sent as 1 and unchecked as 0, the same encoding the screen receives
				// in its PHONEPUBLIC extra.
				updateUserInfo(isChecked ? 1 : 0);
			}
			break;
		}
	}
	// 公开手机号接口
	private void updateUserInfo(final int phonePublic) {
		// The request carries the stored phone number and user id, with fixed ECID and platform
		// values and the requested phone-public flag.
		InUpdateUserInfo in = new InUpdateUserInfo();
		in.setECID("608978");
		in.setMsisdn(manager.getUserNewPhone());
		in.setUserId(manager.getUserNewId());
		in.setPlatform(5);
		in.setPhonePublic(phonePublic);
		APIClient.post("app/app_terminal_user!updateUserInfo.action", in,
				new AsyncHttpResponseHandler() {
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
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try{
							BaseResponse response = JSON.parseObject(content,
									BaseResponse.class);
							showToast(response.getNotice());
							if (response.isSuccess()) {
								// The switch already shows the new value, so success only needs to
								// set the screen's result.
								setResult(Activity.RESULT_OK);
							} else {
								// 还原开关状态时不再触发提交
								mPhoneCb.setOnCheckedChangeListener(null);
								mPhoneCb.setChecked(!mPhoneCb.isChecked());
								mPhoneCb.setOnCheckedChangeListener(NotifySettingUI.this);
							}
						}catch(Exception e){
							// A parse error, or a missing response that throws, goes down the
							// failure path, so the user sees the failure toast and the switch is
							// restored.
							onFailure(e, content);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Reached directly on a network error and also through the catch in
						// onSuccess.
						super.onFailure(error, content);
						showToast(R.string.loading_server_failure);
						// 还原开关状态时不再触发提交
						mPhoneCb.setOnCheckedChangeListener(null);
						mPhoneCb.setChecked(!mPhoneCb.isChecked());
						mPhoneCb.setOnCheckedChangeListener(NotifySettingUI.this);
					}
				});
	}
	
	
}
