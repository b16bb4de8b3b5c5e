/*
 * Base fragment whose whole view is a pull-to-refresh list, for subclasses that load data by page.
 * It registers itself as the refresh listener and has empty pull callbacks for subclasses to
 * override. It also keeps the current and total page numbers, and setting either one recomputes
 * whether pull-up for another page is offered.
 */
package com.evdazo.f3.android.module.ecc.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.ec608978.android.R;

public class PtrListFragment extends Fragment implements PullToRefreshBaseNew.OnRefreshListener2{
	private PullToRefreshListView mPtrListView;
	/**
	 * Page numbers start at 1, matching the first page a subclass such as OrderListFragment
	 * requests on pull-down.
	 */
	private int mCurrentPage = 1;
	private int mTotalPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mPtrListView = new PullToRefreshListView(getActivity());
		mPtrListView.setBackgroundResource(R.color.ecc_bg);
		mPtrListView.setOnRefreshListener(this);
		init();
		return mPtrListView;
	}
	
	private void init(){
		TTListView listView = mPtrListView.getRefreshableView();
		// With no divider drawable, the divider height of 20 pixels leaves a plain gap between
		// rows.
		listView.setDivider(null);
		listView.setDividerHeight(20);
		listView.setVerticalFadingEdgeEnabled(false);
	}
	
	public void setOnItemClickListener( AdapterView.OnItemClickListener listener){
		mPtrListView.getRefreshableView().setOnItemClickListener(listener);
	}
	
	public PullToRefreshListView getListView(){
		return mPtrListView;
	}
	
	/**
	 * Ends the refresh animation, the same as finishRefresh.
	 */
	public void refreshComplete(){
		mPtrListView.onRefreshComplete();
	}
	
	@Override
	public void onPullDownToRefresh() {
		
	}

	@Override
	public void onPullUpToRefresh() {
		
	}
	
	public void startRefresh(){
		mPtrListView.setRefreshing(true);
	}
	
	public void finishRefresh(){
		mPtrListView.onRefreshComplete();
	}
	
	public void setListViewAdapter(ListAdapter adapter){
		mPtrListView.getRefreshableView().setAdapter(adapter);
	}
	
	/**
	 * @return the mCurrentPage
	 */
	public int getCurrentPage() {
		return mCurrentPage;
	}

	/**
	 * @param currentPage the mCurrentPage to set
	 */
	public void setCurrentPage(int currentPage) {
		mCurrentPage = currentPage;
		checkHasMore();
	}
	
	/**
	 * Pull-up stays enabled only while pages remain. Page 1 of 3 gives both directions, while page
	 * 3 of 3, or a current page beyond the total, gives pull-down only.
	 */
	private void checkHasMore(){
		if (mCurrentPage >= mTotalPage){
			mPtrListView.setMode(PullToRefreshBaseNew.Mode.PULL_DOWN_TO_REFRESH);
		}else {
			mPtrListView.setMode(PullToRefreshBaseNew.Mode.BOTH);
		}
	}

	/**
	 * @return the mTotalPage
	 */
	public int getTotalPage() {
		return mTotalPage;
	}

	/**
	 * @param totalPage the mTotalPage to set
	 */
	public void setTotalPage(int totalPage) {
		mTotalPage = totalPage;
		checkHasMore();
	}
}
