/*
 * Shows a shop's menu, with categories on one side and their dishes on the other, plus a cart
 * drawer, for the shop passed in the intent. getData posts the shop and user ids, parses the reply
 * into a CateAndDishBean, and initData fills the category list. Every category selection, whether
 * from a tap or from initData, goes through NameAdapter.setSelectedPosition, whose listener calls
 * setFoodData to refill the dish list. Dish and cart rows share the same DishBean objects, so a
 * plus or minus on either list changes one count seen by both. Those clicks then recompute the
 * total and refresh both lists. The pay button sends the cart to order confirmation, and an OK
 * result from it closes this screen with OK too.
 */
package com.evdazo.f3.android.module.ecc;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecc.Adapter.CartAdapter;
import com.evdazo.f3.android.module.ecc.Adapter.DishAdapter;
import com.evdazo.f3.android.module.ecc.Fragment.OrderListFragment;
import com.evdazo.f3.android.module.ecc.bean.CateAndDishBean;
import com.evdazo.f3.android.module.ecc.bean.ContactBean;
import com.evdazo.f3.android.module.ecc.bean.DishBean;
import com.evdazo.f3.android.module.ecc.widget.CartPopUp;
import com.evdazo.f3.android.util.DecimalFormatUtil;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.ec608978.android.R;

import java.util.ArrayList;
import java.util.Set;

/**
 * Handles category row taps and cart drawer open and close events; other view clicks arrive
 * through onClick.
 */
