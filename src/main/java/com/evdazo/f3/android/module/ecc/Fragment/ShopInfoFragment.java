/*
 * Displays a shop's detail page as a scrolling comment list whose header shows phone, business
 * hours, address, a collapsible remark, a banner carousel and a star rating. onCreateView builds
 * the list and its header. onViewCreated then starts two requests: one for the shop details, which
 * fill the header through setShopData, and one for page 1 of the comments, which appends to the
 * adapter. Pulling up loads the next comment page through GetDataTask, using curPage and totalPage
 * from the last stored comment bean. Tapping the phone opens the dialer, tapping the address
 * fetches a map URL and opens it in WebViewUI, and tapping the remark switches between two lines
 * and the full text.
 */
package com.evdazo.f3.android.module.ecc.Fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.basentity.Response;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.module.ecc.APIClient;
import com.evdazo.f3.android.module.ecc.Adapter.BannerAdapter;
import com.evdazo.f3.android.module.ecc.Adapter.ShopCommentAdapter;
import com.evdazo.f3.android.module.ecc.bean.MapUrlBean;
import com.evdazo.f3.android.module.ecc.bean.ResponseBean;
import com.evdazo.f3.android.module.ecc.bean.ShopCommentBean;
import com.evdazo.f3.android.module.ecc.bean.ShopCommentDataBean;
import com.evdazo.f3.android.module.ecc.bean.ShopInfoBean;
import com.evdazo.f3.android.util.JsonUtils;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.udview.AutoScrollViewPager;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec608978.android.R;

import java.util.List;

/**
 * Acts as its own click listener for the header views, banner page listener and pull-to-refresh
 * listener, so all user input arrives in this class.
 */
public class ShopInfoFragment extends Fragment implements View.OnClickListener, AutoScrollViewPager.OnPageClickListener, PullToRefreshBaseNew.OnRefreshListener2 {

    private PullToRefreshListView mPullToRefreshListView;
    private LinearLayout mRemarkLl;
    private ImageView mRemarkIv;
    private TextView mRemarkTv;
    private AutoScrollViewPager mBannerVp;
    private CirclePageIndicator mPagerIndicator;
    private TextView mPhoneTv, mServerTimeTv, mAddressTv;

