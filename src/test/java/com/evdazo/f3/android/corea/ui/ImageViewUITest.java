/*
 * Tests the picture viewer and the help gallery. open asks ImageViewUI.show to start the viewer
 * for one picture on the test server, deletes the local file named by the "imgPath" extra so the
 * picture has to be downloaded, and builds the viewer from that intent. The gallery test drives a
 * Gallery over ImageAdapter with slow drags and reads the "is_end" extra of the last broadcast the
 * host received.
 */
package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.ec608978.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as in the start, where decoding a file needs java.io opened
public class ImageViewUITest {

	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	private ImageViewUI open(String path) {
		// With invalid image data disallowed, bytes that are not a picture do not turn into a
		// bitmap, so the width check below sees the real decoded image.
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
		// A width of 48 shows the downloaded image itself was decoded.
		TestSupport.waitUntil("picture", () -> img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 48);

		ui.findViewById(R.id.imageview_btnsave).performClick();
		// The toast ends with the saved path; it must lie under Constants.TT_DOWNLOAD_ROOT and the
		// file must hold more than 8 bytes.
		String path = ShadowToast.getTextOfLatestToast().replace("图片已保存至:", "");
		assertTrue(path.startsWith(Constants.TT_DOWNLOAD_ROOT) && new File(path).length() > 8);

		ui.findViewById(R.id.imageview_btnshare).performClick();
		// Sharing starts a chooser whose EXTRA_INTENT carries the send intent; its stream must be
		// the file just saved.
		Intent send = shadowOf(ui).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void missingPictureTellsOfNetworkError() {
		open("img/parts/none.png");
		TestSupport.waitUntil("toast", () -> "网络异常，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A slow drag to the left, so the gallery settles without a fling, frame by frame. */
	private static void dragLeft(View v) {
		// Down at x 300, moves to 250 and 100, up at 100, with events 500 ms apart. The action
		// code is 0 (ACTION_DOWN) for the first event, 1 (ACTION_UP) for the fourth, and 2
		// (ACTION_MOVE) for the rest.
		int[] xs = {300, 250, 100, 100};
		for (int i = 0; i < xs.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 500L * i, i == 0 ? 0 : i == 3 ? 1 : 2, xs[i], 100, 0));
		}
		// Sixty 16 ms frames, about 960 ms in all, each running one main looper task so the
		// gallery's settling steps run in order.
		for (int i = 0; i < 60; i++) {
			SystemClock.sleep(16);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	private int lastIsEnd() {
		List<Intent> sent = shadowOf(host).getBroadcastIntents();
		// Gives -1 when the last broadcast has no "is_end" extra; the list must not be empty.
		return sent.get(sent.size() - 1).getIntExtra("is_end", -1);
	}

	@Test
	public void helpShowsOnePageAtATimeAndClosesOnADragPastTheLast() {
		Gallery gallery = new Gallery(host);
		gallery.setAdapter(new ImageAdapter(host, gallery));
		host.setContentView(gallery);
		shadowOf(Looper.getMainLooper()).idle();
		// One page is shown at a time. "is_end" stays 0 until position 2, the last page, is
		// reached and becomes 1; one more drag finishes the host.
		assertEquals(1, gallery.getChildCount());
		assertEquals(0, lastIsEnd());
		dragLeft(gallery);
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals(0, lastIsEnd());
		dragLeft(gallery);
		assertEquals(2, gallery.getSelectedItemPosition());
		assertEquals(1, lastIsEnd());
		assertFalse(host.isFinishing());
		dragLeft(gallery);
		assertTrue(host.isFinishing());
	}
}
