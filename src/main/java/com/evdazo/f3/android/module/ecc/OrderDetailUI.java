/*
 * Shows one order, identified by the ORDER_ID extra, together with its dishes. onCreate starts two
 * independent requests: getOrder fills the header fields and decides which action button to show,
 * while getDishList loads pages of up to 100 dishes into a pull-to-refresh list, and each pull-up
 * fetches the next page until the last one. The cancel and pay buttons act on mOrderInfo, which
 * exists only after getOrder succeeds. Paying first asks the server whether the order may be paid,
 * then opens PayActivity, and on an OK result reloads the order. Cancelling or paying sets
 * RESULT_OK so that a caller which started this screen for a result can see the change.
 */
package com.evdazo.f3.android.module.ecc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.ui.PayActivity;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecc.Adapter.OrderDetailAdapter;
import com.evdazo.f3.android.module.ecc.bean.BaseResponseBean;
import com.evdazo.f3.android.module.ecc.bean.OrderDetailBean;
import com.evdazo.f3.android.module.ecc.bean.OrderDetailDishBean;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec608978.android.R;

/**
 * introduction:订单详情
 */
public class OrderDetailUI extends UI implements PullToRefreshBaseNew.OnRefreshListener2{

    /**
     * Request code for PayActivity, checked in onActivityResult.
     */
    private static final int REQUEST_PAY = 102;

    private static final String ORDER_ID = "order_id";

    private PullToRefreshListView mDishLv;

    private OrderDetailAdapter mAdapter;

    private Button mCancelOrderBtn;

    private Button mGotoPayBtn;

    private TextView mOrderCodeTv;

    private TextView mOrderStatueTv;

    private TextView mOrderTimeTv;

    private TextView mReserveTimeTv;

    private TextView mReserveTypeTv;

    private TextView mReservePeopleCountTv;

    private TextView mSitTypeTv;

    private TextView mOrderMoneyTv;

    private LinearLayout mOrderFoodLl;

    private RelativeLayout mBtnsRl;

    /**
     * Last page number reported by the server. It stays 0 until a dish page loads, so a pull-up
     * after a failed first load asks for page 1 again.
     */
    private int mCurPage = 0;

    /**
     * Page count from the server; compared with mCurPage to decide when paging stops.
     */
    private int mTotalPage = 1;

    private PreferencesManager mPreferencesManager;

