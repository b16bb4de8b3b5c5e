/*
 * End-to-end Robolectric tests that drive booking at a shop (ShopCenterUI, FoodListUI,
 * OrderConfirmUI), payment, the order centre lists, order detail and reviews against the local
 * test server from TestSupport. Static helpers place orders over HTTP with post and http, then
 * read the server's order store through Data.get(). That store holds the live JSONObjects, so a
 * test can set order states by changing them and can see the server's later updates in them. The
 * view helpers accept either an Activity or a View, so the same calls work on screens and on list
 * rows. next waits for the activity a screen started for result, and build stores the user id
 * before setup so each screen starts as that user.
 */
package com.evdazo.f3.android.module.ecc;

import static android.app.Activity.RESULT_OK;
import static android.view.View.*;
import static com.evdazo.f3.android.TestSupport.waitUntil;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.alibaba.fastjson.*;
import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.ui.PayActivity;
import com.evdazo.f3.android.module.ecc.Fragment.OrderListFragment;
import com.evdazo.f3.android.server.Data;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec608978.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.*;

/** Booking (reserve tab, dishes, confirm, pay) and the order centre. */
@RunWith(RobolectricTestRunner.class)
public class OrderCenterUITest {

	/**
	 * Resolves url against the server base, so a relative path is joined to it and an absolute
	 * URL, such as the pay page's, replaces it. A non-null body makes HttpURLConnection send a
	 * POST with the given Content-Type; a null body gives a plain GET. An error status throws from
	 * getInputStream rather than returning a body.
	 */
	static byte[] http(String url, String type, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(new URL(TestSupport.server()), url).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			c.getOutputStream().write(body.getBytes(UTF_8));
		}
		return c.getInputStream().readAllBytes();
	}

	/**
	 * Serialises the map as the JSON request body and parses the whole reply as a JSON object.
	 */
	static JSONObject post(String path, Map<String, String> body) throws Exception {
		return JSON.parseObject(new String(http(path, "application/json", JSON.toJSONString(body)), UTF_8));
	}

	/** Places a seat order, or one of dishes ("101,103") of counts ("2,1"). */
	static JSONObject order(String user, String shop, String dishes, String counts) throws Exception {
		// "Meal" is appended to the endpoint only when dishes are given, so "101" posts to
		// saveOrderSeatMeal and "" posts to saveOrderSeat. Both calls send the same fixed booking
		// fields, with the time in 2099, and the reply carries only the order code.
		String code = post("mealorderclient/meal_orderclient!saveOrderSeat" + (dishes.isEmpty() ? "" : "Meal"), Map.of("userId", user, "shopId", shop,
				"bespeakTime", "2099-01-01 12:00", "bespeakPersonCount", "2", "contactName", "钱多", "contactTel", "13812345678",
				"tableType", "1", "dishesIds", dishes, "dishesCounts", counts)).getJSONObject("data").getString("orderCode");
		// The code is looked up in the server's store so the caller gets the live entry; get()
		// throws if no order of that user has the code.
		return orders(user).stream().filter(o -> o.getString("orderCode").equals(code)).findFirst().get();
	}

	static List<JSONObject> orders(String user) {
		// Holds the store's own lock while streaming, since the server changes the same array; the
		// result is a new list of the same objects, in store order.
		synchronized (Data.get()) {
			return Data.get().getJSONArray("orders").stream().map(o -> (JSONObject) o).filter(o -> user.equals(o.getString("userId"))).toList();
		}
	}

	/** Posts the pay page's form, then hands its success link to PayActivity's WebViewClient. */
	static void pay(Intent payIntent) throws Exception {
		// PayActivity loads the pay page into its WebView on setup, and the test then fetches that
		// page itself to find the form.
		PayActivity p = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
		WebView w = p.findViewById(R.id.tt_view_webview);
		String url = shadowOf(w).getLastLoadedUrl();
		// The lazy group stops at the first closing quote, so only the first action attribute's
		// value is captured.
		Matcher m = Pattern.compile("action=\"(.+?)\"").matcher(new String(http(url, null, null), UTF_8));
		assertTrue(m.find());
		// The form body is the query from "orderCode=" onward; for example
		// ".../pay?orderCode=A1&x=2" gives "orderCode=A1&x=2".
		String form = url.substring(url.indexOf("orderCode="));
		// The action is resolved against the page URL, so a relative action also works; the reply
		// must contain the finish link the page would follow.
		assertTrue(new String(http(new URL(new URL(url), m.group(1)).toString(), "application/x-www-form-urlencoded", form), UTF_8).contains("ios://payFinish"));
		// Robolectric's WebView does not navigate, so the finish link is handed straight to the
		// screen's client, which must set RESULT_OK.
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "ios://payFinish");
		assertEquals(RESULT_OK, shadowOf(p).getResultCode());
	}

	static View v(Object in, int id) {
		// Anything other than an Activity is cast to View, so any other argument throws
		// ClassCastException.
		return in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
	}

	static String text(Object in, int id) {
		return ((TextView) v(in, id)).getText().toString();
	}

	static void set(Object in, int id, String t) {
		((TextView) v(in, id)).setText(t);
	}

	static void click(Object in, int id) {
		v(in, id).performClick();
	}

	static String toast(Object in, int id) {
		// The reset keeps a toast from an earlier step from passing; the result is null if the
		// click shows no toast.
		ShadowToast.reset();
		click(in, id);
		return ShadowToast.getTextOfLatestToast();
	}

	static void ok() {
		// Presses the positive button of the latest dialog, then runs the queued main-looper tasks
		// so its effects are in place before the next assertion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View row(Object list, int i) {
		ListView l = (ListView) list;
		// Builds a new row for position i without a recycled view, so the row's buttons carry the
		// adapter's listeners for that position even though the row is not in the list.
		return l.getAdapter().getView(i, null, l);
	}

	static Intent next(Activity a) {
		// Waits because some screens start the next activity only after a background reply; peek
		// leaves the intent queued, and the get below removes it so a later call sees the one
		// after.
		waitUntil("next screen", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	static void opened(Class<?> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	static <T extends Activity> T build(Class<T> c, Intent i, String user) {
		// An empty id is used by the food test for a visitor who is not logged in.
		new PreferencesManager(RuntimeEnvironment.getApplication()).setUserNewId(user);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static Activity shop(String user) {
		// The server is called for before the screen is built and starts its requests.
		TestSupport.server();
		Activity a = build(ShopCenterUI.class, new Intent(RuntimeEnvironment.getApplication(), ShopCenterUI.class).putExtra("shop_id", "1"), user);
		// The two seat types arrive from the server, so the radio group is empty until the reply
		// is shown.
		waitUntil("booking options", () -> ((RadioGroup) v(a, R.id.sit_type_rg)).getChildCount() == 2);
		return a;
	}

	static OrderListFragment tab(Activity a, int tab) {
		// Pager fragments are found by the "android:switcher:<pager id>:<position>" tag; tab 0
		// holds the orders that still show pay and cancel, tab 1 the used ones.
		return (OrderListFragment) ((OrderCenterUI) a).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab);
	}

	static ListView list(Activity a, int tab, int rows) {
		// The fragment and its view may not exist yet, so both are checked for null before the
		// exact row count is compared.
		waitUntil("orders", () -> tab(a, tab) != null && tab(a, tab).getView() != null && tab(a, tab).getListView().getRefreshableView().getCount() == rows);
		return tab(a, tab).getListView().getRefreshableView();
	}

	@Test
	public void bookingChecksThenSeatReachesOrderCentreAndPrefillsNext() {
		// The nanoTime suffix gives each run a fresh user, so orders(user).get(0) is the order
		// placed here.
		String user = "seat" + System.nanoTime();
		Activity a = shop(user);
		assertEquals("包间", ((RadioButton) ((RadioGroup) v(a, R.id.sit_type_rg)).getChildAt(1)).getText().toString());
		// The time is checked before the name and the phone.
		assertEquals(a.getString(R.string.pls_select_time_first), toast(a, R.id.order_sit_btn));
		set(a, R.id.reservea_order_time_tv, new SimpleDateFormat("yyyy-MM-dd H:mm").format(System.currentTimeMillis() + 600000));
		// A time ten minutes ahead (600000 ms) is still refused as too early.
		assertEquals(a.getString(R.string.pls_select_later_time), toast(a, R.id.order_sit_btn));
		// Confirming the time picker's default gives a time the screen accepts.
		click(a, R.id.reservea_order_time_rl);
		ok();
		set(a, R.id.name_et, "");
		assertEquals(a.getString(R.string.pls_input_name_first), toast(a, R.id.order_sit_btn));
		set(a, R.id.name_et, "赵敏");
		set(a, R.id.phone_et, "1234");
		// "1234" is refused as a phone number.
		assertEquals(a.getString(R.string.pls_input_phone_first), toast(a, R.id.order_sit_btn));
		// None of the refused taps started another screen.
		assertNull(shadowOf(a).getNextStartedActivity());
		click(a, R.id.reservea_order_people_count_rl);
		((NumberPicker) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setValue(3);
		// Confirms the picker value of 3 set above.
		ok();
		set(a, R.id.phone_et, "13812345678");
		click(a, R.id.order_sit_btn);
		// The booking screen finishes once it has started the order centre.
		waitUntil("order centre", a::isFinishing);
		opened(OrderCenterUI.class, shadowOf(a).getNextStartedActivity());
		JSONObject o = orders(user).get(0);
		// The stored time uses an hour without a leading zero, hence \d+ for the hour.
		assertTrue(o.getString("bespeakTime").matches("\\d{4}-\\d\\d-\\d\\d \\d+:\\d\\d"));
		assertEquals("3", o.getString("bespeakPersonCount"));
		// A second visit by the same user comes prefilled with the last booking's count and name.
		Activity again = shop(user);
		waitUntil("prefilled", () -> text(again, R.id.reservea_order_people_count_tv).equals("3"));
		assertEquals("赵敏", text(again, R.id.name_et));
	}

	@Test
	public void loginThenBookWithFoodCartCheckOutPayThenOrderCentre() throws Exception {
		String user = "food" + System.nanoTime();
		// An empty user means no login, so asking for food must first open LoginUI.
		Activity a = shop("");
		click(a, R.id.reservea_order_time_rl);
		ok();
		set(a, R.id.name_et, "赵敏");
		set(a, R.id.phone_et, "13812345678");
		click(a, R.id.order_food_btn);
		Intent login = next(a);
		opened(LoginUI.class, login);
		// Login is simulated by storing the id and returning RESULT_OK, after which the screen
		// starts the dish list.
		new PreferencesManager(a).setUserNewId(user);
		shadowOf(a).receiveResult(login, RESULT_OK, null);
		Activity f = build(FoodListUI.class, next(a), user);
		ListView food = (ListView) v(f, R.id.food_lv);
		// The first category lists two dishes.
		waitUntil("dishes", () -> food.getCount() == 2);
		assertEquals(f.getString(R.string.pls_choose_dish_first), toast(f, R.id.goto_pay_btn));
		// One dish is added, then emptied through the cart's clear dialog, which brings the total
		// back to ¥0.00.
		click(row(food, 1), R.id.plus_btn);
		click(f, R.id.cart_btn);
		click(f, R.id.clear_cart_tv);
		ok();
		assertEquals("¥0.00", text(f, R.id.total_money_tv));

		// Two of the first dish, then one cabbage from the second category, give ¥128.00; the
		// minus on the first cart row takes one 58 off, leaving ¥70.00.
		click(row(food, 0), R.id.plus_btn);
		click(row(food, 0), R.id.plus_btn);
		ListView cates = (ListView) v(f, R.id.name_lv);
		// Clicking the category row switches the dish list, so row 0 then shows the second
		// category's first dish.
		cates.performItemClick(row(cates, 1), 1, 1);
		assertEquals("大白菜", text(row(food, 0), R.id.food_name_tv));
		click(row(food, 0), R.id.plus_btn);
		assertEquals("¥128.00", text(f, R.id.total_money_tv));
		click(row(v(f, R.id.cart_list_lv), 0), R.id.minus_btn);
		assertEquals("¥70.00", text(f, R.id.total_money_tv));
		click(f, R.id.goto_pay_btn);

		Activity c = build(OrderConfirmUI.class, next(f), user);
		assertEquals("¥70.00", text(c, R.id.total_money_tv));
		click(c, R.id.order_submit_btn);
		Intent p = next(c);
		// The order is stored on submit, before payment, with the ¥70.00 total and two dish lines.
		JSONObject o = orders(user).get(0);
		assertEquals("70.00", o.getString("orderPrice"));
		assertEquals(2, o.getJSONArray("dishes").size());
		pay(p);
		// o is the live entry, so the payment made by the server shows up in it.
		assertEquals(1, o.getIntValue("payStatus"));
		// The pay screen's OK result makes the confirm screen open the order centre.
		shadowOf(c).receiveResult(p, RESULT_OK, null);
		opened(OrderCenterUI.class, shadowOf(c).getNextStartedActivity());
	}

	@Test
	public void listsPagesButtonsByStateDetailCancelAndPay() throws Exception {
		String user = "list" + System.nanoTime();
		// Fourteen orders: nine seats, two marked used (one already reviewed), then a seat, an
		// unpaid meal and a paid meal. Tab 0 shows the twelve not used, newest first, so its rows
		// 0 to 2 are the paid meal, the unpaid meal and the seat.
		for (int i = 0; i < 9; i++) order(user, "1", "", "");
		// fluentPut returns the same object, so the second put also lands on it.
		order(user, "1", "", "").fluentPut("orderStatus", 2).put("isevaluate", 1);
		order(user, "1", "", "").put("orderStatus", 2);
		JSONObject seat = order(user, "1", "", ""), meal = order(user, "1", "101", "1");
		order(user, "1", "101", "1").put("payStatus", 1);
		Activity a = build(OrderCenterUI.class, null, user);
		// The first page of tab 0 holds 10 of its 12 orders; tab 1 holds the two used ones.
		ListView l = list(a, 0, 10), used = list(a, 1, 2);
		// Only the unpaid meal can be paid; both unpaid orders can be cancelled, the paid meal
		// cannot.
		int[] pay = {GONE, VISIBLE, GONE}, cancel = {GONE, VISIBLE, VISIBLE};
		for (int i = 0; i < 3; i++) {
			assertEquals(pay[i], v(row(l, i), R.id.goto_pay_btn).getVisibility());
			assertEquals(cancel[i], v(row(l, i), R.id.cancel_order_btn).getVisibility());
		}
		// The newest used order is not reviewed and offers a review; the reviewed one shows its
		// state instead.
		assertEquals(VISIBLE, v(row(used, 0), R.id.goto_evaluate_btn).getVisibility());
		assertEquals(GONE, v(row(used, 1), R.id.goto_evaluate_btn).getVisibility());
		assertEquals(VISIBLE, v(row(used, 1), R.id.evaluation_state_tv).getVisibility());
		// The returned row must reset the buttons it inherited from the unpaid meal's row.
		View r = used.getAdapter().getView(1, row(l, 1), used); // an unpaid meal's row reused for a used order
		assertEquals(GONE, v(r, R.id.goto_pay_btn).getVisibility());
		assertEquals(GONE, v(r, R.id.cancel_order_btn).getVisibility());
		// Reusing the used-order row for tab 0 must hide the review state again.
		assertEquals(GONE, v(l.getAdapter().getView(0, r, l), R.id.evaluation_state_tv).getVisibility());
		// Pulling up loads the second page, giving all 12 rows.
		tab(a, 0).onPullUpToRefresh();
		list(a, 0, 12);

		// Row 1 is the unpaid meal, so the detail shows its code, its one dish and ¥58.00.
		click(row(l, 1), R.id.info_rl);
		Activity d = build(OrderDetailUI.class, next(a), user);
		ListView dishes = ((PullToRefreshListView) v(d, R.id.dish_lv)).getRefreshableView();
		waitUntil("detail", () -> text(d, R.id.order_code_tv).equals(meal.getString("orderCode")) && dishes.getCount() == 1);
		assertEquals("手切鲜羊肉", text(row(dishes, 0), R.id.food_name_tv));
		assertEquals("¥58.00", text(d, R.id.order_money_tv));
		click(d, R.id.goto_pay_btn);
		opened(PayActivity.class, next(d));

		// Cancelling the seat in row 2 drops it from the list and sets the stored orderStatus to
		// 3.
		click(row(l, 2), R.id.cancel_order_btn);
		list(a, 0, 11);
		assertEquals(3, seat.getIntValue("orderStatus"));
		// After the cancel, row 1 is still the unpaid meal; paying it reloads the first page of 10
		// with that row marked paid.
		click(row(l, 1), R.id.goto_pay_btn);
		Intent p = next(a);
		pay(p);
		shadowOf(a).receiveResult(p, RESULT_OK, null);
		waitUntil("reloaded", () -> l.getCount() == 10 && text(row(l, 1), R.id.order_state_tv).equals("已支付"));
		assertEquals(1, meal.getIntValue("payStatus"));
		android.support.v4.app.FragmentManager fm = ((OrderCenterUI) a).getSupportFragmentManager();
		// Detaching and attaching the fragment rebuilds its view, so list() must find a new
		// ListView that is loaded again.
		OrderListFragment f = tab(a, 0); // its view rebuilt, as on coming back from the back stack
		fm.beginTransaction().detach(f).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(f).commit();
		fm.executePendingTransactions();
		assertNotSame(l, list(a, 0, 10));
	}

	/** Answers a camera, gallery or crop request as the phone would. */
	static void answer(Activity e, byte[] png, boolean gallery) throws Exception {
		// Camera and crop requests name an output file through EXTRA_OUTPUT, which gets the bytes;
		// a gallery request has none, so a cache file is used. Only the gallery reply carries the
		// file's URI as data; the others reply with no data, leaving the written file as the
		// result.
		Intent i = next(e);
		Uri out = i.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File f = out != null ? new File(out.getPath()) : new File(e.getCacheDir(), "pick.png");
		Files.write(f.toPath(), png);
		shadowOf(e).receiveResult(i, RESULT_OK, gallery ? new Intent().setData(Uri.fromFile(f)) : null);
	}

	@Test
	public void reviewWithPhotoReachesServerAndShopComments() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String user = "rev" + System.nanoTime(), desc = "好吃" + user;
		// Order status 2 puts the order on the used tab, where it can be reviewed.
		JSONObject o = order(user, "11", "", "").fluentPut("orderStatus", 2);
		Activity a = build(OrderCenterUI.class, null, user);
		ListView used = list(a, 1, 1);
		click(row(used, 0), R.id.goto_evaluate_btn);
		Intent ev = next(a);
		ActivityController<AddEvaluationUI> ec = Robolectric.buildActivity(AddEvaluationUI.class, ev).setup();
		click(ec.get(), R.id.add_img_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
		// The camera's output URI is kept to check that it survives the screen being rebuilt.
		Uri shot = next(ec.get()).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		AddEvaluationUI e = ec.recreate().get(); // the phone drops the screen while the camera is open
		e.onActivityResult(101, RESULT_OK, null); // the photo taken
		// With null data the screen must fall back on the saved output URI and send it to be
		// cropped.
		assertEquals(shot, next(e).getData()); // goes to be cropped
		// Sending with no text is refused with a toast.
		assertEquals(e.getString(R.string.module_ecc_pls_input_evaluation), toast(e, R.id.btn_top_right));

		byte[] kept = {7, 7};
		click(e, R.id.add_img_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo).performClick();
		// A gallery pick, then its crop, whose bytes {7, 7} are the ones expected on the server.
		answer(e, new byte[]{1}, true);
		answer(e, kept, false);
		Thread.sleep(5);
		click(e, R.id.add_img_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
		// A camera shot, then its crop.
		answer(e, new byte[]{2}, false);
		answer(e, new byte[]{3}, false);
		((LinearLayout) v(e, R.id.evaluate_img_ll)).getChildAt(0).performClick();
		// Confirms removing the tapped thumbnail, which leaves only the {7, 7} photo to upload, as
		// the server checks below require.
		ok();
		set(e, R.id.evaluate_et, desc);
		click(e, R.id.btn_top_right);
		waitUntil("review sent", e::isFinishing);
		assertEquals(RESULT_OK, shadowOf(e).getResultCode());
		// The live order is marked reviewed once the screen has finished.
		assertEquals(1, o.getIntValue("isevaluate"));

		// The newest review of shop 11 is expected first in the shop's comment list.
		JSONObject c = post("mealshopclient/meal_shopclient!listComment", Map.of("shopId", "11")).getJSONObject("data").getJSONArray("items").getJSONObject(0);
		assertEquals(desc, c.getString("evaluateDesc"));
		assertEquals(1, c.getJSONArray("images").size());
		// The uploaded image is fetched back and must be byte-for-byte the kept crop.
		assertArrayEquals(kept, http(c.getJSONArray("images").getJSONObject(0).getString("url"), null, null));
		// Handing the review screen's result to the order centre reloads the list and shows the
		// review state.
		shadowOf(a).receiveResult(ev, RESULT_OK, null);
		waitUntil("list reloaded", () -> v(row(used, 0), R.id.evaluation_state_tv).getVisibility() == VISIBLE);
	}
}