public class FoodListUI extends UI implements AdapterView.OnItemClickListener,
	CartPopUp.OnDrawerStateChanged {
    /**
     * Read from the intent in onCreate before init, because getData needs its shopId.
     */
    private ContactBean mContactBean; // 商家信息
/**
 * Only the bean is put in the extras; onCreate and the pay button read it back under CONTACT_INFO.
 */
public static Intent createIntent(Context context, ContactBean bean) {
    Intent intent = new Intent(context, FoodListUI.class);
    intent.putExtra(CONTACT_INFO, bean);
    return intent;
}

public static void show(Context context, ContactBean bean) {
    context.startActivity(createIntent(context, bean));
}

    /**
     * Request code for the order confirmation screen, matched in onActivityResult.
     */
    private static final int REQUEST_SUBMITE = 101;
    private static final String CONTACT_INFO = "contact_info";
    private RelativeLayout mRootRl;
    private View mCartBgView; // 背景
    private TextView mTotalMoneyTv;
    private TextView mClearCartTv; // 清空购物车
    private TextView mCartCountTv; // 购物车里的菜的总数量
    private ImageView mCartIv; // 购物车
    private CartPopUp mCartPopUp; // 购物车（包括按钮+合计钱数+事件处理），footer页
    private ListView mNameLv;
    private ListView mFoodLv; // 菜品
    private ListView mCartLv;
    private NameAdapter mNameAdapter;
    private DishAdapter mDishAdapter; // 菜品适配器
    private CartAdapter mCartAdapter; // 购物车适配器
    private Button mGotoPayBtn; // 支付
    private CateAndDishBean mDishBean; // 商家菜品model
    private PreferencesManager mPreferencesManager;
    /**
     * Built on first use and reused for every later clear request.
     */
    AlertDialog mClearCartDialog;

    // 菜品列表 加减按钮点击事件
    private View.OnClickListener mFoodListOnClick = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    // Each adapter tags its plus and minus buttons with the row position, which indexes the
	    // dish adapter here.
	    int position = (Integer) v.getTag();
	    switch (v.getId()) {
	    case R.id.plus_btn: // +加1
		DishBean bean = mDishAdapter.getItem(position);
		bean.count += 1;
		// A dish joins the cart only when its count goes from 0 to 1, so it appears once however
		// often plus is pressed. For example, three presses add it once and leave count 3.
		if (bean.count == 1) {
		    mCartAdapter.add(mDishAdapter.getItem(position));
		}
		// 动画
		startAdd2CartAnim(v);
		break;

	    case R.id.minus_btn: // -减1
		bean = mDishAdapter.getItem(position);
	    bean.count -= 1;
		// At zero the dish leaves the cart, but the same object stays in the dish list showing
		// count 0.
		if (bean.count <= 0) {
		    mCartAdapter.remove(bean);
		}
		break;
	    }
	    // Both adapters are refreshed because the changed count is shown in both lists.
	    calculateTotalMoneyInCart();
	    mDishAdapter.notifyDataSetChanged();
	    mCartAdapter.notifyDataSetChanged();
	}
    };

    // 购物车列表 加减按钮点击事件
    private View.OnClickListener mCartListOnClick = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    int position = (Integer) v.getTag();
	    switch (v.getId()) {
	    case R.id.plus_btn:
		DishBean bean = mCartAdapter.getItem(position);
		// The item is already in the cart, so only its count changes; the dish list shows the new
		// count after the refresh below.
		bean.count += 1;
		break;

	    case R.id.minus_btn:
		bean = mCartAdapter.getItem(position);
		//由于的BaseAdapter的实现里面，是对ArrayList<>引用对象的（也就是说，当数据源为Map或者ArrayList的时候，Adapter内部其实只是引用）
		//所以修改Item 里面的内容，就是在直接引用引用adapter.remove()里面引用对象的修改
	        bean.count -= 1;
		if (bean.count <= 0) {
		    mCartAdapter.remove(bean);
		}
		break;
	    }
	    calculateTotalMoneyInCart();
	    mDishAdapter.notifyDataSetChanged();
	    mCartAdapter.notifyDataSetChanged();
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.module_ecc_reserve_food_list);
	mContactBean = (ContactBean) getIntent().getSerializableExtra(
		CONTACT_INFO);
	// Runs before init, whose setup starts the network request.
	initUIResource();
	init();
	setTitle();
    }

    private void setTitle() {
    findViewById(R.id.content_title_img).setVisibility(View.GONE);
    ((TextView) (findViewById(R.id.content_tv_title)))
	    .setText(getString(R.string.dish_list));
   }

    /**
     * Adapters must exist before getData runs, because the response handler fills mNameAdapter and
     * the selection fills mDishAdapter.
     */
    public void init() {
    mRootRl = (RelativeLayout) findViewById(R.id.root_rl);
	mCartCountTv = (TextView) findViewById(R.id.cart_count_tv);
	mCartIv = (ImageView) findViewById(R.id.cart_btn);

	mCartBgView = findViewById(R.id.cart_bg);
	mCartBgView.setOnClickListener(this);
	mCartPopUp = (CartPopUp) findViewById(R.id.cart_footer);
	mCartPopUp.setOnChangedListener(this);

	mNameLv = (ListView)findViewById(R.id.name_lv);
	mNameLv.setOnItemClickListener(this);

	mFoodLv = (ListView) findViewById(R.id.food_lv);
	mCartLv = (ListView) findViewById(R.id.cart_list_lv);

	mNameAdapter = new NameAdapter(this);
	mNameAdapter.setListener(new NameAdapter.OnItemSelectedListener() {
	    @Override
	    public void onSelected(int position) {
	     setFoodData(position);
	    }

	});
	mNameLv.setAdapter(mNameAdapter);

	mDishAdapter = new DishAdapter(this);
	mDishAdapter.setOnClick(mFoodListOnClick);
	mFoodLv.setAdapter(mDishAdapter); // 菜品列表

	mCartAdapter = new CartAdapter(this);
	mCartAdapter.setOnClick(mCartListOnClick);
	mCartLv.setAdapter(mCartAdapter);

	mClearCartTv = (TextView) findViewById(R.id.clear_cart_tv);
	mClearCartTv.setOnClickListener(this);

	mTotalMoneyTv = (TextView) findViewById(R.id.total_money_tv);
	mGotoPayBtn = (Button) findViewById(R.id.goto_pay_btn);
	mGotoPayBtn.setOnClickListener(this);

	mPreferencesManager = new PreferencesManager(this);

	getData();
    }
    
    /**设置对应的菜式数据*/
    private void setFoodData(int position) {
	// Dishes are loaded only after a successful response has been parsed, and only for a valid
	// index into dataList; -1, no category selected, leaves the list as it is.
	if (mDishBean != null && mDishBean.result == true && position >= 0) {
	    mDishAdapter.clear();
	    // Each dataList entry maps keys to dish lists, and the dishes under every key of the
	    // chosen entry are joined into one list.
	    Set<String> set = mDishBean.data.dataList.get(position).keySet();
	    for (String key : set) {
		mDishAdapter.addAll(mDishBean.data.dataList.get(position)
			.get(key));
	    }
	    // Scrolls back to the first dish so a new category is not shown at the old scroll offset.
	    mFoodLv.setSelectionAfterHeaderView(); // ListView从头开始显示
	}
    }

    private void getData() {
	JsonRequestParams params = new JsonRequestParams();
	params.put("client", "android");
	params.put("ecid", "608978");
	params.put("shopId", mContactBean.shopId);
	params.put("userId", mPreferencesManager.getUserNewId());

	// The reply is handled in onSuccess; a parse or setup error there is passed to onFailure, so
	// it is only logged and the lists stay empty.
	APIClient.post("mealdishesclient/meal_dishesclient!selectCateAndDish",
		params, new AsyncHttpResponseHandler() {

		    @Override
		    public void onSuccess(String content) {
			try {
			    LogUtil.d(FoodListUI.class, "selectCateAndDish:"
				    + content);
			    mDishBean = JSON.parseObject(content,
				    CateAndDishBean.class);
			    initData(mDishBean);
			} catch (Exception e) {
			    onFailure(e, "Exception on dealing result data.");
			}
		    }

		    @Override
		    public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			LogUtil.e(OrderListFragment.class, error.toString());
		    }

		    @Override
		    public void onFinish() {
			super.onFinish();
		    }

		});
    }

    @Override
    public void onClick(View v) {
	super.onClick(v);
	switch (v.getId()) {
	case R.id.goto_pay_btn:
	    if (mCartAdapter.getCount() > 0) {
		// Copies the cart rows into a list for the confirmation screen; an empty cart only shows a
		// toast.
		ArrayList<DishBean> list = new ArrayList<DishBean>();
		for (int i = 0; i < mCartAdapter.getCount(); i++) {
		    list.add(mCartAdapter.getItem(i));
		}
		this.startActivityForResult(OrderConfirmUI.createStartIntent(this,
			(ContactBean) getIntent().getSerializableExtra(CONTACT_INFO),
			list), REQUEST_SUBMITE);
	    } else {
		showToast(R.string.pls_choose_dish_first);
	    }
	    break;

	case R.id.cart_bg:
	    // Tapping the dimmed backdrop closes the drawer, which then hides the backdrop through
	    // onChanged.
	    mCartPopUp.closeDrawer();
	    break;

	case R.id.clear_cart_tv:
	    showClearCartDialog();
	    break;
	}
    }

    private void showClearCartDialog() {
	// When the cart is empty no dialog is shown.
	if (mCartAdapter.getCount() > 0) {
	    if (mClearCartDialog == null) {
		this.setTheme(android.R.style.Theme_Holo_Light);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder
			.setTitle(getString(R.string.hint))
			.setMessage(
				getString(R.string.confirm_clear_all_item_in_cart))
			.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(
					    DialogInterface dialog, int which) {
				    }
				})
			.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(
					    DialogInterface dialog, int which) {
					// Cancel does nothing beyond closing the dialog; only OK clears the cart.
					clearItemInCart();
				    }
				});
		mClearCartDialog = dialogBuilder.create();
	    }
	    mClearCartDialog.show();
	}
    }

    // 清楚购物车里所有item
    private void clearItemInCart() {
	// Counts are zeroed before the cart is cleared because the same objects remain in the dish
	// list. If they stayed above 0, the dish list would show stale counts, and the next plus would
	// skip the count-equals-1 step that puts a dish back in the cart.
	for (int i = 0; i < mCartAdapter.getCount(); i++) {
	    DishBean bean = mCartAdapter.getItem(i);
	    bean.count = 0;
	}
	mCartAdapter.clear();
	calculateTotalMoneyInCart();
	mCartAdapter.notifyDataSetChanged();
	mDishAdapter.notifyDataSetChanged();
    }

    // 计算购车合计钱数
    private void calculateTotalMoneyInCart() {
	// For example, a dish at 12.5 with count 2 and one at 8 with count 1 give a total of 33.0 and
	// a count of 3.
	double totalMoney = 0;
	int totalCount = 0;
	for (int i = 0; i < mCartAdapter.getCount(); i++) {
	    DishBean bean = mCartAdapter.getItem(i);
	    totalMoney += bean.price * bean.count;
	    totalCount += bean.count;
	}
	mTotalMoneyTv.setText("¥" + DecimalFormatUtil.formatWith2(totalMoney)); // 合计钱数
	// When no dishes are counted the badge is hidden rather than showing 0.
	if (totalCount <= 0) {
	    mCartCountTv.setVisibility(View.GONE);
	} else {
	    mCartCountTv.setVisibility(View.VISIBLE);
	    mCartCountTv.setText(String.valueOf(totalCount)); // 购物车数量
	}
    }

    private void initData(CateAndDishBean model) {
	// Keeps -1 when no category matches showCateName. The selection call below then forwards -1,
	// and setFoodData leaves the dish list unchanged.
	int selectedIndex = -1; // 选中的位置
	if (model != null && model.result == true) {
	    for (int i = 0; i < model.data.dataList.size(); i++) {
		Set<String> set = model.data.dataList.get(i).keySet();
		// Every key of entry i becomes a row in the category list.
		mNameAdapter.addAll(set.toArray(new String[set.size()]));
		for (String key : set) {
		    // If several entries hold the matching key, the last one wins.
		    if (key.equals(model.data.dataMap.showCateName)) {
			selectedIndex = i;
		    }
		}
	    }
	}
	mNameAdapter.setSelectedPosition(selectedIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
	    int position, long id) {
	// Highlights the tapped row and, through the listener, loads that category's dishes.
	mNameAdapter.setSelectedPosition(position);
    }

public static class NameAdapter extends ArrayAdapter<String> {
    /**
     * -1 means no row is highlighted; getView compares positions against this field.
     */
    private int mSelected = -1;
    private OnItemSelectedListener mListener;

    private class Holder {
	private TextView mText;
    }

    public interface OnItemSelectedListener {
	void onSelected(int position);
    }

    public NameAdapter(Context context) {
	super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	Holder holder;
	// Rows are recycled, and the Holder kept in the view's tag saves a findViewById for each bind.
	if (convertView == null) {
	    convertView = LayoutInflater.from(getContext()).inflate(
		    R.layout.module_ecc_food_type_item_view, null);
	    holder = new Holder();
	    holder.mText = (TextView) convertView.findViewById(R.id.name_tv);
	    convertView.setTag(holder);
	} else {
	    holder = (Holder) convertView.getTag();
	}
	String name = getItem(position);
	holder.mText.setText(name);
	// The background is set in both branches so a recycled row does not keep an earlier highlight.
	if (mSelected == position) {
	    convertView.setBackgroundColor(getContext().getResources()
		    .getColor(R.color.ecc_item_selected_color));
	} else {
	    convertView.setBackgroundColor(getContext().getResources()
		    .getColor(R.color.ecc_item_unselected_color));
	}
	return convertView;
    }

    public void setSelectedPosition(int position) {
	mSelected = position;
	// Redraws the highlight first, then notifies the listener even when the position has not
	// changed.
	this.notifyDataSetChanged();
	if (mListener != null) {
	    mListener.onSelected(mSelected);
	}
    }

    public int getSelectedPosition() {
	return mSelected;
    }

    public OnItemSelectedListener getListener() {
        return mListener;
    }

    public void setListener(OnItemSelectedListener mListener) {
        this.mListener = mListener;
    }

}
    @Override
    public void onChanged(boolean open) {
	// The backdrop and clear button are shown only while the drawer is open.
	if (open) {
	    mCartBgView.setVisibility(View.VISIBLE);
	    mClearCartTv.setVisibility(View.VISIBLE);
	} else {
	    mCartBgView.setVisibility(View.GONE);
	    mClearCartTv.setVisibility(View.GONE);
	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only a confirmed order from OrderConfirmUI closes this screen; other results leave it open.
	if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SUBMITE) {
	    setResult(Activity.RESULT_OK);
	    finish();
	}
    }
    
    private void startAdd2CartAnim(View v) {
	// Window coordinates of the tapped button and of the cart icon are the start and end points of
	// the flight.
	int[] pos = new int[2];
	v.getLocationInWindow(pos);

	int[] cartPos = new int[2];
	mCartIv.getLocationInWindow(cartPos);

	LayoutInflater inflater = LayoutInflater.from(this);
	final ImageView flyIv = (ImageView) inflater.inflate(
		R.layout.module_ecc_food_list_anim_view, null);
	flyIv.setMinimumWidth(ScreenUtils.dip2px(this, 16));
	flyIv.setMinimumHeight(ScreenUtils.dip2px(this, 16));

	// The image is added to the root layout for the length of the animation and removed when it
	// ends.
	mRootRl.addView(flyIv);
	mRootRl.bringChildToFront(flyIv);

	PropertyValuesHolder x = PropertyValuesHolder.ofFloat(
		"translationX", pos[0], cartPos[0] + ScreenUtils.dip2px(this, 12));
	PropertyValuesHolder y = PropertyValuesHolder.ofFloat(
		"translationY", pos[1] - ScreenUtils.dip2px(this, 12), cartPos[1] - ScreenUtils.dip2px(this, 6));
	PropertyValuesHolder scale = PropertyValuesHolder.ofFloat("scaleX", 1,
		0.6f);
	PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1,
		0.6f);
	// Half the vertical distance in pixels, but at least 500 ms. For example, a button at y=400
	// and a cart at y=1600 give 600 ms. A button at y=1000 gives 300, raised to 500. A cart above
	// the button gives a negative value, also raised to 500.
	long duration = (cartPos[1] - pos[1]) / 2;
	if (duration < 500) {
	    duration = 500;
	}
	// Horizontal motion and shrinking to 60% are linear, while vertical motion accelerates, so the
	// image follows a curve rather than a straight line.
	ObjectAnimator flyBallAnim = ObjectAnimator.ofPropertyValuesHolder(
		flyIv, x, scale, scaleY).setDuration(duration);
	flyBallAnim.setInterpolator(new LinearInterpolator());

	ObjectAnimator flyBallAnim2 = ObjectAnimator.ofPropertyValuesHolder(
		flyIv, y).setDuration(duration);
	flyBallAnim2.setInterpolator(new AccelerateInterpolator());
	flyBallAnim2.setRepeatCount(0);
	flyBallAnim2.setRepeatMode(ValueAnimator.REVERSE);
	// Only the vertical animator's listener shows and removes the image; both animators share one
	// duration, so the horizontal one ends at the same time.
	flyBallAnim2.addListener(new Animator.AnimatorListener() {

	    @Override
	    public void onAnimationStart(Animator animation) {
		flyIv.setVisibility(View.VISIBLE);
	    }

	    @Override
	    public void onAnimationRepeat(Animator animation) {
	    }

	    @Override
	    public void onAnimationEnd(Animator animation) {
		flyIv.setVisibility(View.GONE);
		mRootRl.removeView(flyIv);
	    }

	    @Override
	    public void onAnimationCancel(Animator animation) {
	    }
	});
	flyBallAnim2.setInterpolator(new AccelerateInterpolator());
	flyBallAnim2.start();
	flyBallAnim.start();

    }
}
