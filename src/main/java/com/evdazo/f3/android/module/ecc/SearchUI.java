/*
 * Runs a shop search screen that keeps past search terms as one comma-joined string in local
 * storage and queries a paged shop list from the server. When the field is empty, the history list
 * shows. Once text is typed, the search button, the clear control and the result list show
 * instead. Tapping search stores the term, reloads the history and fetches page 1. Pulling up
 * fetches the next page while the last response reports more pages, so `mHomeShopBean` carries the
 * paging state from each response to the next pull.
 */
package com.evdazo.f3.android.module.ecc;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecc.Adapter.EccHomeAdapter;
import com.evdazo.f3.android.module.ecc.bean.HomeShopBean;
import com.evdazo.f3.android.module.ecc.bean.ResponseBean;
import com.evdazo.f3.android.util.SearchHistoryUtil;
import com.evdazo.f3.android.util.TextViewDoneHelper;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec608978.android.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SearchUI extends UI implements PullToRefreshBaseNew.OnRefreshListener2 {

    private EditText mSearchNameEt;
    private PullToRefreshListView mSearchResultLv;
    private LinearLayout mSearchHistoryLl;
    private ListView mSearchHistoryLv;
    private ImageButton mBackBtn;
    private RelativeLayout mSearchDelRl;
    private RelativeLayout mNoSearchResultRl;
    private Button mSearchBtn;
    private TextView mClearHistoryTv;
    private SearchHistoryAdapter mAdapter;
    /**
     * Created in getLocation; the request itself reads coordinates from App.latitude and
     * App.longitude.
     */
    private GPSTracker gps;

    /**
     * Holds the most recent parsed page; onPullUpToRefresh reads its curPage and totalPage to
     * decide whether another page exists.
     */
    private HomeShopBean mHomeShopBean;

    /**
     * Term sent with every page request; it is only set when the search button is tapped, so later
     * pages keep using the submitted term even if the field has changed since.
     */
    private String mShopName = "";

    private EccHomeAdapter mShopAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_ecc_search);
        // initView must run before initAdapter, because the footer is added to the history list
        // before its adapter is set.
        initView();
        initAdapter();
        getHistoryDataFromLocal();
        initEditText();
        getLocation();
    }

    private void initView() {
        mSearchHistoryLl = (LinearLayout) findViewById(R.id.module_ecc_search_history_ll);
        mSearchHistoryLv = (ListView) findViewById(R.id.ecc_search_history_lv);
        mSearchResultLv = (PullToRefreshListView) findViewById(R.id.ecc_search_result_lv);
        mSearchDelRl = (RelativeLayout) findViewById(R.id.ecc_search_delete_rl);
        mNoSearchResultRl = (RelativeLayout) findViewById(R.id.ecc_no_search_result_rl);

        // The footer holds the clear-history text; it is inflated separately and attached to the
        // history list below.
        View footerView = LayoutInflater.from(this).inflate(R.layout.module_ecc_search_history_footer_view, null);
        mClearHistoryTv = (TextView) footerView.findViewById(R.id.search_history_footer_tv);

        mSearchNameEt = (EditText) findViewById(R.id.ecc_search_nameEdt);

        mSearchHistoryLv.addFooterView(footerView);

        mBackBtn = (ImageButton) findViewById(R.id.btn_exit);
        mSearchBtn = (Button) findViewById(R.id.ecc_search_btn);

        // Both start hidden because the field starts empty; setViewVisible toggles them from then
        // on.
        mSearchDelRl.setVisibility(View.GONE);
        mSearchBtn.setVisibility(View.GONE);

        mSearchBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mClearHistoryTv.setOnClickListener(this);
        mSearchDelRl.setOnClickListener(this);

        TextViewDoneHelper.bind(mSearchBtn, mSearchNameEt);

    }

    private void initAdapter() {
        mAdapter = new SearchHistoryAdapter(SearchUI.this);
        mAdapter.setOnclick(SearchUI.this);
        mSearchHistoryLv.setAdapter(mAdapter);

        mShopAdapter = new EccHomeAdapter(this);
        mSearchResultLv.setOnRefreshListener(this);
        mSearchResultLv.getRefreshableView().setAdapter(mShopAdapter);
        // Only pull-up is enabled, so the list pages forward and onPullDownToRefresh never does
        // any work.
        mSearchResultLv.setMode(PullToRefreshBaseNew.Mode.PULL_UP_TO_REFRESH);
    }

    private void initEditText() {
        mSearchNameEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including setText from history taps and the clear control,
                // so the panels always follow the current field length.
                setViewVisible(s.length());
            }
        });
    }

    /**
     * A length of 0 shows only the history panel; any other length shows the button, the clear
     * control and the result list. Both branches hide the no-result view, which only a successful
     * empty response turns on.
     */
    private void setViewVisible(int length) {
        if (length == 0) {
            mSearchBtn.setVisibility(View.GONE);
            mSearchDelRl.setVisibility(View.GONE);
            mSearchHistoryLl.setVisibility(View.VISIBLE);
            mSearchResultLv.setVisibility(View.GONE);
            mNoSearchResultRl.setVisibility(View.GONE);
        } else {
            mSearchBtn.setVisibility(View.VISIBLE);
            mSearchDelRl.setVisibility(View.VISIBLE);
            mSearchHistoryLl.setVisibility(View.GONE);
            mSearchResultLv.setVisibility(View.VISIBLE);
            mNoSearchResultRl.setVisibility(View.GONE);
        }
    }

    private void getLocation() {
        gps = new GPSTracker(this);
    }

    /**
     * With nothing stored, the "no history" text plus a comma stands in as a single entry. split
     * drops trailing empty strings, so "a,b," gives ["a","b"], which is reversed to ["b","a"] so
     * the newest term is listed first.
     */
    private void getHistoryDataFromLocal() {
        String history = SearchHistoryUtil.getCurrentHistory(this);
        if (history.equals("")) {
            history += getString(R.string.no_history) + ",";
        }
        List<String> list = Arrays.asList(history.split(","));
        Collections.reverse(list);
        mAdapter.setList(list); // 设置数据
    }

    private void saveHistory(String name) {
        String history = SearchHistoryUtil.getCurrentHistory(this);
        StringBuilder builder = new StringBuilder(history);
        builder.append(name).append(",");
        // The check runs against the old string's terms, so a term already present is not written
        // again; a name containing a comma would be split into several entries when read back.
        if (!Arrays.asList(history.split(",")).contains(name)) {
            SearchHistoryUtil.saveHistory(this, builder.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ecc_search_btn:
                // An empty field does nothing, so blank terms never reach history or the server.
                if (!TextUtils.isEmpty(mSearchNameEt.getText().toString())) {
                    saveHistory(mSearchNameEt.getText().toString());
                    getHistoryDataFromLocal();
                    mShopName = mSearchNameEt.getText().toString();
                    loadShopListData(1);
                }
                break;
            case R.id.btn_exit:
                finish();
                break;
            // History rows carry their term as the view tag; filling the field switches to the
            // result view but does not run a search.
            case R.id.ecc_search_history_tv:
                String content = (String) v.getTag();
                mSearchNameEt.setText(content);
                break;
            case R.id.search_history_footer_tv:
                SearchHistoryUtil.clearHistory(this);
                getHistoryDataFromLocal();
                break;
            case R.id.ecc_search_delete_rl:
                mSearchNameEt.setText("");
                break;
        }
    }

    /**
     * Page size is fixed at 10. A response whose curPage is 1 clears the adapter before its rows
     * are added, so a new search replaces old results while later pages append to them.
     */
    private void loadShopListData(int curPage) {
        JsonRequestParams requestParams = new JsonRequestParams();
        requestParams.put("client", "android");
        requestParams.put("ecid", "608978");
        requestParams.put("lat", App.latitude);
        requestParams.put("lng", App.longitude);
        requestParams.put("curPage", String.valueOf(curPage));
        requestParams.put("pageSize", "10");
        requestParams.put("shopName", mShopName);
        APIClient.post("mealshopclient/meal_shopclient!listShop", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                LogUtil.d("UI--->searchShopListData onSuccess: " + content);
                try {
                    ResponseBean responseBean = JSON.parseObject(content, ResponseBean.class);

                    // A false result leaves the current list and views as they are, with no
                    // message.
                    if (responseBean.result) {
                        LogUtil.d("UI--->searchShopListData onSuccess data: " + responseBean.data);
                        mHomeShopBean = JSON.parseObject(responseBean.data.toString(), HomeShopBean.class);
                        if (mHomeShopBean != null) {
                            LogUtil.d("UI--->searchShopListData onSuccess dataSize: " + mHomeShopBean.getDataList().size());
                            if (mHomeShopBean.getCurPage() == 1) {
                                mShopAdapter.clear();
                            }
                            if (mHomeShopBean.getDataList().size() > 0) {
                                mSearchHistoryLl.setVisibility(View.GONE);
                                mSearchResultLv.setVisibility(View.VISIBLE);
                                mShopAdapter.addAll(mHomeShopBean.getDataList());
                            } else {
                                mSearchHistoryLl.setVisibility(View.GONE);
                                mSearchResultLv.setVisibility(View.GONE);
                                // An empty page shows the no-result view. This includes an empty
                                // later page, which also hides any rows already loaded.
                                mNoSearchResultRl.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(SearchUI.class, e.toString());
                    showToast(getString(R.string.data_format_error));
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.d("UI--->searchShopListData onFailure: " + error.getMessage());
                showToast(SearchUI.this.getString(R.string.module_ecc_network_error));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
                // Runs after both success and failure, so the loading dialog and the pull
                // indicator are always released.
                mSearchResultLv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh() {
    }

    @Override
    public void onPullUpToRefresh() {
        // For example, curPage 2 of totalPage 3 loads page 3; at page 3 of 3, or before any
        // response, the refresh is closed at once so the indicator does not stay spinning.
        if (mHomeShopBean != null && mHomeShopBean.getCurPage() < mHomeShopBean.getTotalPage()) {
            loadShopListData(mHomeShopBean.getCurPage() + 1);
        } else {
            mSearchResultLv.onRefreshComplete();
        }
    }
}
