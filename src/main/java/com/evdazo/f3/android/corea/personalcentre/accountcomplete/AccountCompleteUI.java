/*
 * Lets a logged-in user attach a phone number and password to the account. It closes at once when
 * no user id is stored and otherwise prefills the phone from preferences. On submit it runs the
 * same phone and password checks as registration, then posts the user id, phone and password. On
 * success the new phone is stored locally and RESULT_OK is returned.
 */
package com.evdazo.f3.android.corea.personalcentre.accountcomplete;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.InCompleteAccount;
import com.evdazo.f3.android.corea.personalcentre.SubmitHandler;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec608978.android.R;

public class AccountCompleteUI extends UI {
	/**
	 * Inclusive password length bounds used in submit: 6 passes, 5 fails, 16 passes, 17 fails.
	 */
	private static final int PASSWORD_MIN = 6;
	private static final int PASSWORD_MAX = 16;

	private EditText phoneEt;
	private EditText passwordEt;
	private EditText passwordAgainEt;
	private Button submitBtn;
	private PreferencesManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_account_complete);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("完善账号");
		manager = new PreferencesManager(this);
		// Without a stored user id there is nothing to complete, so the screen finishes before any
		// view is bound or any listener is set.
		if (TextUtils.isEmpty(manager.getUserNewId())) {
			showToast("请先登录");
			finish();
			return;
		}
		phoneEt = (EditText) findViewById(R.id.complete_phone_et);
		passwordEt = (EditText) findViewById(R.id.complete_password_et);
		passwordAgainEt = (EditText) findViewById(R.id.complete_password_again_et);
		submitBtn = (Button) findViewById(R.id.complete_submit_btn);
		submitBtn.setOnClickListener(this);
		phoneEt.setText(manager.getUserNewPhone());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete_submit_btn:
			submit();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void submit() {
		final String phone = phoneEt.getText().toString().trim();
		// The password is not trimmed, so spaces count toward the 6-16 length.
		String password = passwordEt.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号");
			return;
		}
		if (!StringUtil.IsUserNumber(phone)) {
			showToast("请输入正确的手机号");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			showToast("请输入密码");
			return;
		}
		if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
			showToast("密码长度为" + PASSWORD_MIN + "-" + PASSWORD_MAX + "位");
			return;
		}
		if (!password.equals(passwordAgainEt.getText().toString())) {
			showToast("两次输入的密码不一致");
			return;
		}
		// Checks run in this order and stop at the first failure, so each tap shows at most one
		// toast.
		InCompleteAccount inbean = new InCompleteAccount();
		inbean.setECID("608978");
		inbean.setPlatform(5);
		inbean.setUserId(manager.getUserNewId());
		inbean.setMsisdn(phone);
		inbean.setPassword(password);
		APIClient.post("app/app_terminal_user!completeUserInfo.action", inbean, new SubmitHandler(this, submitBtn, "账号已完善", "提交失败") {
			@Override
			protected void onDone() {
				// The accepted phone replaces the stored one, and later reads of the user phone
				// get the new value.
				manager.setUserNewPhone(phone);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
