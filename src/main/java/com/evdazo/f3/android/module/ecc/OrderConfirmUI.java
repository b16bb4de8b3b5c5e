/*
 * Confirms an order before payment. It receives the contact details and the chosen dishes as
 * intent extras, lists the dishes under a header, and shows the shop, address, booking time and
 * cart total. Pressing submit posts the order. A successful save starts PayActivity for a result,
 * using a pay URL built from the returned order code. Whatever that activity returns, this screen
 * opens the order center and closes itself. Callers should start it through createStartIntent or
 * show so that both extras are present.
 */
package com.evdazo.f3.android.module.ecc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.ui.PayActivity;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecc.Adapter.OrderConfirmAdapter;
import com.evdazo.f3.android.module.ecc.Fragment.OrderListFragment;
import com.evdazo.f3.android.module.ecc.bean.ContactBean;
import com.evdazo.f3.android.module.ecc.bean.DishBean;
import com.evdazo.f3.android.module.ecc.bean.SaveOrderMealBean;
import com.evdazo.f3.android.util.DecimalFormatUtil;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.ec608978.android.R;

import java.util.ArrayList;

/**
 * introduction:订单确认
 */
public class OrderConfirmUI extends UI {

    /**
     * Extra keys shared by createStartIntent and by the getSerializableExtra reads in init and
     * initData.
     */
    private static final String DISH_LIST = "dish_list";
    private static final String CONTACT_INFO = "contact_info";

    /**
     * Request code that onActivityResult matches when PayActivity returns.
     */
    private static final int REQUEST_PAY = 101;

    private Button mSubmitOrderBtn;

    private ListView mDishLv;

    private TextView mShopNameTv;

    private TextView mShopAddressTv;

    private TextView mOrderTimeTv;

    private TextView mTotalMoneyTv;

    private ContactBean mContactBean;

