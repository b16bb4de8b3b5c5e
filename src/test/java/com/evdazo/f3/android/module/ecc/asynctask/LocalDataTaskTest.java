/*
 * Stores a JSON string in DBCacheManager under key 101, runs LocalDataTask and checks that its
 * callback gets the parsed HomeShopBean, or null when the cached string is empty.
 */
package com.evdazo.f3.android.module.ecc.asynctask;

import static org.junit.Assert.*;

import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.module.ecc.DBCacheManager;
import com.evdazo.f3.android.module.ecc.bean.HomeShopBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTaskTest {

	private final DBCacheManager db = DBCacheManager.getInstance(RuntimeEnvironment.getApplication());

	private HomeShopBean run(String cached) {
		db.saveCacheData(101L, cached);
		// Slot 1 records that the callback ran, since the bean in slot 0 may be null.
		Object[] got = new Object[2];
		new LocalDataTask(RuntimeEnvironment.getApplication())
				.execute((CallBack<HomeShopBean>) bean -> { got[0] = bean; got[1] = "called"; }, db);
		// The task finishes off the test thread, so the test waits for the callback.
		TestSupport.waitUntil("callback", () -> got[1] != null);
		return (HomeShopBean) got[0];
	}

	@Test
	public void callsBackWithTheCachedHomeShopsOrNull() {
		HomeShopBean bean = run("{\"messageCode\":\"1\",\"data\":{\"curPage\":2,\"totalPage\":5,\"dataList\":[{\"shopName\":\"小馆\"}]}}");
		assertEquals(2, bean.getCurPage());
		assertEquals(5, bean.getTotalPage());
		assertEquals("小馆", bean.getDataList().get(0).shopName);
		assertNull(run(""));
	}
}
