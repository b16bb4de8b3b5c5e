/*
 * Activity for a home screen that shows a list of nearby shops, paged by pulling up, under an
 * auto-scrolling banner header. onCreate registers a receiver for the two GpsService broadcast
 * actions, starts that service, builds the views, then restores the banner and shop data cached by
 * DBCacheManager. A parsed cache is shown at once, the server is asked whether the banner is
 * stale, and page 1 of shops is reloaded; if parsing or showing fails, an empty cache is used and
 * both are fetched. Each location broadcast stores coordinates in App and reloads page 1.
 * mCacheBean collects every fetched result with its cache time and is written back in onDestroy.
 */
package com.evdazo.f3.android.module.ecc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.basentity.Response;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.service.GpsService;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.module.ecc.Adapter.BannerAdapter;
import com.evdazo.f3.android.module.ecc.Adapter.EccHomeAdapter;
import com.evdazo.f3.android.module.ecc.bean.BaseResponseBean;
import com.evdazo.f3.android.module.ecc.bean.HomeBannerBean;
import com.evdazo.f3.android.module.ecc.bean.HomeBannerDataBean;
import com.evdazo.f3.android.module.ecc.bean.HomeIsExpireBean;
import com.evdazo.f3.android.module.ecc.bean.HomeShopBean;
import com.evdazo.f3.android.module.ecc.bean.HomeShopDataCacheBean;
import com.evdazo.f3.android.module.ecc.bean.LocalAddressBean;
import com.evdazo.f3.android.util.JsonUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.AutoScrollViewPager;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec608978.android.R;

public class HomeUI extends UI implements PullToRefreshBaseNew.OnRefreshListener2,AutoScrollViewPager.OnPageClickListener{
	private PullToRefreshListView mShopListView;// 商店列表
	private View headView; // 列表头布局
	private ListView mListView;

	private EccHomeAdapter mAdapter;

	/**
	 * Last page of shops received from listShop. onPullUpToRefresh reads its curPage and totalPage
	 * to choose the next page, and it stays null until the first successful load.
	 */
	private HomeShopBean mHomeShopBean;
	private ImageView mSearchIv;
	private ImageView mLocationIv;
	private TextView mLocationTv;
	private TextView mLocationdTv;

	private PreferencesManager mPreferencesManager;

	/**
	 * Request code for the login screen opened by the order-center button; onActivityResult opens
	 * the order center when login returns RESULT_OK.
	 */
	private static final int REQUEST_LOGIN_FOR_USER_ORDER=101;
	
	// 上滚图片
	private AutoScrollViewPager mAsViewPager;
	private CirclePageIndicator mPageIndicator;
	private BannerAdapter<HomeBannerBean> mBannerAdapter;

