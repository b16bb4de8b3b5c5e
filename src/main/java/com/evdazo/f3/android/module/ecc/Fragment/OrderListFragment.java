/*
 * Shows a paged list of the user's meal orders, filtered by the order type given to newInstance,
 * on top of the pull-to-refresh list of PtrListFragment. When the view is first created, the
 * fragment reads the type and starts a pull-down refresh. Pull-down asks the server for page 1 and
 * replaces the list, while pull-up asks for the next page and appends it. Row buttons lead to
 * evaluation, payment, cancel or the order detail screen, and an OK result from any screen started
 * for a result reloads from page 1. The mNeedClearDataLater flag carries the choice between
 * replacing and appending from the pull callback to the response handler.
 */
package com.evdazo.f3.android.module.ecc.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.ui.PayActivity;
import com.evdazo.f3.android.module.ecc.APIClient;
import com.evdazo.f3.android.module.ecc.Adapter.OrderAdapter;
import com.evdazo.f3.android.module.ecc.AddEvaluationUI;
import com.evdazo.f3.android.module.ecc.NetController;
import com.evdazo.f3.android.module.ecc.OrderDetailUI;
import com.evdazo.f3.android.module.ecc.bean.BaseResponseBean;
import com.evdazo.f3.android.module.ecc.bean.OrderInfoBean;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.ec608978.android.R;

public class OrderListFragment extends PtrListFragment {

	/**
	 * Argument key under which newInstance stores the order type and init reads it back.
	 */
	private static final String ORDER_TYPE = "order_type";
	public static final int ORDER_TYPE_UNUSED = 1;
	public static final int ORDER_TYPE_USED = 2;
	/**
	 * Request codes for the evaluation, payment and detail screens; onActivityResult reloads the
	 * list for each of them.
	 */
	private static final int REQUEST_EVALUATION = 103;
	private static final int REQUEST_PAY = 102;
	private static final int REQUEST_DETAIL = 104;
	private int mOrderType = ORDER_TYPE_UNUSED;
	/**
	 * The view can be rebuilt while this instance lives, so this flag keeps the first load from
	 * running again, and the filled adapter is kept for the new view.
	 */
	private boolean mDataInited = false;
	/**
	 * Set by pull-down and cleared by pull-up. When a list response arrives with data, it decides
	 * whether the old rows are cleared first.
	 */
	private boolean mNeedClearDataLater = false;
	private OrderAdapter mAdapter;
	private PreferencesManager mPreferencesManager;
	private LoadingDialog mLoadingDialog;

	public static Fragment newInstance(int orderType) {
		Fragment fragment = new OrderListFragment();
		Bundle args = new Bundle();
		args.putInt(ORDER_TYPE, orderType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The dialog is rebuilt on each view creation because it is tied to the current activity.
		// It is not cancelable, so the user waits out the cancel and pay requests.
		mLoadingDialog = new LoadingDialog(getActivity(),R.style.LoadingDialog);
		mLoadingDialog.setCancelable(false);
		super.onViewCreated(view, savedInstanceState);
		// The adapter outlives the view, so a rebuilt view gets the rows already loaded instead of
		// an empty list.
		if (mAdapter == null) {
			mAdapter = new OrderAdapter(getActivity());
			mAdapter.setOnItemClick(mOnOrderItemClick);
		}
		setListViewAdapter(mAdapter);
		if (!mDataInited) {
			init();
		}
	}

	// 下拉刷新
	@Override
	public void onPullDownToRefresh() {
		super.onPullDownToRefresh();
		mNeedClearDataLater = true;
		getData(1);
	}

	// 上翻页
	@Override
	public void onPullUpToRefresh() {
		super.onPullUpToRefresh();
		mNeedClearDataLater = false;
		getData(getCurrentPage() + 1);
	}

	private void init() {
		mDataInited = true;
		// Falls back to the unused type when no argument was stored.
		mOrderType = getArguments().getInt(ORDER_TYPE, ORDER_TYPE_UNUSED);
		mPreferencesManager = new PreferencesManager(getActivity());
		startPullDownRefresh();
	}

	/**
	 * 启动下拉刷新
	 */
	private void startPullDownRefresh() {
		// Shows the refreshing header first, then runs the same path as a user's pull-down, so the
		// list is reloaded from page 1 and replaced.
		startRefresh();
		onPullDownToRefresh();
	}

	public void showToast(String text) {
		Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
	
	/**
     * 取消订单
     */
    private void cancelOrder(int position){
        // The order object is captured now, so the later removal targets that order even if rows
        // shift while the request is in flight.
        final OrderInfoBean.Order order = mAdapter.getItem(position);
        JsonRequestParams params = new JsonRequestParams();
        params.put("client", "android");
        params.put("id", order.id);
        params.put("userId", mPreferencesManager.getUserNewId());
        APIClient.post("/mealorderclient/meal_orderclient!cancelOrder", params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                try {
                    LogUtil.d(OrderDetailUI.class, "cancelOrder:" + content);
                    BaseResponseBean info = JSON.parseObject(content, BaseResponseBean.class);
                    // The server message is shown on both outcomes, and the row is removed only
                    // when the result flag is true.
                    showToast(info.message);
                    if (info.result) {
                        mAdapter.remove(order);
                    }
                } catch (Exception e) {
                    // A parsing failure is routed to this handler's own onFailure, which only logs
                    // it.
                    onFailure(e, "Exception on dealing result data.");
                }
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.e(OrderDetailUI.class, error.toString());
            }
            
            @Override
            public void onStart() {
                super.onStart();
                mLoadingDialog.show();
            }
            
            @Override
            public void onFinish() {
                super.onFinish();
                mLoadingDialog.dismiss();
            }
        });
    }
    
