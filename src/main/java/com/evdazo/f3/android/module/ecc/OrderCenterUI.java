/*
 * Shows two order lists as swipeable pages, one OrderListFragment for the unused order type and
 * one for the used type, with a two-button RadioGroup and one indicator view per page acting as
 * tabs. Checking a button moves the pager and leaves only that page's indicator visible. Swiping
 * the pager checks the matching button, which runs the same indicator update. Button ids,
 * fragments and indicators are matched only by array index, so all three must stay in the same
 * order.
 */
package com.evdazo.f3.android.module.ecc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.module.ecc.Fragment.OrderListFragment;
import com.evdazo.f3.ec608978.android.R;

/**
 * 订单中心
 */
public class OrderCenterUI extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {

    RadioGroup mRadioGroup;

    private ViewPager mPager;

    private FragmentAdapter mAdapter;

    private View[] mIndicatorView;

    /**
     * Index i here is also page i in the pager and indicator i: order_sit_rb is page 0
     * (ORDER_TYPE_UNUSED) and order_shop_rb is page 1 (ORDER_TYPE_USED).
     */
    private int[] RADIO_BUTTON_ID = new int[]{R.id.order_sit_rb, R.id.order_shop_rb};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_ecc_shop_center);

        mAdapter = new FragmentAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.viewPager);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(this);

        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mRadioGroup.setOnCheckedChangeListener(this);

        // Sized 2 to match RADIO_BUTTON_ID and the adapter count, because onCheckedChanged indexes
        // this array with the button position.
        mIndicatorView = new View[2];
        mIndicatorView[0] = findViewById(R.id.indicator_1);
        mIndicatorView[1] = findViewById(R.id.indicator_2);

        final RadioButton orderSitRb = (RadioButton) findViewById(R.id.order_sit_rb);
        final RadioButton orderShopRb = (RadioButton) findViewById(R.id.order_shop_rb);
        orderSitRb.setText(getString(R.string.module_ecc_order_unused));
        orderShopRb.setText(getString(R.string.module_ecc_order_used));

        initUIResource();
        setTitle();
    }

    private void setTitle() {
        findViewById(R.id.content_title_img).setVisibility(View.GONE);
        final TextView title = ((TextView) findViewById(R.id.content_tv_title));
        title.setText("订单列表");
    }

    @Override
    public void initUIResource() {
        super.initUIResource();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked id back to its position; an id that is not in RADIO_BUTTON_ID matches
        // nothing and changes neither page nor indicator.
        for (int i = 0; i < RADIO_BUTTON_ID.length; i++) {
            if (RADIO_BUTTON_ID[i] == checkedId) {
                mPager.setCurrentItem(i);
                // Every indicator is hidden first so that only the selected one is left visible.
                for (int j = 0; j < mIndicatorView.length; j++) {
                    mIndicatorView[j].setVisibility(View.INVISIBLE);
                }
                mIndicatorView[i].setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // arg0 is the new page index and must be a valid index into RADIO_BUTTON_ID; checking the
        // button sends control through onCheckedChanged, which updates the indicators.
        mRadioGroup.check(RADIO_BUTTON_ID[arg0]);
    }

    private static class FragmentAdapter extends FragmentPagerAdapter {
        /**
         * Both fragments are built once, when the adapter is created, and getItem returns these
         * same instances.
         */
        private Fragment[] fragments = new Fragment[]{OrderListFragment.newInstance(OrderListFragment.ORDER_TYPE_UNUSED),
                OrderListFragment.newInstance(OrderListFragment.ORDER_TYPE_USED)};

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            // Fixed at 2, which must agree with the fragments array and with RADIO_BUTTON_ID.
            return 2;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Starts the screen with no extras; each list gets its order type from the fragment arguments
     * built in the adapter.
     */
    public static void show(Context context) {
        final Intent intent = new Intent(context, OrderCenterUI.class);
        context.startActivity(intent);
    }
}
