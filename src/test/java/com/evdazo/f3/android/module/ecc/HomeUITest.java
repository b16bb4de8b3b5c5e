/*
 * Tests the home screen HomeUI. It lists shops in a pull-to-refresh list with two header rows
 * above them and shows banners in a ViewPager. open builds the screen and waits for the first page
 * of ten shops and two banners. rows, row and text read the list past its headers, and pullUp
 * fakes the drag that asks for the next page. Switching the "f3.server" property to DOWN makes
 * requests fail and server() switches it back. setUp clears the stored position and the cache
 * singleton so each test starts alike.
 */
package com.evdazo.f3.android.module.ecc;

import static com.evdazo.f3.android.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.*;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.service.GpsService;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.server.Data;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec608978.android.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeUITest {

    /**
     * Used as the server address when a test needs requests to fail.
     */
    private static final String DOWN = "http://127.0.0.1:1/";
    private HomeUI ui;

    @Before
    public void setUp() throws Exception {
        server();
        // Both cleared so no location is known when the screen opens.
        App.latitude = App.longitude = "";
        // Set to null by reflection so the next getInstance builds a fresh instance.
        java.lang.reflect.Field f = DBCacheManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null); // its database left with the last test
    }

    private ActivityController<HomeUI> open() {
        ActivityController<HomeUI> c = Robolectric.buildActivity(HomeUI.class).setup();
        ui = c.get();
        waitUntil("first page and banners", () -> rows() == 10 && pager().getAdapter().getCount() == 2);
        return c;
    }

    private ViewPager pager() {
        return (ViewPager) ui.findViewById(R.id.view_pager);
    }

    private PullToRefreshListView ptr() {
        return (PullToRefreshListView) ui.findViewById(R.id.ecc_pullToRefreshListView);
    }

    private int rows() {
        // row(i) adds the same 2 back, so row 0 is the first shop.
        return ptr().getRefreshableView().getCount() - 2; // two headers
    }

    private View row(int i) {
        // Builds a new row view through the adapter with no view to reuse, so it shows the data as
        // it is now.
        return ptr().getRefreshableView().getAdapter().getView(i + 2, null, null);
    }

    private String text(int row, int id) {
        return ((TextView) row(row).findViewById(id)).getText().toString();
    }

    private String name(int row) {
        return text(row, R.id.ecc_list_item_title_tv);
    }

    /** Drags the list, at its end, up past the footer and lets go. */
    private void pullUp() {
        // The list holds rows() + 2 items, so index rows() + 1 is the last one; selecting it puts
        // the list at its end.
        ptr().getRefreshableView().setSelection(rows() + 1);
        shadowOf(Looper.getMainLooper()).idle();
        // An upward drag from y 300 to 40: the first event is ACTION_DOWN (0), the fifth ACTION_UP
        // (1), the rest ACTION_MOVE (2).
        int[] ys = {300, 280, 150, 40, 40};
        for (int i = 0; i < 5; i++) {
            ptr().dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? 0 : i == 4 ? 1 : 2, 100, ys[i], 0));
        }
    }

    private String webPage() {
        // Peeks so the wait leaves the intent in place, then takes it to build WebViewUI and
        // returns the URL its web view last loaded.
        waitUntil("web page", () -> shadowOf(ui).peekNextStartedActivity() != null);
        WebViewUI web = Robolectric.buildActivity(WebViewUI.class, shadowOf(ui).getNextStartedActivity()).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.tt_view_webview)).getLastLoadedUrl();
    }

    @Test
    public void homeListsShopsAndBannersAndPagesToTheLast() {
        open();
        assertEquals("老北京涮肉坊", name(0));
        // With the server down, the next page request fails; the list is scrolled while loading
        // and returns to 0 once the failure is handled.
        System.setProperty("f3.server", DOWN);
        pullUp();
        assertNotEquals(0, ptr().getScrollY());
        waitUntil("the spinner stops after a failed page", () -> ptr().getScrollY() == 0);
        server();
        pullUp();
        // The second page adds one shop, giving 11 rows with the new one at index 10.
        waitUntil("second page", () -> rows() == 11);
        assertEquals("闽南海鲜坊", name(10));
        pullUp();
        // Past the last page, pulling up does not scroll the list at all.
        assertEquals("no page after the last", 0, ptr().getScrollY());
        ui.findViewById(R.id.title_ll).performClick();
        waitUntil("reloaded from the first page", () -> rows() == 10);
    }

    @Test
    public void bannerShopAndMapLinksOpen() {
        open();
        // A tap at (10, 10) on the banner opens its advert page in WebViewUI.
        pager().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager().dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(server() + "advert/1.html", webPage());
        row(1).findViewById(R.id.address_ll).performClick();
        // The address link opens the map page with the URL-encoded address and the shop's latitude
        // and longitude.
        assertTrue(webPage().matches(server() + "mealmapclient/map.html\\?address=%E4%B8%8A.*&lat=31.235826&lng=121.449531"));
        row(2).findViewById(R.id.got_to_detail_btn).performClick();
        Intent shop = shadowOf(ui).getNextStartedActivity();
        assertEquals(ShopCenterUI.class.getName(), shop.getComponent().getClassName());
        assertEquals("3", shop.getStringExtra("shop_id"));
    }

    @Test
    public void gpsOffOffersSettingsAndTurningItOnReloadsWithDistances() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
        shadowOf(lm).setProviderEnabled("gps", false);
        shadowOf(lm).setProviderEnabled("network", false);
        ActivityController<HomeUI> c = open();
        // The screen only requests GpsService, so the test creates and runs it from the recorded
        // intent.
        Robolectric.buildService(GpsService.class, shadowOf(ui).getNextStartedService()).create().startCommand(0, 1);
        waitUntil("failure toast", () -> "获取位置失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failure is shown exactly once, with distances hidden and the GPS banner visible.
        assertEquals("told once", 1, ShadowToast.shownToastCount());
        assertEquals(View.GONE, row(0).findViewById(R.id.ecc_distance_tv).getVisibility());
        assertEquals(View.VISIBLE, ui.findViewById(R.id.open_gps_rl).getVisibility());
        ui.findViewById(R.id.go_to_setting_btn).performClick();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(ui).getNextStartedActivity().getAction());

        c.pause().stop();
        // Enabled while the screen is stopped, so the restart finds GPS on and hides the banner.
        shadowOf(lm).setProviderEnabled("gps", true);
        c.restart().resume();
        assertEquals(View.GONE, ui.findViewById(R.id.open_gps_rl).getVisibility());
        c.pause().resume(); // a dialog over the screen: tracking goes on
        // GPSTracker is still registered for updates after the pause and resume.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().stream().anyMatch(l -> l instanceof GPSTracker));
        Location fix = new Location("gps");
        fix.setLatitude(31.2327);
        fix.setLongitude(121.4758);
        shadowOf(lm).simulateLocation(fix);
        waitUntil("nearest shop first", () -> "粤港茶餐厅".equals(name(0)));
        // With the fix near it, that shop sorts first at 0.0, and the next is 1.7 away.
        assertEquals("0.0", text(0, R.id.ecc_distance_tv));
        assertEquals("1.7", text(1, R.id.ecc_distance_tv));
    }

    @Test
    public void cachedHomeShowsWhileServerIsDownAndExpiredBannersReload() {
        // Destroying the screen saves the home data under cache key 104, which is awaited before
        // the server goes down.
        open().pause().stop().destroy();
        waitUntil("cache saved", () -> DBCacheManager.getInstance(ui).getCacheData(104) != null);
        System.setProperty("f3.server", DOWN);
        try {
            ui = Robolectric.buildActivity(HomeUI.class).setup().get();
            // Checked without waiting, so the cached ten rows and two banners must be shown as
            // soon as setup returns.
            assertEquals(10, rows());
            assertEquals(2, pager().getAdapter().getCount());
        } finally {
            server();
        }
        JSONObject changed = Data.get().getJSONObject("modified");
        synchronized (Data.get()) {
            // A far-future change time for the carousel makes the cached banners count as out of
            // date; the finally below writes back the usual time.
            changed.put("carousel", "2999-01-01 00:00:00");
        }
        try {
            ui = Robolectric.buildActivity(HomeUI.class).create().get();
            Object cached = pager().getAdapter();
            // The cached adapter object is kept so the wait can see it replaced once fresh banners
            // load.
            waitUntil("expired banners reloaded", () -> pager().getAdapter() != cached);
        } finally {
            synchronized (Data.get()) {
                changed.put("carousel", "2015-03-01 09:00:00");
            }
        }
    }
}