    private void isValidateGoPay(final OrderInfoBean.Order order) {
		NetController.isValidateGotoPay(order.id, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                mLoadingDialog.show();
            }
            
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                	BaseResponseBean info = JSON.parseObject(content, BaseResponseBean.class);
                	// Only message code 1 permits payment. The pay URL is built from the order
                	// code and PayActivity is started for a result, so a completed payment reloads
                	// the list.
                	if (info.messageCode == 1){
                		String url = APIClient.getAliPayUrl(order.orderCode);
                		startActivityForResult(PayActivity.createIntent(getActivity(), url), REQUEST_PAY);
                	}else {
                		showToast(info.message);
                	}
                } catch (Exception e) {
                    LogUtil.e(ReserveFragment.class, e.toString());
                    showToast(getString(R.string.module_ecc_network_error));
                }
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showToast(getString(R.string.module_ecc_network_error));
            }
            
            @Override
            public void onFinish() {
                super.onFinish();
                mLoadingDialog.dismiss();
            }
        });
	}
    
    private void getData(int page){
        JsonRequestParams params = new JsonRequestParams();
        params.put("client", "android");
        params.put("ecid", "608978");
        // Ten orders are requested per page, for the status that matches the fragment's order
        // type.
        params.put("orderStatus", String.valueOf(mOrderType));
        params.put("userId", mPreferencesManager.getUserNewId());
        params.put("curPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(10));
        APIClient.post("/mealorderclient/meal_orderclient!listOrder", params, new AsyncHttpResponseHandler(){

            @SuppressLint("NewApi")
			@Override
            public void onSuccess(String content) {
                try {
                    LogUtil.d(OrderListFragment.class, "listOrder:" + content);
                    final OrderInfoBean info = JSON.parseObject(content, OrderInfoBean.class);
                    // Page counters and rows change only when the response carries a data list;
                    // otherwise the list stays as it was. The current page is set before the
                    // total, so the final pull mode follows both values: page 2 of 3 allows
                    // pull-up, while page 3 of 3 allows only pull-down.
                    if (info.data != null && info.data.dataList != null){
                        setCurrentPage(info.data.curPage);
                        setTotalPage(info.data.totalPage);
                        // Clearing here, not at pull time, keeps the old rows on screen until the
                        // new page 1 arrives. The flag is reset so that later appends do not clear
                        // the list.
                        if (mNeedClearDataLater){
                            mNeedClearDataLater = false;
                            mAdapter.clear();
                        }
                        mAdapter.addAll(info.data.dataList);
                    }
                    refreshComplete();
                } catch (Exception e) {
                    onFailure(e, "Exception on dealing result data.");
                }
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.e(OrderListFragment.class, error.toString());
                refreshComplete();
            }
            
            @Override
            public void onFinish() {
                super.onFinish();
                refreshComplete();
            }
            
        });
    }
	
	private View.OnClickListener mOnOrderItemClick = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			// Each button and the info area carry the row position in their tag, and the id of the
			// clicked view picks the action.
			int position = (Integer) v.getTag();
			final OrderInfoBean.Order order = mAdapter.getItem(position);
			switch (v.getId()) {
				case R.id.goto_evaluate_btn:
					startActivityForResult(AddEvaluationUI.createIntent(getActivity(), order.shopId, order.id), REQUEST_EVALUATION);
					break;
				case R.id.goto_pay_btn:
					isValidateGoPay(order);
					break;
				case R.id.cancel_order_btn:
					cancelOrder(position);
					break;
				case R.id.info_rl: {
					startActivityForResult(OrderDetailUI.createIntent(getActivity(), order.id), REQUEST_DETAIL);
					break;
				}
				default:
					break;
			}
		}
	};
	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled or failed return leaves the list untouched.
		if (resultCode == Activity.RESULT_OK){
			switch (requestCode) {
				case REQUEST_PAY:
					startPullDownRefresh();
					break;
				case REQUEST_EVALUATION:
					startPullDownRefresh();
					break;
				case REQUEST_DETAIL:
					startPullDownRefresh();
					break;	
				default:
					break;
			}
		}
	}
}
