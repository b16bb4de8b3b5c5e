/*
 * Wraps an inflated list footer whose content view switches between a loading row and a get-more
 * row. The constructor inflates the layout once and looks up both rows. show and hide change only
 * the content view. showLoading and showGetMore first show the content, then make exactly one of
 * the two rows visible.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evdazo.f3.ec608978.android.R;

/**
 * 类说明	：
 * 用于列表底部加载项的显示功能
 */
public class ResultFooter
{
	private View mFooterView;
	private View mContent;
	private LinearLayout llLoading;
	private LinearLayout llGetMore;
	
	public ResultFooter(Context context)
	{
		// The layout is inflated without a parent, so the root returned by getView can be attached
		// wherever the caller adds it.
		mFooterView= LayoutInflater.from(context).inflate(R.layout.module_snsb_list_result_footer,null,false);
		mContent=mFooterView.findViewById(R.id.footer_content);
		llLoading=(LinearLayout)mContent.findViewById(R.id.ll_footer_loading);
		llGetMore=(LinearLayout)mContent.findViewById(R.id.ll_footer_getmore);
	}

	public View getView()
	{
		return mFooterView;
	}
	
	public View getContent()
	{
		return mContent;
	}
	
	public void hide()
	{
		mContent.setVisibility(View.GONE);
	}

	public void show()
	{
		mContent.setVisibility(View.VISIBLE);
	}
	
	public void showLoading()
	{
		show();
		llLoading.setVisibility(View.VISIBLE);
		llGetMore.setVisibility(View.GONE);
	}
	
	public void showGetMore()
	{
		show();
		llLoading.setVisibility(View.GONE);
		llGetMore.setVisibility(View.VISIBLE);
	}
}