    private OrderConfirmAdapter mDishAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_ecc_order_confirm);
        // init must run before initData because init assigns the TextViews that initData fills.
        initUIResource();
        init();
        initData();
        setTitle();
    }

    private void initData() {

        // Requires the CONTACT_INFO extra. Its shop name, address and bespeak time go straight
        // into the views, and the same bean later supplies the base request parameters in
        // saveOrderSeatMeal.
        mContactBean = (ContactBean) getIntent().getSerializableExtra(CONTACT_INFO);

        mShopNameTv.setText(mContactBean.shopName);

        mShopAddressTv.setText(mContactBean.shopAddress);

        mOrderTimeTv.setText(mContactBean.bespeakTime);
    }

    private void init() {
        mDishLv = (ListView) findViewById(R.id.dish_lv);
        View headerView = LayoutInflater.from(this).inflate(R.layout.module_ecc_order_confirm_header, null);

        // The header is added before setAdapter, which older ListView versions require; passing
        // false makes the header row unselectable.
        mDishLv.addHeaderView(headerView, null, false);

        mDishAdapter = new OrderConfirmAdapter(this);

        // This is the list stored by createStartIntent; its order in the adapter sets the order of
        // the comma lists sent to the server.
        final ArrayList<DishBean> dishList = (ArrayList<DishBean>) getIntent().getSerializableExtra(DISH_LIST);

        mDishAdapter.addAll(dishList);

        mDishLv.setAdapter(mDishAdapter);

        mSubmitOrderBtn = (Button) findViewById(R.id.order_submit_btn);
        mSubmitOrderBtn.setOnClickListener(this);

        mShopNameTv = (TextView) findViewById(R.id.shop_name_tv);

        mShopAddressTv = (TextView) findViewById(R.id.shop_address_tv);

        mOrderTimeTv = (TextView) findViewById(R.id.order_time_tv);

        mTotalMoneyTv = (TextView) findViewById(R.id.total_money_tv);

        // Runs last in init because it writes to mTotalMoneyTv, which is looked up just above.
        calculateTotalMoneyInCart();
    }

    private void setTitle() {
        findViewById(R.id.content_title_img).setVisibility(View.GONE);
        final TextView title = ((TextView) findViewById(R.id.content_tv_title));
        title.setText(getString(R.string.order_detail));
    }

    /**
     * 计算购物车总额
     * <ul>
     * <li>1.遍历列表中的产品,按单价乘以数量求总额</li>
     * <li>2.格式化后置于界面</li>
     * </ul>
     */
    private void calculateTotalMoneyInCart() {
        // Sums price times count over every adapter row: for example 12.5 × 2 plus 8 × 1 gives
        // 33.0, which is shown with a ¥ prefix after DecimalFormatUtil.formatWith2. An empty list
        // gives 0.
        double cost = 0;
        DishBean dishBean;
        for (int i = 0; i < mDishAdapter.getCount(); i++) {
            dishBean = mDishAdapter.getItem(i);
            cost += (dishBean.price * dishBean.count);
        }
        mTotalMoneyTv.setText("¥" + DecimalFormatUtil.formatWith2(cost));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.order_submit_btn:
                saveOrderSeatMeal();
                break;
            default:
                break;
        }
    }

    public static void show(Context context, ContactBean contactBean, ArrayList<DishBean> dishList) {
        final Intent intent = createStartIntent(context, contactBean, dishList);
        context.startActivity(intent);
    }

    /**
     * Used by show and usable directly with startActivityForResult; ContactBean and the DishBean
     * list are passed as Serializable extras.
     */
    public static Intent createStartIntent(Context context, ContactBean contactBean, ArrayList<DishBean> dishList) {
        final Intent intent = new Intent(context, OrderConfirmUI.class);
        intent.putExtra(CONTACT_INFO, contactBean);
        intent.putExtra(DISH_LIST, dishList);
        return intent;
    }

    /**
     * 提交订单,成功后跳转支付
     */
    private void saveOrderSeatMeal() {
        // The three lists below are built by walking the adapter in the same order, so the nth
        // entry of each refers to the same dish.
        JsonRequestParams params = mContactBean.getJsonRequestParams();
        params.put("dishesIds", getDishesIds());
        params.put("cateIds", getCateIds());
        params.put("dishesCounts", getDishesCounts());
        APIClient.post("/mealorderclient/meal_orderclient!saveOrderSeatMeal", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {

                try {
                    LogUtil.d(OrderConfirmUI.class, "saveOrderSeatMeal:" + response);
                    SaveOrderMealBean orderResult = JSON.parseObject(response, SaveOrderMealBean.class);
                    if (orderResult != null) {
                        // The server message is shown whether or not the save succeeded.
                        showToast(orderResult.message);
                        if (orderResult.result) {
                            // The result is marked OK as soon as the order is saved, before any
                            // payment is attempted.
                            setResult(RESULT_OK);
                            String payUrl = APIClient.getAliPayUrl(orderResult.data.orderCode);
                            startActivityForResult(PayActivity.createIntent(OrderConfirmUI.this, payUrl), REQUEST_PAY);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the response is passed to onFailure, which only
                    // logs it.
                    onFailure(e, "Exception on dealing result data.");
                }
            }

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
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.e(OrderListFragment.class, error.toString());
            }
        });
    }

    /**
     * 从list中获取产品分类id字符串
     */
    private String getCateIds() {
        // Joins cateId values with commas in adapter order, so dishes with cateIds 2 and 4 give
        // "2,4" and an empty list gives an empty string; getDishesCounts and getDishesIds use the
        // same loop.
        StringBuilder result = new StringBuilder();
        int count = mDishAdapter.getCount();
        for (int i = 0; i < count; i++) {
            if (result.length() > 0)
                result.append(",");
            result.append(mDishAdapter.getItem(i).cateId);
        }
        return result.toString();
    }

    /**
     * 从list中获取产品的数量
     */
    private String getDishesCounts() {
        // Counts follow the same order as the ids, so dishes with ids 5 and 9 and counts 3 and 1
        // send "5,9" and "3,1".
        StringBuilder result = new StringBuilder();
        int count = mDishAdapter.getCount();
        for (int i = 0; i < count; i++) {
            if (result.length() > 0)
                result.append(",");
            result.append(mDishAdapter.getItem(i).count);
        }
        return result.toString();
    }

    /**
     * 从list中获取产品id字符串
     */
    private String getDishesIds() {
        StringBuilder result = new StringBuilder();
        int count = mDishAdapter.getCount();
        for (int i = 0; i < count; i++) {
            if (result.length() > 0)
                result.append(",");
            result.append(mDishAdapter.getItem(i).dishId);
        }
        return result.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from PayActivity, paid or not, opens the order
        // center and takes this screen off the back stack.
        switch (requestCode) {
            case REQUEST_PAY:
                OrderCenterUI.show(this);
                finish();
                break;
            default:
                break;
        }
    }
}
