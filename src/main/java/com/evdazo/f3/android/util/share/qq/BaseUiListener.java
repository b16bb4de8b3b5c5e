/*
 * Logs each outcome of a QQ share under the tag shareQQ: the response text on completion, the
 * error detail on failure, and a bare marker on cancel.
 */
package com.evdazo.f3.android.util.share.qq;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUiListener implements IUiListener {
	@Override
	public void onComplete(Object response) {
		Log.d("shareQQ", "onComplete=>" + response.toString());

	}

	@Override
	public void onError(UiError error) {
		Log.d("shareQQ", "onError=>" + error.errorDetail);
	}

	@Override
	public void onCancel() {
		Log.d("shareQQ", "onCancel=>");
	}
}
