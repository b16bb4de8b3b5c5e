/*
 * Screen that lets a logged-in user replace the phone number stored in PreferencesManager.
 * onCreate closes the screen at once if no user id is stored. Otherwise submit checks the new
 * number and password, sends an InChangePhone request through APIClient with a SubmitHandler, and
 * in its onDone hook saves the new number, returns RESULT_OK and finishes.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec608978.android.R;

public class ChangePhoneUI extends UI {
	private TextView oldPhoneTv;
	private EditText newPhoneEt;
	private EditText passwordEt;
	private Button submitBtn;
	private PreferencesManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_usercentre_change_phone);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("更换手机号");
		manager = new PreferencesManager(this);
		if (TextUtils.isEmpty(manager.getUserNewId())) {
			showToast("请先登录");
			finish();
			// Returning here leaves the view fields null, so none of the code below runs without a
			// stored user id.
			return;
		}
		oldPhoneTv = (TextView) findViewById(R.id.change_phone_old_tv);
		newPhoneEt = (EditText) findViewById(R.id.change_phone_new_et);
		passwordEt = (EditText) findViewById(R.id.change_phone_password_et);
		submitBtn = (Button) findViewById(R.id.change_phone_submit_btn);
		submitBtn.setOnClickListener(this);
		oldPhoneTv.setText(manager.getUserNewPhone());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_phone_submit_btn:
			submit();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void submit() {
		final String newPhone = newPhoneEt.getText().toString().trim();
		String password = passwordEt.getText().toString();
		if (TextUtils.isEmpty(newPhone)) {
			showToast("请输入新手机号");
			return;
		}
		if (!StringUtil.IsUserNumber(newPhone)) {
			showToast("请输入正确的手机号");
			return;
		}
		// The stored number is compared with the trimmed input, so re-entering the current number,
		// even with surrounding spaces, is rejected before any request is sent.
		if (newPhone.equals(manager.getUserNewPhone())) {
			showToast("新手机号与当前手机号相同");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			showToast("请输入密码");
			return;
		}
		InChangePhone inbean = new InChangePhone();
		inbean.setECID("608978");
		inbean.setPlatform(5);
		inbean.setUserId(manager.getUserNewId());
		inbean.setMsisdn(manager.getUserNewPhone());
		inbean.setNewMsisdn(newPhone);
		inbean.setPassword(password);
		// SubmitHandler receives the button and the success and failure texts; newPhone is final
		// so this anonymous subclass can read it in onDone.
		APIClient.post("app/app_terminal_user!changePhone.action", inbean, new SubmitHandler(this, submitBtn, "手机号已更换", "更换失败") {
			@Override
			protected void onDone() {
				// The number is saved in the handler's completion hook, not before the request is
				// sent.
				manager.setUserNewPhone(newPhone);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