    private BannerAdapter mBannerAdapter;
    private RatingBar mShopStarRb;
    private TextView mShopStarTv;
    /**
     * True while the remark shows the full text; onClick flips it and sets maxLines and the arrow
     * rotation to match.
     */
    private boolean mIsRemarkShowed = false;
    private ListView mListView;
    private ListView mCommentLv;
    /**
     * Stays null until the detail request succeeds in parsing, so the address click checks for
     * null before using it.
     */
    private Response<ShopInfoBean> mShopInfo;
	private ShopCommentAdapter mShopCommentAdapter;
	/**
	 * The last successfully parsed comment page; its curPage and totalPage drive paging, and a
	 * null value means no page has loaded yet.
	 */
	private ShopCommentBean shopCommentBean;
	private List<ShopCommentDataBean> shopCommentDataBeanList;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.module_ecc_reserve_list_shop, null);
		// initView must run before initHeadView, because initHeadView adds the header to
		// mListView, which initView assigns.
		initView(layout);
		initHeadView();
		return layout;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getData();
		// Comment pages are 1-based; page 1 is requested here, and pull-up asks for curPage + 1
		// from there.
		getCommentData(1);
	}

	private void initView(View layout) {
		mPullToRefreshListView = (PullToRefreshListView)layout.findViewById(R.id.ecc_comment_pullToRefreshListView);
		mPullToRefreshListView.setOnRefreshListener(this);
		// Only pull-up is enabled, so onPullDownToRefresh never does anything and refreshing only
		// appends further pages.
		mPullToRefreshListView.setMode(PullToRefreshBaseNew.Mode.PULL_UP_TO_REFRESH);
		mListView = mPullToRefreshListView.getRefreshableView();
		mShopCommentAdapter = new ShopCommentAdapter(getActivity());
		mListView.setAdapter(mShopCommentAdapter);
	}
	
	private void initHeadView(){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.module_ecc_reserve_shop,null);
		mPhoneTv = (TextView) view.findViewById(R.id.phone_tv);
        mServerTimeTv = (TextView) view.findViewById(R.id.server_time_tv);
        mAddressTv = (TextView) view.findViewById(R.id.address_tv);
        mRemarkTv = (TextView) view.findViewById(R.id.remark_tv);
        mRemarkLl = (LinearLayout) view.findViewById(R.id.shop_remark_ll);
        mRemarkIv = (ImageView) view.findViewById(R.id.shop_remark_btn);
        mBannerVp = (AutoScrollViewPager) view.findViewById(R.id.banner_asvp);
        mPagerIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        mShopStarRb = (RatingBar) view.findViewById(R.id.shop_star_rb);
        mShopStarTv = (TextView) view.findViewById(R.id.shop_star_tv);
        mBannerVp.setOnPageClickListener(this);
        // The remark starts collapsed, so the arrow starts in the collapsed pose, 180.
        mRemarkIv.setRotation(180);

        mRemarkLl.setOnClickListener(this);
        mRemarkIv.setOnClickListener(this);
        mPhoneTv.setOnClickListener(this);
        mAddressTv.setOnClickListener(this);

        // The shop details scroll with the comments because they sit in the list as a header row,
        // not in a separate view.
        mListView.addHeaderView(view);
	}
	



    /**
     * Called only when the detail response has message code 1. The banner adapter is rebuilt on
     * each call, and the indicator is re-bound and reset to page 0 to match it.
     */
    private void setShopData(ShopInfoBean data) {
        mPhoneTv.setText(data.shopTel);
        mAddressTv.setText(data.shopAddress);
        mRemarkTv.setText(data.shopDesc);
        mServerTimeTv.setText(data.businessTime);
        mBannerAdapter = new BannerAdapter<>(getActivity(), data.banners);
        mBannerAdapter.setImageRatio(0.4666F);
        mBannerVp.setAdapter(mBannerAdapter);
        mBannerAdapter.notifyDataSetChanged();
        mPagerIndicator.setViewPager(mBannerVp);
        mPagerIndicator.setItemCount(mBannerAdapter.getCount());
        mPagerIndicator.setCurrentItem(0);
        // Only ratings in (0, 5] are shown: 4.5 sets both the bar and the text "4.5", while 0 or 6
        // leaves both views as inflated.
        if(data.starRate > 0 && data.starRate <= 5) {
            mShopStarRb.setRating(data.starRate);
            mShopStarTv.setText(String.valueOf(data.starRate));
        }
        // The new text is laid out only later, so the ellipsis check runs after a short delay,
        // when getLayout is likely to be non-null.
        mRemarkTv.postDelayed(mCheckRemarkRunnable, 20);
    }

    // Shows the expand button only when the remark text is cut off with an ellipsis
    Runnable mCheckRemarkRunnable = new Runnable() {
        // If the layout is still null, the arrow's visibility is left unchanged.
        public void run() {
            Layout layout = mRemarkTv.getLayout();
            if (layout != null) {
                int lineCount = mRemarkTv.getLineCount();
                // With fewer than two lines the text cannot be cut at the two-line limit, so the
                // arrow is hidden.
                if (lineCount >= 2) {
                    int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                    if (ellipsisCount > 0) {
                        mRemarkIv.setVisibility(View.VISIBLE);
                    } else {
                        mRemarkIv.setVisibility(View.GONE);
                    }
                } else {
                    mRemarkIv.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_tv:
                // An empty phone number would build a bare "tel:" URI, so the dialer is not
                // opened.
                if (!mPhoneTv.getText().toString().equals("")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhoneTv.getText().toString()));
                    // startActivity throws if no activity can handle the intent, so availability
                    // is checked first.
                    if (isIntentAvailable(intent)) {
                        startActivity(intent);
                    }
                }
                break;
            case R.id.address_tv:
                // The map lookup needs the shop's address and coordinates, which exist only after
                // a successful detail load.
                if (this.mShopInfo != null && this.mShopInfo.isSuccess()) {
                    if (!TextUtils.isEmpty(this.mShopInfo.getData().shopAddress)) {
                        getMapUrl();
                    }
                }
                break;
            // The row and the arrow share one toggle, so tapping either gives the same result.
            case R.id.shop_remark_ll:
            case R.id.shop_remark_btn:
                if (mIsRemarkShowed) {
                    mIsRemarkShowed = false;
                    mRemarkTv.setMaxLines(2);
                    mRemarkIv.setRotation(180);
                } else {
                    mIsRemarkShowed = true;
                    // 999 is far above any real remark length, so the full text is shown;
                    // collapsing goes back to 2 lines.
                    mRemarkTv.setMaxLines(999);
                    mRemarkIv.setRotation(0);
                }
                break;
            default:
                break;
        }
    }

    public boolean isIntentAvailable(Intent intent) {
        final PackageManager packageManager = getActivity().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity matches with MATCH_DEFAULT_ONLY, the same filter
        // startActivity uses for implicit intents.
        return list.size() > 0;
    }

    /**
     * Clicks on banner pages do nothing.
     */
    @Override
    public void onPageClick(AutoScrollViewPager view, int position) {

    }
    
    
    private void getMapUrl() {
        JsonRequestParams params = new JsonRequestParams();
        params.put("client", "android");
        params.put("ecid", "608978");
        // Sends both the address and the lat/lng from the loaded shop details, so the server
        // receives everything the detail response returned.
        params.put("address", mShopInfo.getData().shopAddress);
        params.put("lat", mShopInfo.getData().lat);
        params.put("lng", mShopInfo.getData().lng);
        APIClient.post("/mealmapclient/meal_map_client!getMapUrl", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The reply may come after the user has left the screen, when there is no activity.
                if (getActivity() != null) {
                    ((BaseFragmentActivity) getActivity()).showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                LogUtil.d("getMapUrl onSuccess: " + s);
                try {
                    // A parse failure lands in the catch below and is only printed, so the user
                    // sees no message.
                    MapUrlBean result = JSON.parseObject(s, MapUrlBean.class);
                    // The WebView is only opened for a successful result with a non-empty URL while
                    // the screen is still shown. Any other result is dropped silently.
                    if(result.result && getActivity() != null) {
                        if (!TextUtils.isEmpty(result.url)) {
                            Intent intent = new Intent(getActivity(), WebViewUI.class);
                            intent.putExtra("url", result.url);
                            startActivity(intent);
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                LogUtil.d("UI--->getMapUrl onFailure: " + throwable.getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the loading dialog shown in
                // onStart is always dismissed while an activity exists.
                if (getActivity() != null) {
                    ((BaseFragmentActivity) getActivity()).dismissLoadingDialog();
                }
            }
        });
    }

    
    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
    

    /**
     * Reads "shop_id" from the arguments, so the fragment must be created with an arguments bundle
     * holding that key.
     */
    private void getData() {
        JsonRequestParams params = new JsonRequestParams();
        params.put("client", "android");
        params.put("ecid", "608978");
        params.put("shopId", getArguments().getString("shop_id"));
        APIClient.post("/mealshopclient/meal_shopclient!detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                try {
                    LogUtil.d("UI--->ShopInfoFragment getData onSuccess:" + s);
                    // The parsed response is kept in mShopInfo so the address click can reuse its
                    // data later.
                    mShopInfo = new JsonUtils<ShopInfoBean>().execute(s, ShopInfoBean.class).get();
                    // A non-numeric message code throws here and is caught below, where it is only
                    // logged.
                    int code = Integer.valueOf(mShopInfo.getMessageCode());
                    if (code == 1) {
                    	setShopData(mShopInfo.getData());
                    } else {
                        // Any code other than 1 shows the server's message as a toast and leaves
                        // the header empty.
                        showToast(mShopInfo.getMessage());
                    }
                } catch (Exception e) {
                    LogUtil.d("UI--->ShopInfoFragment getData catch:" + e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                LogUtil.d("UI--->onFailure: " + throwable.getMessage() + " content: " + s);
                showToast(getString(R.string.module_ecc_network_error));
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    
	/**
	 * Requests one page of 10 comments for the shop; each successful page is appended, never
	 * replacing the rows already loaded.
	 */
	private void getCommentData(final int curPage){
        JsonRequestParams params = new JsonRequestParams();
        params.put("client", "android");
        params.put("ecid", "608978");
        params.put("shopId", getArguments().getString("shop_id"));
        params.put("curPage", String.valueOf(curPage));
        params.put("pageSize", "10");
        APIClient.post("/mealshopclient/meal_shopclient!listComment", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                	LogUtil.d("UI--->ShopInfoFragment getCommentData:" + content);
                	ResponseBean response = JSON.parseObject(content, ResponseBean.class);
        			if (response.result) {
        				// The page envelope is parsed twice: first the response wrapper, then its
        				// data as ShopCommentBean, whose items hold the comment array.
        				shopCommentBean = JSON.parseObject(response.data.toString(),ShopCommentBean.class);
        				shopCommentDataBeanList = JSON.parseArray(shopCommentBean.items, ShopCommentDataBean.class);
        				// Appending keeps the earlier pages, so page 3 adds its rows after those
        				// of pages 1 and 2.
        				mShopCommentAdapter.addAll(shopCommentDataBeanList);
        				mShopCommentAdapter.notifyDataSetChanged();
        				LogUtil.d("UI--->ShopInfoFragment getCommentData size: "+shopCommentDataBeanList.size());
        			}
				} catch (Exception e) {
					// Parsing errors go through the same onFailure path as network errors, so they
					// are logged the same way.
					this.onFailure(e, "Exception on dealing result data.");
				}
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                LogUtil.e(OrderListFragment.class, throwable.toString());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after every outcome so the pull-up footer always stops spinning, even when
                // the page failed.
                mPullToRefreshListView.onRefreshComplete();
            }
        });
    }

	


	@Override
	public void onPullDownToRefresh() {
		
	}




	/**
	 * Pulling up before any comment page has loaded just ends the refresh, because there is no
	 * page count to go by.
	 */
	@Override
	public void onPullUpToRefresh() {
		 if (this.shopCommentBean != null) {
             new GetDataTask(this.shopCommentBean).execute();
        } else {
            mPullToRefreshListView.onRefreshComplete();
        }
		
	}
	
	
	/**
	 * Does no work on the background thread; it only moves the paging decision into onPostExecute,
	 * which runs on the main thread after the execute call.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        private ShopCommentBean bean;

        public GetDataTask(ShopCommentBean bean) {
            this.bean = bean;
        }

        @Override
        protected String[] doInBackground(Void... params) {
            // Nothing is computed here, so onPostExecute always receives null.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            if (this.bean != null) {
                // Works from the last stored page: with curPage 2 and totalPage 3 it requests page
                // 3; with curPage 3 the next value, 4, is past the end.
                int toPage = this.bean.curPage + 1;
                LogUtil.d("UI--->shopInfoFragment curPage: " + this.bean.curPage + " totalPage: " + this.bean.totalPage);
                // Past the last page, no request is made and the refresh simply completes.
                if(toPage > this.bean.totalPage) {
                    mPullToRefreshListView.onRefreshComplete();
                } else {
                    getCommentData(toPage);
                }
            }
            super.onPostExecute(result);
        }
    }
}
