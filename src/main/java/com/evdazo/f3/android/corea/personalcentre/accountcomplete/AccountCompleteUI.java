package com.evdazo.f3.android.corea.personalcentre.accountcomplete;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.BaseResponse;
import com.evdazo.f3.android.corea.personalcentre.InCompleteAccount;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec608978.android.R;

public class AccountCompleteUI extends UI {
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
		InCompleteAccount inbean = new InCompleteAccount();
		inbean.setECID("608978");
		inbean.setPlatform(5);
		inbean.setUserId(manager.getUserNewId());
		inbean.setMsisdn(phone);
		inbean.setPassword(password);
		APIClient.post("app/app_terminal_user!completeUserInfo.action", inbean, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				submitBtn.setEnabled(false);
				showLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				submitBtn.setEnabled(true);
				hideLoading();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("UI--->AccountCompleteUI onSuccess: " + content);
				BaseResponse response;
				try {
					response = JSON.parseObject(content, BaseResponse.class);
				} catch (Exception e) {
					showToast(R.string.data_format_error);
					return;
				}
				if (response != null && response.isSuccess()) {
					manager.setUserNewPhone(phone);
					showToast(StringUtil.isNullOrEmpty(response.getNotice()) ? "账号已完善" : response.getNotice());
					setResult(RESULT_OK);
					finish();
				} else {
					showToast(response == null || StringUtil.isNullOrEmpty(response.getNotice()) ? "提交失败" : response.getNotice());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast(R.string.loading_server_failure);
			}
		});
	}
}
