/*
 * Builds a QQ share request and starts it through a Tencent instance created with the app's QQ
 * key. The request is titled with the app name and carries the given text and a link formatted
 * from the share_url resource.
 */
package com.evdazo.f3.android.util.share.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.ec608978.android.R;

public class QQShareManager {

	public static void share(Context context, String text, IUiListener listener) {
		Tencent tencent = Tencent.createInstance(ClientConfig.QQ_API_KEY, context);

		final Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", context.getString(R.string.Global_AppName));
		bundle.putString("summary", text);
		bundle.putString("targetUrl", context.getString(R.string.share_url, "608978"));
		bundle.putString("appName", context.getString(R.string.Global_AppName));

		// The context is cast to Activity, so callers must pass an Activity; the listener receives
		// the share outcome.
		tencent.shareToQQ((Activity) context, bundle, listener);
	}

}
