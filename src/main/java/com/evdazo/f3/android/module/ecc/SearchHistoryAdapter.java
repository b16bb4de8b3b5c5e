/*
 * Feeds search-history strings to a list view, building each row in code as a single-line TextView
 * that is ellipsized at the end. setList copies the given strings into the adapter's own list, and
 * setOnclick installs one click listener shared by all rows. Both then refresh the views. getView
 * stores each row's text as its tag so the shared listener can tell which entry was clicked.
 */
package com.evdazo.f3.android.module.ecc;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.f3.ec608978.android.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<String> mList = new ArrayList<String>();
	private View.OnClickListener mOnClick;

	public SearchHistoryAdapter(Context context) {
		mContext = context;
	}

	public void setOnclick(View.OnClickListener onClick) {
		mOnClick = onClick;
		// Refreshes the list so rows already on screen pick up the new listener.
		notifyDataSetChanged();
	}

	public void setList(List<String> list) {
		mList.clear();
		// A null list simply leaves the adapter empty.
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// Any recycled TextView is reused, and anything else gets a freshly built row.
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = createRow();
		}
		String name = getItem(position);
		textView.setText(name);
		textView.setTag(name);
		textView.setOnClickListener(mOnClick);
		return textView;
	}

	private TextView createRow() {
		TextView textView = new TextView(mContext);
		textView.setId(R.id.ecc_search_history_tv);
		int padH = dp(16);
		int padV = dp(12);
		textView.setPadding(padH, padV, padH, padV);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		textView.setTextColor(Color.parseColor("#333333"));
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return textView;
	}

	private int dp(int value) {
		// Converts dp to pixels with rounding. At density 2.0, dp(16) gives (int)(32 + 0.5) = 32.
		return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}
}
