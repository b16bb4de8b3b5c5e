/*
 * A feedback form that posts trimmed content and a contact field, along with the stored phone and
 * user id. The contact field is prefilled with the stored phone. A watcher keeps a live character
 * counter, and submit refuses empty content. SubmitHandler locks the button during the call and
 * finishes the screen on success. InFeedback is the request body, and its getters set the JSON key
 * names.
 */
package com.evdazo.f3.android.corea.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.annotation.JSONField;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.SubmitHandler;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec608978.android.R;

public class SettingAdviceUI extends UI {
	/**
	 * Used here only as the counter's denominator: for example, 42 typed characters show "42/300".
	 */
	private static final int MAX_LENGTH = 300;

	private EditText mContentEt;
	private EditText mContactEt;
	private TextView mCountTv;
	private Button mSubmitBtn;
	private PreferencesManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_setting_advice);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("意见反馈");
		manager = new PreferencesManager(this);
		mContentEt = (EditText) findViewById(R.id.advice_content_et);
		mContactEt = (EditText) findViewById(R.id.advice_contact_et);
		mCountTv = (TextView) findViewById(R.id.advice_count_tv);
		mSubmitBtn = (Button) findViewById(R.id.advice_submit_btn);
		mSubmitBtn.setOnClickListener(this);
		mContactEt.setText(manager.getUserNewPhone());
		mContentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter uses the untrimmed text, so spaces and new lines count.
				mCountTv.setText(s.length() + "/" + MAX_LENGTH);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// super.onClick keeps the exit button working before the submit check.
		super.onClick(v);
		if (v.getId() == R.id.advice_submit_btn) {
			submit();
		}
	}

	private void submit() {
		String content = mContentEt.getText().toString().trim();
		// Content made only of whitespace trims to empty and is rejected here.
		if (TextUtils.isEmpty(content)) {
			showToast("请输入反馈内容");
			return;
		}
		InFeedback inFeedback = new InFeedback();
		inFeedback.setECID("608978");
		inFeedback.setMsisdn(manager.getUserNewPhone());
		inFeedback.setUserId(manager.getUserNewId());
		inFeedback.setPlatform(5);
		inFeedback.setContent(content);
		inFeedback.setContact(mContactEt.getText().toString().trim());
		APIClient.post("app/app_terminal_user!feedback.action", inFeedback, new SubmitHandler(this, mSubmitBtn, "提交成功，感谢您的反馈", "提交失败，请稍后再试") {
			@Override
			protected void onDone() {
				finish();
			}
		});
	}

	/**
	 * The request body. The JSONField name on each getter fixes the capitalised JSON key for that
	 * field.
	 */
	public static class InFeedback {
		private String ECID;
		private String Msisdn;
		private String UserId;
		/**
		 * Boxed, so it stays null until setPlatform is called; fastjson leaves null fields out by
		 * default.
		 */
		private Integer Platform;
		private String Content;
		private String Contact;

		@JSONField(name = "ECID")
		public String getECID() {
			return ECID;
		}

		public void setECID(String eCID) {
			ECID = eCID;
		}

		@JSONField(name = "Msisdn")
		public String getMsisdn() {
			return Msisdn;
		}

		public void setMsisdn(String msisdn) {
			Msisdn = msisdn;
		}

		@JSONField(name = "UserId")
		public String getUserId() {
			return UserId;
		}

		public void setUserId(String userId) {
			UserId = userId;
		}

		@JSONField(name = "Platform")
		public Integer getPlatform() {
			return Platform;
		}

		public void setPlatform(int platform) {
			Platform = platform;
		}

		@JSONField(name = "Content")
		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}

		@JSONField(name = "Contact")
		public String getContact() {
			return Contact;
		}

		public void setContact(String contact) {
			Contact = contact;
		}
	}
}
