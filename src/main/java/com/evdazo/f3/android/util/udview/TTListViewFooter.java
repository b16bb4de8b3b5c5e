/*
 * A list footer that inflates a layout holding a "more" row and a progress bar. Each of the two
 * has its own show and hide methods, and the two are independent.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdazo.f3.ec608978.android.R;

public class TTListViewFooter extends LinearLayout{
	private View mContentView;
	private LinearLayout mLinearLayout;
	private ProgressBar mProgressBar;
	private TextView mMoreTextView;
	
	public TTListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TTListViewFooter(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// Inflated without attaching, so the single addView below adds it with this parent's
		// layout params.
		mContentView = LayoutInflater.from(context).inflate(R.layout.framework_listview_footer, this, false);
		mLinearLayout = (LinearLayout) mContentView.findViewById(R.id.footer_ll_content);
		mProgressBar = (ProgressBar) mContentView.findViewById(R.id.footer_pb_loading);
		mMoreTextView = (TextView) mContentView.findViewById(R.id.footer_tv_more);
		addView(mContentView);
	}
	
	/**
	 * Finds the row again by id; this is the same view the show and hide methods change.
	 */
	public LinearLayout getMoreLinearLayout(){
		return (LinearLayout) mContentView.findViewById(R.id.footer_ll_content);
	}
	
	public void showMoreLinearLayout(){
		mLinearLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * GONE also gives up the row's space in the layout, unlike INVISIBLE.
	 */
	public void hideMoreLinearLayout(){
		mLinearLayout.setVisibility(View.GONE);
	}
	
	public void showProgressBar(){
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	public void hideProgressBar(){
		mProgressBar.setVisibility(View.GONE);
	}

}
