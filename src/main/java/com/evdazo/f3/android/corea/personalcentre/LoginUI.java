/*
 * Login screen that checks the typed phone number and password and posts an InPhoneLogin request
 * through APIClient. When the reply has code 1 and a non-empty user id, it stores the id and phone
 * in PreferencesManager. Intent extras choose between two modes: in fromWelcome mode it starts the
 * configured entry module after a login or cancel; otherwise it returns RESULT_OK or
 * RESULT_CANCELED to its caller. A register link starts ResigerUI for a result and copies back the
 * phone number it returns.
 */
package com.evdazo.f3.android.corea.personalcentre;

import java.util.Map;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.listener.NotifyCallBackManager;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTModule;
import com.evdazo.f3.android.module.ecc.HomeUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec608978.android.R;

public class LoginUI extends UI {
	/**
	 * The presence of this extra, whatever its value, turns fromWelcome off.
	 */
	public static final String EXTRA_NOT_LOGIN_FLAG = "notloginfalg";
	public static final String EXTRA_BUTTON_NAME = "BName";
	public static final String EXTRA_FLAG = "flag";
	public static final String EXTRA_IS_CANCEL = "isCancle";
	public static final String EXTRA_SHOW_BACK = "showbackextra";

	/**
	 * Matched in onActivityResult to pick up the phone number returned by registration.
	 */
	private static final int REQUEST_REGIST = 1;

	private EditText phoneEt;
	private EditText passwordEt;
	private Button loginBtn;
	private TextView registTv;
	private TextView tipsTv;
	private PreferencesManager manager;

	private boolean fromWelcome;

