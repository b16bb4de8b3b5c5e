/*
 * Edits the logged-in user's name, sex and signature. onCreate leaves at once if no user id is
 * stored. Otherwise it fills the fields from values cached in PreferencesManager, starts watching
 * for edits, and then fetches fresh values from the server. The mEdited flag stops a late server
 * reply from overwriting anything the user has already changed. Saving posts the trimmed fields
 * through SubmitHandler; on success it writes them back to the cache before returning RESULT_OK.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.ec608978.android.R;

public class UserInfoUI extends UI {
	private EditText mNameEt;
	private EditText mSignatureEt;
	private RadioGroup mSexRg;
	private Button mSaveBtn;

	private PreferencesManager manager;
	private String userid;

	/**
	 * Set by any text or sex change. initDate runs before watchEdits, so loading the cached values
	 * does not mark the form as edited.
	 */
	private boolean mEdited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_userinfo);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("个人资料");
		manager = new PreferencesManager(this);
		userid = manager.getUserNewId();
		// With no stored id there is no session, so the screen finishes and returns before any
		// view is looked up.
		if (TextUtils.isEmpty(userid)) {
			showToast("请先登录");
			finish();
			return;
		}
		// Order matters: views are bound first, cached values load before the watchers attach, and
		// the server fetch comes last.
		initViews();
		initDate();
		watchEdits();
		getUserInfo();
	}

	private void initViews() {
		mNameEt = (EditText) findViewById(R.id.userinfo_name_et);
		mSignatureEt = (EditText) findViewById(R.id.userinfo_signature_et);
		mSexRg = (RadioGroup) findViewById(R.id.userinfo_sex_rg);
		mSaveBtn = (Button) findViewById(R.id.userinfo_save_btn);
		mSaveBtn.setOnClickListener(this);
	}

	private void initDate() {
		mNameEt.setText(manager.getUserCentreName(userid));
		setSex(manager.getUserCentreSex(userid));
		mSignatureEt.setText(manager.getUserCentreSignTip(userid));
	}

	private void watchEdits() {
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mEdited = true;
			}
		};
		mNameEt.addTextChangedListener(watcher);
		mSignatureEt.addTextChangedListener(watcher);
		mSexRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mEdited = true;
			}
		});
	}

	/**
	 * Sex codes: 1 is male, 2 is female, and any other value clears the group.
	 */
	private void setSex(int sex) {
		switch (sex) {
		case 1:
			mSexRg.check(R.id.userinfo_sex_male_rb);
			break;
		case 2:
			mSexRg.check(R.id.userinfo_sex_female_rb);
			break;
		default:
			mSexRg.clearCheck();
			break;
		}
	}

	/**
	 * Inverse of setSex. No checked button gives 0, which save treats as "not chosen".
	 */
	private int getSex() {
		int checked = mSexRg.getCheckedRadioButtonId();
		if (checked == R.id.userinfo_sex_male_rb) {
			return 1;
		} else if (checked == R.id.userinfo_sex_female_rb) {
			return 2;
		}
		return 0;
	}

	private void getUserInfo() {
		InGetUserInfo inGetUserInfo = new InGetUserInfo();
		inGetUserInfo.setECID("608978");
		inGetUserInfo.setMsisdn(manager.getUserNewPhone());
		inGetUserInfo.setPlatform(5);
		inGetUserInfo.setUserId(userid);
		APIClient.post("app/app_terminal_user!getUserInfo.action", inGetUserInfo, new AsyncHttpResponseHandler() {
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
				LogUtil.d("UI--->UserInfoUI getUserInfo onSuccess: " + content);
				try {
					OutGetUserInfo out = JSON.parseObject(content, OutGetUserInfo.class);
					// The form is refreshed only by a successful reply with data while the user
					// has made no edits. A success without data is ignored, and a failure shows
					// the server notice.
					if (out.isSuccess() && out.getBean() != null && !mEdited) {
						OutGetUserInfo.OutGetUserInfoBean bean = out.getBean();
						mNameEt.setText(bean.getName());
						setSex(bean.getSex());
						mSignatureEt.setText(bean.getSignature() == null ? "" : bean.getSignature());
						// The setText and setSex calls just above fired the watchers, so the flag
						// is cleared again; otherwise the server values would count as user edits.
						mEdited = false;
					} else if (!out.isSuccess()) {
						showToast(out.getNotice());
					}
				} catch (Exception e) {
					LogUtil.e("UI--->UserInfoUI getUserInfo: " + e);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast(R.string.loading_server_failure);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first so the exit button still closes the screen; the save button is
		// checked separately.
		super.onClick(v);
		if (v.getId() == R.id.userinfo_save_btn) {
			save();
		}
	}

	private void save() {
		final String name = mNameEt.getText().toString().trim();
		final String signature = mSignatureEt.getText().toString().trim();
		final int sex = getSex();
		InUpdateUserInfo inUpdateUserInfo = new InUpdateUserInfo();
		inUpdateUserInfo.setECID("608978");
		inUpdateUserInfo.setMsisdn(manager.getUserNewPhone());
		inUpdateUserInfo.setUserId(userid);
		inUpdateUserInfo.setPlatform(5);
		inUpdateUserInfo.setName(name);
		// Sex goes into the request only when one is chosen.
		if (sex != 0) {
			inUpdateUserInfo.setSex(sex);
		}
		inUpdateUserInfo.setSignature(signature);
		APIClient.post("app/app_terminal_user!updateUserInfo.action", inUpdateUserInfo, new SubmitHandler(this, mSaveBtn, "保存成功", "保存失败") {
			@Override
			protected void onDone() {
				// An empty name is cached as the user's phone instead, so the stored display name
				// falls back to the number.
				manager.saveUserCentreName(userid, name.equals("") ? manager.getUserNewPhone() : name);
				if (sex != 0) {
					manager.saveUserCentreSex(userid, sex);
				}
				manager.saveUserCentreSignTip(userid, signature);
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}
}
