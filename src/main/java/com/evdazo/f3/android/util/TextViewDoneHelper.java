/*
 * Makes the keyboard's action key, or Enter, on a TextView click a given button.
 */
package com.evdazo.f3.android.util;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class TextViewDoneHelper {
	public static void bind(final View button, TextView textView) {
		// DONE is added only when no IME action is set, so an explicit choice such as SEARCH is
		// kept.
		if ((textView.getImeOptions() & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_UNSPECIFIED) {
			textView.setImeOptions(textView.getImeOptions() | EditorInfo.IME_ACTION_DONE);
		}
		textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean action = actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEND;
				boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
				if (action || enter) {
					// Enter sends a down and an up event. Only the down clicks; the up is
					// consumed, so one press gives one click.
					if (enter && event.getAction() != KeyEvent.ACTION_DOWN) {
						return true;
					}
					button.performClick();
					return true;
				}
				// Any other action falls through to the TextView's default handling.
				return false;
			}
		});
	}
}