	private boolean canCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_login);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("登录");
		manager = new PreferencesManager(this);
		initViews();
		initIntent();
	}

	private void initViews() {
		phoneEt = (EditText) findViewById(R.id.login_phone_et);
		passwordEt = (EditText) findViewById(R.id.login_password_et);
		loginBtn = (Button) findViewById(R.id.login_submit_btn);
		registTv = (TextView) findViewById(R.id.login_regist_tv);
		tipsTv = (TextView) findViewById(R.id.login_tips_tv);
		loginBtn.setOnClickListener(this);
		registTv.setOnClickListener(this);

		// The registration link is hidden only when msisdnType is 10.
		registTv.setVisibility(Constants.msisdnType == 10 ? View.GONE : View.VISIBLE);
		// Prefills the last stored phone number, which onLoginSuccess and ChangePhoneUI keep up to
		// date.
		phoneEt.setText(manager.getUserNewPhone());
	}

	private void initIntent() {
		Intent intent = getIntent();
		// Example: extras {BName:"Skip"} make fromWelcome true; adding the not-login extra, or
		// having neither BName nor isCancle, makes it false.
		fromWelcome = !intent.hasExtra(EXTRA_NOT_LOGIN_FLAG)
				&& (intent.hasExtra(EXTRA_BUTTON_NAME) || intent.hasExtra(EXTRA_IS_CANCEL));
		// Cancelling is always allowed outside fromWelcome mode; inside it, the default is true
		// and only an explicit isCancle=false blocks it.
		canCancel = !fromWelcome || intent.getBooleanExtra(EXTRA_IS_CANCEL, true);

		tbShowButtonLeft(intent.getBooleanExtra(EXTRA_SHOW_BACK, true));
		View back = tbGetButtonLeft();
		if (back != null) {
			back.setOnClickListener(this);
		}
		if (fromWelcome && canCancel) {
			Button cancelBtn = tbGetButtonRight();
			if (cancelBtn != null) {
				String name = intent.getStringExtra(EXTRA_BUTTON_NAME);
				// A null, empty or blank BName falls back to the default label; otherwise the
				// trimmed name is shown.
				cancelBtn.setText(StringUtil.isNullOrEmpty(name) || name.trim().length() == 0 ? "取消" : name.trim());
				cancelBtn.setVisibility(View.VISIBLE);
				cancelBtn.setOnClickListener(this);
			}
		}
		// The stricter hint appears only in fromWelcome mode with flag=false; a missing flag
		// counts as true.
		if (fromWelcome && !intent.getBooleanExtra(EXTRA_FLAG, true)) {
			tipsTv.setText("请先登录，登录后即可使用");
		} else {
			tipsTv.setText("登录后可订座点餐、签到领积分");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both ids go to cancel(), the same path onKeyDown takes for the back key, so each exit
		// follows the same mode rules.
		case R.id.btn_exit:
		case R.id.btn_title_right:
			cancel();
			break;
		case R.id.login_submit_btn:
			login();
			break;
		case R.id.login_regist_tv:
			// Passes the trimmed phone, even if empty, to ResigerUI; the result comes back under
			// REQUEST_REGIST.
			startActivityForResult(ResigerUI.createIntent(this, "注册", ResigerUI.TYPE_REGIST,
					phoneEt.getText().toString().trim()), REQUEST_REGIST);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			// Consumes the back key so the default finish does not run, and lets cancel decide how
			// to close.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void cancel() {
		// There are three outcomes: a normal caller gets RESULT_CANCELED; fromWelcome mode with
		// cancel allowed starts the entry module first; fromWelcome mode without it calls
		// finishAffinity on Jelly Bean and later, closing this screen and the ones below it with
		// the same affinity, or only this screen on older versions.
		if (!fromWelcome) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (canCancel) {
			goEntryModule();
			finish();
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				finishAffinity();
			} else {
				finish();
			}
		}
	}

	private void login() {
		final String phone = phoneEt.getText().toString().trim();
		// The password is not trimmed, so leading or trailing spaces are sent as part of it.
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
		InPhoneLogin inbean = new InPhoneLogin();
		inbean.setECID("608978");
		inbean.setMsisdn(phone);
		inbean.setPassword(password);
		inbean.setIMEI(Engine.getIMEI(this));
		inbean.setPlatform(5);
		inbean.setClientType("a");
		inbean.setUA(Engine.getUa());
		inbean.setVersion(Engine.getVersionCode(this));
		APIClient.post("app/app_terminal_login!login.action", inbean, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The button stays disabled from onStart to onFinish, so a second tap cannot start
				// another login request while one is running.
				loginBtn.setEnabled(false);
				showLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				loginBtn.setEnabled(true);
				hideLoading();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				LogUtil.d("UI--->LoginUI login onSuccess: " + content);
				OutLogin out;
				try {
					// A reply that fastjson cannot parse shows the data format error and stops
					// here.
					out = JSON.parseObject(content, OutLogin.class);
				} catch (Exception e) {
					showToast(R.string.data_format_error);
					return;
				}
				// Success needs a parsed reply, code 1, a data bean and a non-empty UserId; for
				// example, code 1 with an empty UserId still counts as a failure.
				if (out != null && out.isSuccess() && out.getBean() != null
						&& !StringUtil.isNullOrEmpty(out.getBean().getUserId())) {
					onLoginSuccess(out, phone);
				} else {
					// Shows the server's notice when there is one, otherwise a generic failure
					// text.
					showToast(out == null || StringUtil.isNullOrEmpty(out.getNotice()) ? "登录失败" : out.getNotice());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Network or HTTP failures show a fixed server-failure text, and the content is
				// not parsed.
				showToast(R.string.loading_server_failure);
			}
		});
	}

	private void onLoginSuccess(OutLogin out, String phone) {
		OutLogin.OutLoginBean bean = out.getBean();
		manager.setUserNewId(bean.getUserId());
		// Falls back to the phone number the user typed when the reply has no Msisdn.
		manager.setUserNewPhone(StringUtil.isNullOrEmpty(bean.getMsisdn()) ? phone : bean.getMsisdn());
		// Runs after both values are stored, so listeners that read PreferencesManager see the new
		// user.
		NotifyCallBackManager.notifyListeners();
		showToast(StringUtil.isNullOrEmpty(out.getNotice()) ? "登录成功" : out.getNotice());

		// Computed before finish(): only HasPassword 0, with the tip not yet marked as shown,
		// starts OldUserTipsToSetPassword, and a null HasPassword never does.
		boolean showOldUserTips = bean.isWithoutPassword() && !manager.getOldUserTips();
		if (fromWelcome) {
			goEntryModule();
		} else {
			setResult(RESULT_OK);
		}
		if (showOldUserTips) {
			OldUserTipsToSetPassword.goTips(this);
		}
		finish();
	}

	private void goEntryModule() {
		// Stores the configured shell id as the current module, then starts that module's entry
		// class, or HomeUI when the id is not a key of the module map.
		String shellId = ShellController.getShellIDByShellConfig(this);
		manager.setModuleId(shellId);
		String moduleEntryPath = HomeUI.class.getName();
		Map<Integer, TTModule> modules = ModuleController.getModule(getApplicationContext());
		// convertToInt falls back to MODULE_ECC for a non-numeric id, which is the same module as
		// ShellController's default id.
		if (modules.containsKey(StringUtil.convertToInt(shellId, ModuleController.MODULE_ECC))) {
			moduleEntryPath = modules.get(StringUtil.convertToInt(shellId, ModuleController.MODULE_ECC)).getModuleEnter();
		}
		Intent intent = new Intent();
		// The entry string is used as a class name inside this application's package.
		intent.setClassName(getApplicationContext(), moduleEntryPath);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful registration that returns a non-empty phone replaces the field; the
		// password is then cleared and focused so the user can type the new one.
		if (requestCode == REQUEST_REGIST && resultCode == RESULT_OK && data != null) {
			String phone = data.getStringExtra(ResigerUI.EXTRA_PHONE);
			if (!StringUtil.isNullOrEmpty(phone)) {
				phoneEt.setText(phone);
				passwordEt.setText("");
				passwordEt.requestFocus();
			}
		}
	}
}
