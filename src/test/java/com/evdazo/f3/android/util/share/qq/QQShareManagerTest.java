/*
 * Shares a fixed text through QQShareManager with a BaseUiListener and reads the outcome from
 * ShadowLog, first with a non-empty app key and then with an empty one. share joins every log
 * message captured so far into one string.
 */
package com.evdazo.f3.android.util.share.qq;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evdazo.f3.android.corea.manager.ClientConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class QQShareManagerTest {

	private static String share(Activity a, String key) {
		// The key is a static field, so the test saves it beforehand and the finally block
		// restores it.
		ClientConfig.QQ_API_KEY = key;
		QQShareManager.share(a, "这家店好吃", new BaseUiListener());
		// Lets callbacks posted to the main looper run before the logs are read. ShadowLog keeps
		// earlier messages, so the second call's text still contains the first share's lines.
		ShadowLooper.idleMainLooper();
		String logs = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) logs += item.msg + "\n";
		return logs;
	}

	@Test
	public void sharesTheAppsTextAndLinkAndTheListenerGetsTheAnswer() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String key = ClientConfig.QQ_API_KEY;
		try {
			String logs = share(a, "100424468");
			assertTrue(logs, logs.contains("这家店好吃") && logs.contains("http://apps.example/d/608978"));
			assertTrue(logs.contains("onComplete=>{\"ret\":0}"));
			assertTrue(share(a, "").contains("onError=>shareToQQ needs the QQ app id"));
		} finally {
			ClientConfig.QQ_API_KEY = key;
		}
	}
}
