/*
 * Exercises the custom widgets in Robolectric's native graphics mode, so checks can read real
 * pixels: the carousel's caption and dot indicator across a swipe, the list footer's two states,
 * and VoiceView's level drawing, recording task and clip playback. draw renders a view into an
 * ARGB bitmap, and activeDot and greyRows read fixed pixels from that bitmap.
 */
package com.evdazo.f3.android.util.udview;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.*;
import android.view.*;
import android.widget.*;

import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.util.udview.viewflow.ViewFlow;
import com.evdazo.f3.ec608978.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UdviewWidgetsTest {

	/**
	 * JUnit creates a new instance for each test, so each test gets its own activity and sets its
	 * own content view.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static Bitmap draw(View v, int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	private static int activeDot(View dots) { // the opaque dot; dots 13 px apart after 5.5 px
		Bitmap b = draw(dots, dots.getWidth(), dots.getHeight());
		// Samples y 5 at x 5, 18 and 31 and returns the first dot whose alpha byte is 0xFF, or -1
		// if none is.
		for (int i = 0; i < 3; i++) if (b.getPixel(5 + 13 * i, 5) >>> 24 == 0xFF) return i;
		return -1;
	}

	@Test
	public void carouselSwipesPagesWithCaptionAndIndicator() {
		TTCarousel carousel = new TTCarousel(activity);
		activity.setContentView(carousel);
		ViewFlow flow = carousel.getMViewFlow();
		flow.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"甲", "乙", "丙"}));
		TextView caption = carousel.findViewById(R.id.viewflowtext);
		View dots = carousel.findViewById(R.id.viewflowindic);
		// The indicator has no width until layout has run.
		TestSupport.waitUntil("laid out", () -> dots.getWidth() > 0);
		assertEquals("甲", caption.getText().toString());
		assertEquals(0, activeDot(dots));
		for (int i = 0; i < 4; i++) { // a quick swipe to the left: down, move, move, up
			// Builds events with down time 0, event times 0, 20, 40 and 60 ms, actions DOWN, MOVE,
			// MOVE and UP, x 250, 180, 110 and 40, and y 50: a 210-pixel move to the left in 60
			// ms.
			flow.dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, new int[] {0, 2, 2, 1}[i], 250 - 70 * i, 50, 0));
		}
		// The non-null test always holds; it is there so the carousel is drawn on each poll while
		// the page changes.
		TestSupport.waitUntil("next page", () -> draw(carousel, 320, 180) != null && "乙".equals(caption.getText().toString()));
		assertEquals(1, activeDot(dots));
	}

	@Test
	public void listFooterSwitchesBetweenMoreAndLoading() {
		TTListViewFooter footer = new TTListViewFooter(activity);
		activity.setContentView(footer);
		View more = footer.getMoreLinearLayout(), loading = footer.findViewById(R.id.footer_pb_loading);
		footer.hideMoreLinearLayout();
		footer.showProgressBar();
		// isShown also requires every parent to be visible, so this checks what is really on
		// screen.
		assertTrue(!more.isShown() && loading.isShown());
		footer.hideProgressBar();
		footer.showMoreLinearLayout();
		assertTrue(more.isShown() && !loading.isShown());
	}

	private static int greyRows(VoiceView v) { // grey icon over the green one
		Bitmap b = draw(v, 60, 90);
		int n = 0;
		while (n < 90 && b.getPixel(30, n) == 0xFF9E9E9E) n++;
		return n;
	}

	@Test
	public void voiceViewAnimatesItsLevelAndPlaysAClip() throws Exception {
		VoiceView v = new VoiceView(activity);
		// An idle view draws 30 grey rows, so any other count means the level has moved.
		assertEquals(30, greyRows(v));
		// When a run ends the view installs a new task in recorder, so the waits below detect the
		// end by comparing identity.
		VoiceView.RecordTask first = v.recorder;
		first.execute();
		TestSupport.waitUntil("level moves", () -> greyRows(v) != 30);
		VoiceView.isRecording = false;
		TestSupport.waitUntil("recording ended", () -> v.recorder != first);
		java.util.List<Runnable> held = new java.util.ArrayList<>(); // a stop given before the task's thread runs
		VoiceView.RecordTask next = v.recorder;
		// The executor only stores the task's runnable. isRecording is cleared before that
		// runnable starts on its own thread, so the task sees the stop at its very start and must
		// still end.
		next.executeOnExecutor(held::add);
		VoiceView.isRecording = false;
		new Thread(held.get(0)).start();
		TestSupport.waitUntil("stopped before its start", () -> v.recorder != next);

		// Writes 5000 shorts (10000 bytes) and then one more byte, giving 10001, which does not
		// split evenly into 16-bit samples; playback must still finish.
		DataOutputStream out = new DataOutputStream(new FileOutputStream(v.audioFile));
		for (int i = 0; i < 5000; i++) out.writeShort(i * 13);
		out.writeByte(7); // an odd byte count
		out.close();
		Object clip = v.play;
		v.play.execute();
		TestSupport.waitUntil("clip played through", () -> v.play != clip);
		v.audioFile.delete();
		Object missing = v.play;
		// With the file deleted, the play task must still end and be replaced.
		v.play.execute();
		TestSupport.waitUntil("a missing clip ends its task", () -> v.play != missing);
	}
}
