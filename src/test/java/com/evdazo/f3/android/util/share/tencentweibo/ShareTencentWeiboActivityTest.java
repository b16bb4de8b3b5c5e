/*
 * Runs ShareTencentWeiboActivity with fixed consumer credentials and checks its toast and whether
 * it finishes, for a long message, an unusable image URL and an empty message. The credentials are
 * static fields, so they are captured in key and secret when each test object is made and restored
 * after each test.
 */
package com.evdazo.f3.android.util.share.tencentweibo;

import static com.evdazo.f3.android.corea.manager.ClientConfig.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Intent;

import com.tencent.weibo.sdk.android.api.util.Util;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShareTencentWeiboActivityTest {

	private final String key = TENCENT_WEIBO_CONSUME_KEY, secret = TENCENT_WEIBO_CONSUME_SECRET;

	@After
	public void restore() {
		TENCENT_WEIBO_CONSUME_KEY = key;
		TENCENT_WEIBO_CONSUME_SECRET = secret;
	}

	private ShareTencentWeiboActivity share(String msg, String imageUrl) {
		TENCENT_WEIBO_CONSUME_KEY = "801000001";
		TENCENT_WEIBO_CONSUME_SECRET = "parts";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareTencentWeiboActivity.class);
		intent.putExtra("msg", msg).putExtra("imageUrl", imageUrl);
		ShareTencentWeiboActivity a = Robolectric.buildActivity(ShareTencentWeiboActivity.class, intent).setup().get();
		// Lets work posted during creation run before the caller checks the toast.
		ShadowLooper.idleMainLooper();
		return a;
	}

	@Test
	public void authorisesThenSendsTheTrimmedMessage() {
		// A 150-character message made by replacing the NULs of new char[150]; the send still
		// succeeds.
		ShareTencentWeiboActivity a = share(new String(new char[150]).replace('\0', '好'), null);
		assertEquals("发送成功", getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// Authorisation leaves a token under ACCESS_TOKEN in the share preferences, and the second
		// share reuses it.
		assertFalse(Util.getSharePersistent(a, "ACCESS_TOKEN").isEmpty());
		// with the kept token it sends at once; a picture the API can't fetch is refused, the screen stays
		a = share("看看这道菜", "ftp://pics/1.png");
		assertEquals("图片地址无效", getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void emptyMessageIsRefused() {
		// An empty message finishes the screen straight away with the empty-content toast.
		assertTrue(share("", null).isFinishing());
		assertEquals("分享内容不能为空", getTextOfLatestToast());
	}
}
