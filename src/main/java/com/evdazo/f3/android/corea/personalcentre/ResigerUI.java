/*
 * Runs one screen for two jobs, account registration and password change, picked by an int extra
 * that onCreate reads once. The static helpers build and fire the launching Intent with a title,
 * the type and an optional phone. After the layout is set, initViews changes visibility, hints and
 * button text for the mode and prefills the phone. A tap on submit runs local checks in a fixed
 * order and then posts either a register or a change-password request. SubmitHandler locks the
 * button during the call, and on server success the mode's onDone sets RESULT_OK and finishes.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec608978.android.R;

public class ResigerUI extends UI {
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_PHONE = "phone";

	public static final int TYPE_REGIST = 1;

	public static final int TYPE_CHANGE_PASSWORD = 2;

	private static final int PASSWORD_MIN = 6;
	private static final int PASSWORD_MAX = 16;

	private EditText phoneEt;
	private EditText oldPasswordEt;
	private EditText passwordEt;
	private EditText passwordAgainEt;
	private Button submitBtn;
	private PreferencesManager manager;
	private int type;

	/**
	 * Same as goRegistWithPhone with no phone, so the phone field starts empty or falls back as
	 * described in initViews.
	 */
	public static void goRegist(Context context, String title, int type) {
		goRegistWithPhone(context, title, type, null);
	}

	public static void goRegistWithPhone(Context context, String title, int type, String phone) {
		Intent intent = createIntent(context, title, type, phone);
		// Starting an activity from a non-Activity context, such as a Service or the Application,
		// needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static Intent createIntent(Context context, String title, int type, String phone) {
		Intent intent = new Intent(context, ResigerUI.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_TYPE, type);
		// A null or empty phone is left out, so getStringExtra returns null on the other side.
		if (!TextUtils.isEmpty(phone)) {
			intent.putExtra(EXTRA_PHONE, phone);
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Content is in place before super.onCreate, so the title bar hooks that UI.onCreate runs
		// already see the inflated views.
		setContentView(R.layout.framework_usercentre_regist);
		super.onCreate(savedInstanceState);
		manager = new PreferencesManager(this);
		// Any type other than TYPE_CHANGE_PASSWORD counts as registration, including a missing
		// extra or an unknown value such as 7.
		type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_REGIST) == TYPE_CHANGE_PASSWORD ? TYPE_CHANGE_PASSWORD : TYPE_REGIST;
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		// A default title follows the mode when the caller passes none.
		if (TextUtils.isEmpty(title)) {
			title = type == TYPE_CHANGE_PASSWORD ? "修改密码" : "注册";
		}
		tbSetBarTitleText(title);
		initViews();
	}

	private void initViews() {
		phoneEt = (EditText) findViewById(R.id.regist_phone_et);
		oldPasswordEt = (EditText) findViewById(R.id.regist_old_password_et);
		passwordEt = (EditText) findViewById(R.id.regist_password_et);
		passwordAgainEt = (EditText) findViewById(R.id.regist_password_again_et);
		submitBtn = (Button) findViewById(R.id.regist_submit_btn);
		submitBtn.setOnClickListener(this);

		// The phone comes from the extra first, and only in change-password mode does an empty
		// extra fall back to the stored user phone.
		String phone = getIntent().getStringExtra(EXTRA_PHONE);
		if (type == TYPE_CHANGE_PASSWORD) {
			if (TextUtils.isEmpty(phone)) {
				phone = manager.getUserNewPhone();
			}
			findViewById(R.id.regist_old_password_ll).setVisibility(View.VISIBLE);
			passwordEt.setHint("新密码（6-16位）");
			passwordAgainEt.setHint("再次输入新密码");
			submitBtn.setText("确认修改");
		} else {
			findViewById(R.id.regist_old_password_ll).setVisibility(View.GONE);
			submitBtn.setText("注册");
		}
		phoneEt.setText(phone);

		// The phone is locked only when change-password mode has a phone to show, so registration
		// and a blank phone stay editable.
		if (type == TYPE_CHANGE_PASSWORD && !TextUtils.isEmpty(phone)) {
			phoneEt.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks other than submit go to UI.onClick, which closes the screen on the exit button.
		switch (v.getId()) {
		case R.id.regist_submit_btn:
			submit();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void submit() {
		// Only the phone is trimmed. Passwords are taken as typed, so spaces count toward their
		// length.
		String phone = phoneEt.getText().toString().trim();
		String oldPassword = oldPasswordEt.getText().toString();
		String password = passwordEt.getText().toString();
		String passwordAgain = passwordAgainEt.getText().toString();
		// The checks run in this order and stop at the first failure, so each tap shows at most
		// one toast.
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号");
			return;
		}
		if (!StringUtil.IsUserNumber(phone)) {
			showToast("请输入正确的手机号");
			return;
		}
		// The old password is required only in change-password mode; in registration its row is
		// hidden and not checked.
		if (type == TYPE_CHANGE_PASSWORD && TextUtils.isEmpty(oldPassword)) {
			showToast("请输入原密码");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			showToast(type == TYPE_CHANGE_PASSWORD ? "请输入新密码" : "请输入密码");
			return;
		}
		// The bounds are inclusive: 6 and 16 characters pass, while 5 or 17 fail.
		if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
			showToast("密码长度为" + PASSWORD_MIN + "-" + PASSWORD_MAX + "位");
			return;
		}
		// The password is non-empty here, so an empty confirmation also fails this comparison.
		if (!password.equals(passwordAgain)) {
			showToast("两次输入的密码不一致");
			return;
		}
		if (type == TYPE_CHANGE_PASSWORD) {
			changePassword(phone, oldPassword, password);
		} else {
			regist(phone, password);
		}
	}

	/**
	 * Builds the register request from the phone, the password and device details from Engine,
	 * then posts it. On success the phone goes back to the caller in the result Intent under
	 * EXTRA_PHONE.
	 */
	private void regist(final String phone, String password) {
		InPhoneLogin inbean = new InPhoneLogin();
		inbean.setECID("608978");
		inbean.setMsisdn(phone);
		inbean.setPassword(password);
		inbean.setIMEI(Engine.getIMEI(this));
		inbean.setPlatform(5);
		inbean.setClientType("a");
		inbean.setUA(Engine.getUa());
		inbean.setVersion(Engine.getVersionCode(this));
		APIClient.post("app/app_terminal_login!regist.action", inbean, new SubmitHandler(this, submitBtn, "注册成功", "注册失败") {
			@Override
			protected void onDone() {
				Intent data = new Intent();
				data.putExtra(EXTRA_PHONE, phone);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * Sends the stored user id together with the phone and both passwords. On success it returns
	 * RESULT_OK with no data.
	 */
	private void changePassword(String phone, String oldPassword, String password) {
		InChangePassword inbean = new InChangePassword();
		inbean.setECID("608978");
		inbean.setPlatform(5);
		inbean.setUserId(manager.getUserNewId());
		inbean.setMsisdn(phone);
		inbean.setOldPassword(oldPassword);
		inbean.setPassword(password);
		APIClient.post("app/app_terminal_login!changePassword.action", inbean, new SubmitHandler(this, submitBtn, "密码修改成功", "密码修改失败") {
			@Override
			protected void onDone() {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