	/**
	 * Prompt inside the banner header that getLocation shows when the tracker cannot get a
	 * location, with a button that opens the system location settings.
	 */
	private RelativeLayout mOpenGpsRl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecc_home);
		super.onCreate(savedInstanceState);
		// The receiver listens for both the success and the failure action, and onDestroy
		// unregisters it.
		gpsReceiver = new GpsReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.evdazo.f3.android.corea.service.GpsService");
		intentFilter.addAction("com.evdazo.f3.android.corea.service.GpsService.Failed");
		registerReceiver(gpsReceiver, intentFilter);
		gps = new GPSTracker(this);
		mPreferencesManager = new PreferencesManager(this);
		// initView must run before initBanner, which adds a header to mListView. initBanner must
		// run before the cache restore, because setBannerData uses mAsViewPager and
		// mPageIndicator.
		initData();
		initView();
		initBanner();
		
		initLocalDataIfExits();
	}

	private void initView() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		mShopListView = (PullToRefreshListView) findViewById(R.id.ecc_pullToRefreshListView);
		// Only pull-up paging is enabled, so onPullDownToRefresh is empty and page 1 is reloaded
		// only by a location broadcast or a tap on the title.
		mShopListView.setMode(PullToRefreshBaseNew.Mode.PULL_UP_TO_REFRESH);
		headView = layoutInflater.inflate(R.layout.module_ecc_home_head, null);
		mSearchIv = (ImageView) findViewById(R.id.ecc_search_iv);
		mLocationTv = (TextView) findViewById(R.id.ecc_lacation_address_tv);
		mLocationIv=(ImageView) findViewById(R.id.ecc_location_iv);
		mLocationdTv=(TextView) findViewById(R.id.ecc_location_tv);
		mListView = mShopListView.getRefreshableView();
		// This head view becomes the first list header, and initBanner adds the banner below it as
		// the second header.
		mListView.addHeaderView(headView);

		mSearchIv.setOnClickListener(this);
		findViewById(R.id.user_center_iv).setOnClickListener(this);
		mShopListView.setOnRefreshListener(this);
		findViewById(R.id.title_ll).setOnClickListener(this);

		// An optional "title" extra replaces the address text shown in the title bar.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("title")) {
			TextView locationTv = (TextView) findViewById(R.id.ecc_lacation_address_tv);
			locationTv.setText(bundle.getString("title"));
		}
		
		findViewById(R.id.btn_exit).setOnClickListener(this);
	}

	private void initData() {
		Intent intent=new Intent(this, GpsService.class);    
		startService(intent);
		mAdapter=new EccHomeAdapter(this);
	}

	private DBCacheManager mDbCacheMgr;
	/**
	 * Banner data, shop data and the time each was fetched. It is filled from the database at
	 * start, updated by every successful fetch, and saved in onDestroy.
	 */
	private HomeShopDataCacheBean mCacheBean;
	
	private void initLocalDataIfExits() {
		mDbCacheMgr = DBCacheManager.getInstance(getApplication());
		String data = mDbCacheMgr.getCacheData(DBCacheManager.CacheDataIdConstant.ECC_HOME_DATA_ID_NEW);
		try {
			// Any exception in this block falls to the catch. For example, a cache with shop data
			// but no banner makes setBannerData dereference null, so the cache is dropped and both
			// banners and shops are fetched again.
			mCacheBean = JSON.parseObject(data, HomeShopDataCacheBean.class);
			
			setBannerData(mCacheBean.homeBannerDataBean);
			setShopData(true, mCacheBean.shopHomeBean);
			// check expire do not need lcoation 
			checkIsExpire(mCacheBean.carouselCacheTime, mCacheBean.shopListCacheTime);
			// load list must get gps location 
			loadShopListData(true, 1);
		} catch (Exception e) {
			LogUtil.e(HomeUI.class, e.toString());
			mCacheBean = new HomeShopDataCacheBean();
			// load list must get gps location 
			loadShopListData(true, 1);
			getBanners();
		}
	}

	// init the ad banner view
	private void initBanner() {
		View bannerLayoutView = LayoutInflater.from(this).inflate(
				R.layout.module_ecc_home_banner, null);

		mAsViewPager = (AutoScrollViewPager) bannerLayoutView
				.findViewById(R.id.view_pager);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAsViewPager
				.getLayoutParams();
		// Banner height is one third of the screen width. For example, 1080 px gives 359.64, which
		// truncates to 359 px. This matches the 0.333 ratio given to BannerAdapter in
		// setBannerData.
		int height = (int) (ScreenUtils.getScreenWidth(this) * 0.333f);
		layoutParams.height = height;
		mAsViewPager.setLayoutParams(layoutParams);

		mPageIndicator = (CirclePageIndicator) bannerLayoutView
				.findViewById(R.id.indicator);

		mListView.addHeaderView(bannerLayoutView);
		// The adapter is set only after both headers have been added.
		mListView.setAdapter(mAdapter);
		mOpenGpsRl = (RelativeLayout) bannerLayoutView.findViewById(R.id.open_gps_rl);
		bannerLayoutView.findViewById(R.id.go_to_setting_btn).setOnClickListener(this);
	}
	
	// 获取当前地区
	private void getLocalAddress() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("ecid", "608978");
		params.put("userId", mPreferencesManager.getUserNewId());
		params.put("lat", App.latitude);
		params.put("lng", App.longitude);
		APIClient.post("mealshopclient/meal_shopclient!getAddressInfo",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.d("UI--->getLocalAddress onSuccess: " + content);
						try {
							BaseResponseBean bean = JSON.parseObject(content, BaseResponseBean.class);
							if (bean.result) {
								final String result = JSON.parseObject(bean.data.toString()).get("result").toString();
								LocalAddressBean localAddress = JSON.parseObject(
										JSON.parseObject(result).get("addressComponent").toString(),
										LocalAddressBean.class);
								String address = localAddress.district + localAddress.street+ localAddress.street_number;
								// District, street and number are shown once at least one of them
								// is non-empty. A false result, a parse error or a network failure
								// all fall back to setDefaultAddress.
								if (!StringUtil.isNullOrEmpty(localAddress.district)
										|| !StringUtil.isNullOrEmpty(localAddress.street)
										|| !StringUtil.isNullOrEmpty(localAddress.street_number)) {
									mLocationIv.setVisibility(View.VISIBLE);
									mLocationdTv.setVisibility(View.VISIBLE);
									mLocationTv.setText(address);
								}
							} else {
								setDefaultAddress();
							}
						} catch (Exception e) {
							e.printStackTrace();
							setDefaultAddress();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LogUtil.d("UI--->getLocalAddress onFailure: " + error.getMessage());
						setDefaultAddress();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Hides the location icon and label, and puts the app name in the label.
	 */
	private void setDefaultAddress() {
		mLocationIv.setVisibility(View.GONE);
		mLocationdTv.setVisibility(View.GONE);
		mLocationdTv.setText(getString(R.string.Global_AppName));	
	}

	// 获取附近商店
	private void loadShopListData(final boolean isRefresh, int curPage) {
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("ecid", "608978");
		params.put("lat", App.latitude);
		params.put("lng", App.longitude);
		params.put("curPage", String.valueOf(curPage));
		params.put("pageSize","10");
		params.put("ShopName","");
		APIClient.post("mealshopclient/meal_shopclient!listShop", params,new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
								showLoadingDialog();
							}

							@Override
							public void onSuccess(String content) {
								Response data;
								try {
									data = new JsonUtils<HomeShopBean>().execute(content, HomeShopBean.class).get();
									// A message code of 1 means success; for any other code the
									// server's message is shown as a toast.
									if (Integer.valueOf(data.getMessageCode()) == 1) {
										mHomeShopBean = (HomeShopBean) data.getData();
										// A refresh, or an empty cache, replaces the cached list
										// and stamps a new time. A later page is appended, so
										// after pages 1 and 2 the cache holds up to 20 shops with
										// the time of page 1.
										if (isRefresh || mCacheBean.shopHomeBean == null) {
											mCacheBean.shopListCacheTime = HomeShopDataCacheBean.genarateCacheTime();
											mCacheBean.shopHomeBean = mHomeShopBean;
										} else {
											mCacheBean.shopHomeBean.getDataList().addAll(mHomeShopBean.getDataList());
										}
										setShopData(isRefresh, mHomeShopBean);
									} else {
										showToast(data.getMessage());
									}
								} catch (Exception e) {
									e.printStackTrace();
									showToast(getString(R.string.data_format_error));
								}
								// The pull-up spinner is stopped here on success and on a parse
								// error, and in onFailure.
								mShopListView.onRefreshComplete();
							}

							@Override
							public void onFailure(Throwable error,String content) {
								super.onFailure(error, content);
								LogUtil.d("UI--->loadShopListData onFailure: "+ error.getMessage());
								mShopListView.onRefreshComplete();
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// The loading dialog shown in onStart is dismissed here after
								// success and after failure.
								dismissLoadingDialog();
							}
						});
	}

	// 检测轮播图,商家列表数据是否过期
	private void checkIsExpire(String carouselCacheTime,String shopListCacheTime) {
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("ecid", "608978");
		params.put("carouselCacheTime", carouselCacheTime);
		params.put("shopListCacheTime", shopListCacheTime);
		APIClient.post("mealresourcemodifytimeclient/meal_resource_modify_time_client!indexIsExpire", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						try {
							HomeIsExpireBean bean = JSON.parseObject(content, HomeIsExpireBean.class);
							if (Integer.valueOf(bean.getMessageCode()) == 1) {
								if (bean.isCarousel()) {
									LogUtil.d(HomeUI.class, "banner data is expired, reload");
									getBanners();
								}
							}
						} catch (Exception e) {
							LogUtil.e(HomeUI.class, "check data is expired fail:" + e.toString());
							showToast(getString(R.string.data_format_error));
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast(R.string.module_ecc_network_error);
						LogUtil.d("UI--->indexIsExpire onFailure: "+ error.getMessage());
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	// 设置附近商店数据
	private void setShopData(boolean isRefresh, HomeShopBean data) {
		if (data != null) {
			if (isRefresh) {
				mAdapter.clear();
			}
			mAdapter.addAll(data.getDataList());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btn_exit:
			onBackPressed();
			break;
			
		case R.id.user_center_iv:
			// 跳转到订单中心
			if (TextUtils.isEmpty(mPreferencesManager.getUserNewId())) {
				gotoLogin();
			} else {
				OrderCenterUI.show(HomeUI.this);
			}
			break;

		case R.id.ecc_search_iv:
			startActivity(new Intent(this, SearchUI.class));
			break;

		// Tapping the title bar reloads page 1 of the shop list.
		case R.id.title_ll:
			loadShopListData(true, 1);
			break;

		case R.id.go_to_setting_btn:
			gotoGpsSetting();
			break;
			
		default:
			break;
		}
	}

	private void gotoGpsSetting() {
		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
	
	private void gotoLogin() {
		Intent intent = new Intent(HomeUI.this, LoginUI.class);
		intent.putExtra("notloginfalg", "login");
		startActivityForResult(intent, REQUEST_LOGIN_FOR_USER_ORDER);
	}

	private GpsReceiver gpsReceiver;
	private GPSTracker gps;

	/**
	 * Runs on every onResume, so the prompt updates after the user comes back from the location
	 * settings. The button text is set from HTML so that it is underlined.
	 */
	private void getLocation(){
		if(!gps.canGetLocation()){
			Button gotoSettingBt=(Button) mOpenGpsRl.findViewById(R.id.go_to_setting_btn);
			gotoSettingBt.setText(Html.fromHtml("<u>去设置</u>>>"));
			mOpenGpsRl.setVisibility(View.VISIBLE);
		}else{
			mOpenGpsRl.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPullDownToRefresh() {
	}
	
	/**
	 * With no page loaded yet there is nothing to page from, so the spinner is just stopped.
	 */
	@Override
	public void onPullUpToRefresh() {
		if (mHomeShopBean != null) {
			checkHasNextPage(mHomeShopBean);
		} else {
			mShopListView.onRefreshComplete();
		}
	}
	
	private void checkHasNextPage(HomeShopBean content) {
		if (content != null) {
			// For example, curPage 3 with totalPage 3 gives nextPage 4, which is greater than 3,
			// so no request is sent and the spinner stops. With curPage 2 it loads page 3 and
			// appends it.
			int nextPage = content.getCurPage() + 1;
			if (nextPage > content.getTotalPage()) {
				mShopListView.onRefreshComplete();
			} else {
				loadShopListData(false, nextPage);
			}
		}
	}

	@Override
	public void onPageClick(AutoScrollViewPager source, int position) {
		Intent intent = new Intent(this, WebViewUI.class);
		// Clicks can only arrive after setBannerData has set both this listener and
		// mBannerAdapter, and the position indexes that adapter's list.
		intent.putExtra("url", mBannerAdapter.getItem(position).getLinkUrl());
		startActivity(intent);
	}

	/**
	 * Fetches up to 10 banners. The result and a new cache time are stored in mCacheBean before
	 * the banner is shown, and a parse or display error is passed to onFailure, which only logs
	 * it.
	 */
	private void getBanners() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("ecid", "608978");
		params.put("userId", mPreferencesManager.getUserNewId());
		params.put("pageSize", "10");
		APIClient.post("/mealshopclient/meal_shopclient!getMealAdvertCompany",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						try {
							LogUtil.d(HomeUI.class, "getBanners:" + content);
							HomeBannerDataBean data = JSON.parseObject(content, HomeBannerDataBean.class);
							mCacheBean.homeBannerDataBean = data;
							mCacheBean.carouselCacheTime = HomeShopDataCacheBean.genarateCacheTime();
							setBannerData(data);
						} catch (Exception e) {
							onFailure(e, "Exception on dealing result data.");
						}			
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LogUtil.e(HomeUI.class, error.toString());
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Throws when data is null, which the cache restore depends on. A false result or an empty
	 * list shows the loading image instead, and the page indicator is shown only for two or more
	 * banners.
	 */
	private void setBannerData(HomeBannerDataBean data) throws Exception {
		if (data.result && data.data != null && data.data.dataList.size() > 0) {
			mAsViewPager.setBackgroundColor(getResources().getColor(R.color.white));
			mBannerAdapter = new BannerAdapter<HomeBannerBean>(HomeUI.this,data.data.dataList);
			mBannerAdapter.setImageRatio(0.333f);
			mAsViewPager.setAdapter(mBannerAdapter);
			mAsViewPager.setOnPageClickListener(HomeUI.this);
			if (mBannerAdapter.getCount() > 1) {
				mPageIndicator.setVisibility(View.VISIBLE);
				mPageIndicator.setViewPager(mAsViewPager);
				mPageIndicator.setItemCount(mBannerAdapter.getCount());
				mPageIndicator.setCurrentItem(0);
			} else {
				mPageIndicator.setVisibility(View.GONE);
			}
		} else {
			mAsViewPager.setBackgroundResource(R.drawable.framework_img_loading_640_212);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_LOGIN_FOR_USER_ORDER:
				OrderCenterUI.show(HomeUI.this);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The failure action only shows a toast. Otherwise the "lon" and "lat" extras are read, and if
	 * either is null or empty they are logged and ignored. Valid values become the shared
	 * coordinates, and page 1 is reloaded with them.
	 */
	private class GpsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.evdazo.f3.android.corea.service.GpsService.Failed")){
				showToast("获取位置失败");
			}else{
				Bundle bundle = intent.getExtras(); 
				String lon=bundle.getString("lon"); 
				String lat=bundle.getString("lat");
				if(lon==null || "".equals(lon) || lat==null || "".equals(lat)){
					Log.d("motherfuck", "目前经纬度else==\n经度："+lon+"\n纬度："+lat);
				}else{
					App.longitude=lon;
					App.latitude=lat;
					loadShopListData(true, 1);
				}
			}
		}
	}
	
	@Override
	protected void onStart() {
		// Location tracking starts in onStart and stops in onStop.
		gps.getLocation();
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		gps.stopUsingGPS();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the receiver registration from onCreate and stops the service started in
		// initData.
		unregisterReceiver(gpsReceiver);
		Intent intent=new Intent(this, GpsService.class);    
		stopService(intent);
		// save cache data
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The cache is saved on a background thread, and only when mCacheBean exists.
				if (mCacheBean != null) {
					mDbCacheMgr.saveCacheData(DBCacheManager.CacheDataIdConstant.ECC_HOME_DATA_ID_NEW, JSON.toJSONString(mCacheBean));
				}
			}
		}).start();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getLocation();
	}
}