    /**
     * Set only by a successful getOrder. cancelOrder and isValidateGoPay read its id and order
     * code, so both depend on it being loaded.
     */
    private OrderDetailBean.Order mOrderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_ecc_order_detail);
        mPreferencesManager = new PreferencesManager(this);
        initUIResource();
        setTitle();

        mOrderCodeTv = (TextView) findViewById(R.id.order_code_tv);
        mOrderStatueTv = (TextView) findViewById(R.id.order_state_tv);
        mOrderTimeTv = (TextView) findViewById(R.id.order_time_tv);
        mReserveTimeTv = (TextView) findViewById(R.id.reservea_time_tv);
        mReserveTypeTv = (TextView) findViewById(R.id.reservea_type_tv);
        mReservePeopleCountTv = (TextView) findViewById(R.id.reservea_people_count_tv);
        mSitTypeTv = (TextView) findViewById(R.id.reservea_sit_type_tv);
        mOrderMoneyTv = (TextView) findViewById(R.id.order_money_tv);
        mDishLv = (PullToRefreshListView) findViewById(R.id.dish_lv);
        // Starts in pull-up mode so the user can fetch further pages; getDishList switches the
        // mode away after the last page.
        mDishLv.setMode(PullToRefreshBaseNew.Mode.PULL_UP_TO_REFRESH);

        mAdapter = new OrderDetailAdapter(this);
        mDishLv.getRefreshableView().setAdapter(mAdapter);
        mDishLv.setOnRefreshListener(this);
        mDishLv.getRefreshableView().setDividerHeight(0);

        mOrderFoodLl = (LinearLayout) findViewById(R.id.order_food_ll);
        mBtnsRl = (RelativeLayout) findViewById(R.id.btns_rl);
        mCancelOrderBtn = (Button) findViewById(R.id.cancel_order_btn);
        mGotoPayBtn = (Button) findViewById(R.id.goto_pay_btn);
        mGotoPayBtn.setOnClickListener(this);
        mCancelOrderBtn.setOnClickListener(this);


        // The two requests run in parallel and do not depend on each other; dish pages are
        // numbered from 1.
        getOrder();
        getDishList(1);
    }

    private void setTitle() {
        findViewById(R.id.content_title_img).setVisibility(View.GONE);
        final TextView title = ((TextView) findViewById(R.id.content_tv_title));
        title.setText(getString(R.string.order_detail));
    }

    private void setOrderInfo(OrderDetailBean.Order orderInfo) {
        mOrderCodeTv.setText(orderInfo.orderCode);
        mOrderStatueTv.setText(orderInfo.payStatusName);
        mOrderTimeTv.setText(orderInfo.createdOn);
        mReserveTimeTv.setText(orderInfo.bespeakTime);
        mReserveTypeTv.setText(orderInfo.bespeakTypeName);
        mReservePeopleCountTv.setText(orderInfo.bespeakPersonCount);
        mSitTypeTv.setText(orderInfo.tableTypeName);
        mOrderMoneyTv.setText("¥" + orderInfo.orderPrice);

        // Every optional part is hidden first, so a reload after payment or cancellation cannot
        // leave an earlier button visible.
        mBtnsRl.setVisibility(View.GONE);
        mCancelOrderBtn.setVisibility(View.GONE);
        mGotoPayBtn.setVisibility(View.GONE);
        // The food section appears only for bespeakType 1.
        if (orderInfo.bespeakType == 1) {
            mOrderFoodLl.setVisibility(View.VISIBLE);
        } else {
            mOrderFoodLl.setVisibility(View.GONE);
        }

        // Buttons appear only when isUsed() is false. bespeakType 0 gets cancel, bespeakType 1
        // gets pay while isPayed() is false, and every other case shows none.
        if (!orderInfo.isUsed()) {
            if (orderInfo.bespeakType == 0) {
                mBtnsRl.setVisibility(View.VISIBLE);
                mCancelOrderBtn.setVisibility(View.VISIBLE);
            } else {
                if (orderInfo.bespeakType == 1 && !orderInfo.isPayed()) {
                    mBtnsRl.setVisibility(View.VISIBLE);
                    mGotoPayBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel_order_btn:
                cancelOrder();
                break;
            case R.id.goto_pay_btn:
                payOrder();
                break;
            default:
                break;
        }
    }

    private void payOrder() {
        // Payment always goes through the server check first.
        isValidateGoPay();
    }


    /**
     * 校验订单是否可以支付,通过后跳转支付
     */
    private void isValidateGoPay() {
        // Sends the loaded order's id. A messageCode of 1 lets payment proceed; any other value
        // shows the server's message instead.
        NetController.isValidateGotoPay(mOrderInfo.id, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    BaseResponseBean baseResponse = JSON.parseObject(content, BaseResponseBean.class);
                    if (baseResponse.messageCode == 1) {
                        // The pay URL is built from the order code held in mOrderInfo, not from
                        // this response.
                        String url = APIClient.getAliPayUrl(mOrderInfo.orderCode);
                        startActivityForResult(PayActivity.createIntent(OrderDetailUI.this, url), REQUEST_PAY);
                    } else {
                        showToast(baseResponse.message);
                    }
                } catch (Exception e) {
                    // A response that cannot be handled is logged and reported with the same
                    // network-error text as a failed request.
                    LogUtil.e(OrderDetailUI.class, e.toString());
                    showToast(getString(R.string.module_ecc_network_error));
                }
            }


            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showToast(getString(R.string.module_ecc_network_error));
            }
        });
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        JsonRequestParams params = new JsonRequestParams();
        // Same identifying parameters as getOrder: platform tag, the loaded order's id and the
        // stored user id.
        params.put("client", "android");
        params.put("id", mOrderInfo.id);
        params.put("userId", mPreferencesManager.getUserNewId());
        // Unlike the other requests here, cancelling shows no loading dialog.
        APIClient.post("/mealorderclient/meal_orderclient!cancelOrder", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {

                try {
                    LogUtil.d(OrderDetailUI.class, "cancelOrder:" + response);
                    BaseResponseBean result = JSON.parseObject(response, BaseResponseBean.class);
                    // The server message is shown for both outcomes.
                    showToast(result.message);
                    if (result.result) {
                        // On success only the button bar is hidden; the status fields keep their
                        // old values until the order is fetched again.
                        mBtnsRl.setVisibility(View.GONE);
                        setResult(RESULT_OK);
                    }
                } catch (Exception e) {
                    onFailure(e, "Exception on dealing result data.");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.e(OrderDetailUI.class, error.toString());
                showToast(getString(R.string.module_ecc_network_error));
            }
        });
    }

    /*
     * 获取订单详情
     */
    private void getOrder() {
        JsonRequestParams params = new JsonRequestParams();
        params.put("client", "android");
        // Reads the id from the intent rather than from mOrderInfo, so it works both for the first
        // load and for the reload after payment.
        params.put("id", getIntent().getStringExtra(ORDER_ID));
        params.put("userId", mPreferencesManager.getUserNewId());
        APIClient.post("/mealorderclient/meal_orderclient!getOrder", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {

                try {
                    LogUtil.d(OrderDetailUI.class, "getOrder:" + response);
                    OrderDetailBean result = JSON.parseObject(response, OrderDetailBean.class);
                    // A response without data leaves the previous mOrderInfo and the displayed
                    // fields untouched.
                    if (result.data != null && result.data != null) {
                        mOrderInfo = result.data;
                        setOrderInfo(mOrderInfo);
                    }
                } catch (Exception e) {
                    onFailure(e, "Exception on dealing result data.");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.e(OrderDetailUI.class, error.toString());
            }
        });
    }

    /**
     * 获取订单关联商品列表
     *
     * @param page 第几页
     */
    private void getDishList(int page) {
        JsonRequestParams params = new JsonRequestParams();
        params.put("client", "android");
        params.put("orderId", getIntent().getStringExtra(ORDER_ID));
        params.put("userId", mPreferencesManager.getUserNewId());
        // Pages are 1-based and requested 100 rows at a time.
        params.put("curPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(100));
        APIClient.post("/mealorderclient/meal_orderclient!listOrderDetail", params, new AsyncHttpResponseHandler() {

            @SuppressLint("NewApi")
            @Override
            public void onSuccess(String response) {

                try {
                    LogUtil.d(OrderDetailUI.class, "getDishList:" + response);
                    OrderDetailDishBean result = JSON.parseObject(response, OrderDetailDishBean.class);
                    // Only a successful response carrying a data list updates the paging state and
                    // rows; otherwise the list and counters stay as they were.
                    if (result.result && result.data != null && result.data.dataList != null) {
                        mCurPage = result.data.curPage;
                        mTotalPage = result.data.totalPage;
                        // Once the last page has loaded, switching to pull-down mode stops further
                        // pull-up loads, and onPullDownToRefresh only closes the indicator. For
                        // example, with totalPage 3, pages 1, 2 and 3 load in turn and the switch
                        // happens after page 3; with totalPage 1 it happens after the first load.
                        if (mCurPage >= mTotalPage) {
                            mDishLv.setMode(PullToRefreshBaseNew.Mode.PULL_DOWN_TO_REFRESH);
                        }
                        // Rows are appended, so each page extends the list rather than replacing
                        // it.
                        mAdapter.addAll(result.data.dataList);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    onFailure(e, "Exception on dealing result data.");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure so the pull indicator does not stay
                // spinning.
                mDishLv.onRefreshComplete();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.e(OrderDetailUI.class, error.toString());
            }
        });
    }

    public static void show(Context context, String orderId) {
        final Intent intent = createIntent(context, orderId);
        context.startActivity(intent);
    }

    /**
     * Puts the order id under ORDER_ID; getOrder and getDishList both read it from here.
     */
    public static Intent createIntent(Context context, String orderId) {
        final Intent intent = new Intent(context, OrderDetailUI.class);
        intent.putExtra(ORDER_ID, orderId);
        return intent;
    }

    @Override
    public void onPullDownToRefresh() {
        mDishLv.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh() {
        // Asks for the page after the last one the server confirmed.
        getDishList(mCurPage + 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from PayActivity triggers a refresh; any other result leaves the
        // screen as it is.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case REQUEST_PAY:
                    mBtnsRl.setVisibility(View.GONE);
                    // Reloads the order so the new payment status and buttons are shown, and
                    // passes RESULT_OK on to this screen's caller.
                    getOrder();
                    setResult(RESULT_OK);
                    break;
                default:
                    break;
            }
    }
}
