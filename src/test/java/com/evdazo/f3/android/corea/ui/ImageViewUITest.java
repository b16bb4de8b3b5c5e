package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.*;

import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.ec608978.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ImageViewUITest {

	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	private ImageViewUI open(String path) {
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		ImageViewUI.show(host, new ArrayList<String>(Arrays.asList(TestSupport.server() + path)));
		Intent started = shadowOf(host).getNextStartedActivity();
		new File(started.getStringExtra("imgPath")).delete();
		return Robolectric.buildActivity(ImageViewUI.class, started).setup().get();
	}

	@Test
	public void showDownloadsShowsSavesAndSharesThePicture() {
		ImageViewUI ui = open("img/parts/sample.png");
		ImageView img = ui.findViewById(R.id.imageview_img);
		TestSupport.waitUntil("picture", () -> img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 48);

		ui.findViewById(R.id.imageview_btnsave).performClick();
		String path = ShadowToast.getTextOfLatestToast().replace("图片已保存至:", "");
		assertTrue(path.startsWith(Constants.TT_DOWNLOAD_ROOT) && new File(path).length() > 8);

		ui.findViewById(R.id.imageview_btnshare).performClick();
		Intent send = shadowOf(ui).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void missingPictureTellsOfNetworkError() {
		open("img/parts/none.png");
		TestSupport.waitUntil("toast", () -> "网络异常，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void helpPagesSayWhichIsLastThenFinish() {
		Gallery gallery = new Gallery(host);
		ImageAdapter adapter = new ImageAdapter(host, gallery);
		for (int p = 0; p < 3; p++) {
			assertNotNull(((ImageView) adapter.getView(p, null, gallery)).getDrawable());
			List<Intent> sent = shadowOf(host).getBroadcastIntents();
			assertEquals(p == 2 ? 1 : 0, sent.get(sent.size() - 1).getIntExtra("is_end", -1));
			assertFalse(host.isFinishing());
		}
		adapter.getView(3, null, gallery);
		assertTrue(host.isFinishing());
	}
}
