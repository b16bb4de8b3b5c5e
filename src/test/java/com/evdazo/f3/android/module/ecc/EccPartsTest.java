/*
 * Tests two parts of the ecc module. OneFragmentUI.showFragment starts a screen that must host the
 * given fragment class with its arguments, and EvaluationHttp must upload form fields and picture
 * files. The upload helper turns the asynchronous handler into a plain result by waiting until a
 * callback fills it. The test then checks what the server recorded in Data and fetches each
 * returned URL.
 */
package com.evdazo.f3.android.module.ecc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.TextView;

import com.alibaba.fastjson.*;
import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.server.Data;
import com.evdazo.f3.android.util.async_http.*;
import com.evdazo.f3.ec608978.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EccPartsTest {

	/**
	 * Shows its "note" argument as text; it needs arguments, since getArguments() is used without
	 * a null check.
	 */
	public static class NoteFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
			TextView text = new TextView(getActivity());
			text.setText(getArguments().getString("note"));
			return text;
		}
	}

	@Test
	public void oneFragmentUIHostsTheFragmentItIsGiven() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle args = new Bundle();
		args.putString("note", "单独一页");
		OneFragmentUI.showFragment(host, NoteFragment.class, args);
		// The intent showFragment started is used to build the screen, which must show the note
		// inside content_rl.
		OneFragmentUI ui = Robolectric.buildActivity(OneFragmentUI.class, shadowOf(host).getNextStartedActivity()).setup().get();
		assertNotNull(TestSupport.findText(ui.findViewById(R.id.content_rl), "单独一页"));
	}

	private String upload(File[] files, JsonRequestParams params) {
		// Stays null until a callback runs; failure writes "failed" so the wait also ends on
		// failure.
		String[] got = new String[1];
		new EvaluationHttp(TestSupport.server(), "mealevaluateclient/meal_evaluateclient!uploadImage", params, files,
				new AsyncHttpResponseHandler() {
					@Override public void onSuccess(int status, String content) { got[0] = content; }
					@Override public void onFailure(Throwable error, String content) { got[0] = "failed"; }
				}).execute();
		TestSupport.waitUntil("upload reply", () -> got[0] != null);
		return got[0];
	}

	@Test
	public void evaluationUploadCarriesItsFieldsAndPictures() throws Exception {
		// Two pictures of different sizes, 5 and 5000 bytes, so a mix-up between them shows in the
		// byte check below.
		byte[][] pics = {"first".getBytes(), new byte[5000]};
		File[] files = {File.createTempFile("pic", ".jpg"), File.createTempFile("pic", ".jpg")};
		for (int i = 0; i < 2; i++) Files.write(files[i].toPath(), pics[i]);
		JsonRequestParams params = new JsonRequestParams();
		params.put("orderId", "EV-PARTS-1");
		params.put("evaluateDesc", "不错");
		// The reply's data.Icon holds one URL per uploaded file, separated by commas.
		String[] urls = JSON.parseObject(upload(files, params)).getJSONObject("data").getString("Icon").split(",");
		// Reads the shared server data under its lock, as HomeUITest does when it edits it; the
		// newest upload is the last entry.
		synchronized (Data.get()) {
			JSONArray all = Data.get().getJSONArray("evaluationUploads");
			assertEquals("不错", all.getJSONObject(all.size() - 1).getString("evaluateDesc"));
			assertEquals("EV-PARTS-1", all.getJSONObject(all.size() - 1).getString("orderId"));
		}
		assertEquals(2, urls.length);
		// Each URL serves back exactly the bytes uploaded, in the same order as the files.
		for (int i = 0; i < 2; i++) assertArrayEquals(pics[i], new URL(urls[i]).openStream().readAllBytes());
		// An upload with no files ends in the failure callback.
		assertEquals("failed", upload(new File[0], params));
	}
}
