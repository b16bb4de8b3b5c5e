/*
 * Reads the cached home-page shop JSON from the local database cache and parses it into a
 * HomeShopBean. doWork fetches the entry stored under ECC_HOME_DATA_ID and hands the string to
 * getDataFromDb. A failure in either step is printed and yields null.
 */
package com.evdazo.f3.android.module.ecc.asynctask;

import android.content.Context;

import com.evdazo.f3.android.corea.basentity.Response;
import com.evdazo.f3.android.module.ecc.DBCacheManager;
import com.evdazo.f3.android.module.ecc.bean.HomeShopBean;
import com.evdazo.f3.android.util.JsonUtils;
import com.evdazo.f3.android.util.async_http.BaseTask;

public class LocalDataTask extends BaseTask<HomeShopBean> {

	public LocalDataTask(Context context) {
		super(context);
	}

	@Override
	public HomeShopBean doWork(Object... params) {
		HomeShopBean shopBean = null;
		try {
			// The cache manager is expected at index 1, not 0. A missing or wrongly typed argument
			// throws, and the task returns null.
			DBCacheManager dbManger = (DBCacheManager) params[1];
			String cacheData = dbManger.getCacheData(DBCacheManager.CacheDataIdConstant.ECC_HOME_DATA_ID);
			shopBean = getDataFromDb(cacheData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shopBean;
	}

	private HomeShopBean getDataFromDb(String json) {
		HomeShopBean shopBean = null;
		try {
			JsonUtils<HomeShopBean> jsonUtils = new JsonUtils<HomeShopBean>();
			Response<HomeShopBean> response = jsonUtils.execute(json,HomeShopBean.class).get();
			shopBean = response.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shopBean;
	}
}
