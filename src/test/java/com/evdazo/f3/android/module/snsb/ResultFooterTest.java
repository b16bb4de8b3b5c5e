/*
 * Checks on a Robolectric application that ResultFooter's content can be hidden completely, and
 * that each show call hides the other of the get-more and loading views.
 */
package com.evdazo.f3.android.module.snsb;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evdazo.f3.ec608978.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ResultFooterTest {

	@Test
	public void footerShowsLoadingOrGetMoreOrNothing() {
		ResultFooter footer = new ResultFooter(RuntimeEnvironment.getApplication());
		View loading = footer.getView().findViewById(R.id.ll_footer_loading);
		View more = footer.getView().findViewById(R.id.ll_footer_getmore);
		// Hiding first means the VISIBLE check after showGetMore shows that the call itself
		// reveals the content.
		footer.hide();
		assertEquals(View.GONE, footer.getContent().getVisibility());
		footer.showGetMore();
		assertEquals(View.VISIBLE, footer.getContent().getVisibility());
		assertEquals(View.GONE, loading.getVisibility());
		footer.showLoading();
		assertEquals(View.GONE, more.getVisibility());
	}
}
