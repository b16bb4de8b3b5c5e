/*
 * Supplies a TTListView as the refreshable content of PullToRefreshBaseNew and reports, from the
 * list's scroll position, whether it sits at its top or bottom edge.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshListView extends PullToRefreshBaseNew<TTListView> {
	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected TTListView createRefreshableView(Context context, AttributeSet attrs) {
		TTListView listView = attrs != null ? new TTListView(context, attrs) : new TTListView(context);

		listView.setId(android.R.id.list);
		listView.setVisibility(View.VISIBLE);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		TTListView listView = getRefreshableView();

		// An empty list, or one with no laid-out children yet, counts as being at both edges, so a
		// pull is allowed at once.
		if (listView.getCount() == 0 || listView.getChildCount() == 0) {
			return true;
		}
		if (listView.getFirstVisiblePosition() == 0) {
			View first = listView.getChildAt(0);
			// The list is at the top only when the first item is fully shown, with its top at or
			// below the top padding.
			return first != null && first.getTop() >= listView.getPaddingTop();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullUp() {
		TTListView listView = getRefreshableView();

		if (listView.getCount() == 0 || listView.getChildCount() == 0) {
			return true;
		}
		int lastIndex = listView.getCount() - 1;
		if (listView.getLastVisiblePosition() >= lastIndex) {
			View last = listView.getChildAt(listView.getChildCount() - 1);
			// Example: height 800, bottom padding 20 and last child bottom 780 give 780 <= 780, so
			// the list is ready.
			return last != null && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
		}
		return false;
	}
}
