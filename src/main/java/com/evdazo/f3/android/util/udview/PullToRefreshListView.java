package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可以下拉刷新、上拉加载更多的列表。中间的列表是 {@link TTListView}，用 getRefreshableView() 取得，
 * 在它上面 setAdapter、addHeaderView 等。XML 中写在本控件上的列表属性（如 android:divider、android:dividerHeight、
 * android:cacheColorHint、android:listSelector）也作用于中间的列表。
 */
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
		// 中间的列表不能和本控件同 id，也不能跟着 XML 里的 visibility 一起隐藏（显示隐藏由本控件负责）
		listView.setId(android.R.id.list);
		listView.setVisibility(View.VISIBLE);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		TTListView listView = getRefreshableView();
		// getCount() 包括列表头和尾
		if (listView.getCount() == 0 || listView.getChildCount() == 0) {
			return true;
		}
		if (listView.getFirstVisiblePosition() == 0) {
			View first = listView.getChildAt(0);
			return first != null && first.getTop() >= listView.getPaddingTop();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullUp() {
		TTListView listView = getRefreshableView();
		// getCount() 包括列表头和尾
		if (listView.getCount() == 0 || listView.getChildCount() == 0) {
			return true;
		}
		int lastIndex = listView.getCount() - 1;
		if (listView.getLastVisiblePosition() >= lastIndex) {
			View last = listView.getChildAt(listView.getChildCount() - 1);
			return last != null && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
		}
		return false;
	}
}
