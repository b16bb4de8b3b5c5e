/*
 * Shows one shop in two swipeable tabs, a reservation fragment and a shop-info fragment, under a
 * title set to the shop name. Both fragments get the full intent extras as arguments, so the shop
 * name, id and address reach them. The radio buttons and the ViewPager drive each other: a checked
 * button moves the pager and an indicator, and a selected page checks its button. showShopCenterUI
 * is how callers build the intent with the private extra keys.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.module.ecc.Fragment.ReserveFragment;
import com.evdazo.f3.android.module.ecc.Fragment.ShopInfoFragment;
import com.evdazo.f3.ec608978.android.R;

public class ShopCenterUI extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    RadioGroup mRadioGroup;

    private ViewPager mPager;
    private View[] mIndicatorView;
    private FragmentAdapter mAdapter;
    /**
     * The order must match the fragment array and mIndicatorView, since one index is used for the
     * button, the page and the indicator.
     */
    private int RADIO_BUTTON_ID[] = {R.id.order_sit_rb, R.id.order_shop_rb};

    private static final String SHOP_NAME = "shop_name";
    private static final String SHOP_ID = "shop_id";
    private static final String SHOP_ADDRESS = "shop_address";
    private String mShopName;
    private String mShopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_ecc_shop_center);
        initData();
        // initData runs first so mShopName is ready for setTitle; the fragments read their extras
        // directly from the intent.
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), initFragments());
        mPager = (ViewPager) findViewById(R.id.viewPager);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(this);

        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mRadioGroup.setOnCheckedChangeListener(this);

        mIndicatorView = new View[2];
        mIndicatorView[0] = findViewById(R.id.indicator_1);
        mIndicatorView[1] = findViewById(R.id.indicator_2);

        initUIResource();
        setTitle();
    }

    private Fragment[] initFragments() {
        Fragment fragments[] = new Fragment[2];
        Fragment reserveFragment = new ReserveFragment();
        reserveFragment.setArguments(getIntent().getExtras());
        Fragment shopinfoFragment = new ShopInfoFragment();
        shopinfoFragment.setArguments(getIntent().getExtras());
        fragments[0] = reserveFragment;
        fragments[1] = shopinfoFragment;
        return fragments;
    }

    private void initData() {
        mShopName = getIntent().getStringExtra(SHOP_NAME);
        mShopId = getIntent().getStringExtra(SHOP_ID);
    }

    private void setTitle() {
        View view = findViewById(R.id.content_title_img);
        view.setVisibility(View.GONE);
        TextView textView = (TextView) findViewById(R.id.content_tv_title);
        textView.setText(mShopName);
    }

    private static class FragmentAdapter extends FragmentPagerAdapter {

        private Fragment[] mFragments;

        public FragmentAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            this.mFragments = fragments;
        }

        @Override
        public int getCount() {
            // A null array reports 0 pages instead of throwing.
            return mFragments == null ? 0 : mFragments.length;
        }

        @Override
        public Fragment getItem(int arg0) {
            return mFragments[arg0];
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Finds the index of the checked button, moves the pager to it, hides every indicator and
        // shows only the matching one. An id not in the array changes nothing.
        for (int i = 0; i < RADIO_BUTTON_ID.length; i++) {
            if (RADIO_BUTTON_ID[i] == checkedId) {
                mPager.setCurrentItem(i);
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
        // Checking a button that is already checked does not fire the listener again, so the pager
        // and radio group do not loop.
        mRadioGroup.check(RADIO_BUTTON_ID[arg0]);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * The address is passed only through the extras, so the fragments receive it; this activity
     * itself does not read it.
     */
    public static void showShopCenterUI(Context context, String shopName, String shopId, String shopAddress) {
        Intent intent = new Intent(context, ShopCenterUI.class);
        intent.putExtra(SHOP_NAME, shopName);
        intent.putExtra(SHOP_ADDRESS, shopAddress);
        intent.putExtra(SHOP_ID, shopId);
        context.startActivity(intent);
    }
}
