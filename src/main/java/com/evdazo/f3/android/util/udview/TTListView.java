/*
 * A ListView whose interception of touch gestures can be switched off for the rest of the current
 * gesture through setHeaderScolling; the flag is cleared when each gesture starts and ends.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class TTListView extends ListView {
	private boolean mHeaderScrolling;

	public TTListView(Context context) {
		super(context);
	}

	public TTListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TTListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHeaderScolling(boolean scrolling) {
		mHeaderScrolling = scrolling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			// Clearing on ACTION_DOWN keeps a flag left over from an earlier gesture from blocking
			// the new one.
			mHeaderScrolling = false;
		}
		boolean intercept = super.onInterceptTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mHeaderScrolling = false;
			return intercept;
		}
		// super still runs first so the list tracks the motion, but while the flag is set the
		// children keep receiving the events.
		return intercept && !mHeaderScrolling;
	}
}
