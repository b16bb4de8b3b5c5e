/*
 * Connects an HTTP response to a form screen. onStart and onFinish come in pairs: they lock and
 * release the button and raise and lower the UI's loading counter, so the dialog and button state
 * match. onSuccess uses BaseResponse.isSuccess to decide whether the subclass's onDone runs.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec608978.android.R;

/**
 * 账号表单的提交: 提交中按钮不可用并显示加载; 成功时提示并调用 onDone, 失败时提示服务器的 notice.
 */
public abstract class SubmitHandler extends AsyncHttpResponseHandler {
	private final UI ui;
	private final View submitBtn;
	private final String successText;
	private final String failureText;

	public SubmitHandler(UI ui, View submitBtn, String successText, String failureText) {
		this.ui = ui;
		this.submitBtn = submitBtn;
		this.successText = successText;
		this.failureText = failureText;
	}

	/**
	 * Called only when the parsed response reports success, right after the toast. It runs on
	 * whatever thread delivers onSuccess.
	 */
	protected abstract void onDone();

	@Override
	public void onStart() {
		super.onStart();
		submitBtn.setEnabled(false);
		ui.showLoading();
	}

	@Override
	public void onFinish() {
		super.onFinish();
		submitBtn.setEnabled(true);
		ui.hideLoading();
	}

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
		LogUtil.d("UI--->" + ui.getClass().getSimpleName() + " onSuccess: " + content);
		BaseResponse response;
		// A body that fastjson cannot parse shows the data-format toast and skips both onDone and
		// the failure text.
		try {
			response = JSON.parseObject(content, BaseResponse.class);
		} catch (Exception e) {
			ui.showToast(R.string.data_format_error);
			return;
		}
		if (response != null && response.isSuccess()) {
			// A non-empty server notice replaces the fixed success or failure text; a null
			// response falls back to failureText.
			ui.showToast(StringUtil.isNullOrEmpty(response.getNotice()) ? successText : response.getNotice());
			onDone();
		} else {
			ui.showToast(response == null || StringUtil.isNullOrEmpty(response.getNotice()) ? failureText : response.getNotice());
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		ui.showToast(R.string.loading_server_failure);
	}
}
