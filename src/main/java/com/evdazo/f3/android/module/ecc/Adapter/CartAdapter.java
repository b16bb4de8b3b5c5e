/*
 * Binds each DishBean in the array adapter to a cart row with name, price and count, plus minus
 * and plus buttons. Rows are recycled through a Holder stored as the view's tag. The listener from
 * setOnClick is attached only when a row is first inflated, so it has to be set before the list
 * draws rows.
 */
package com.evdazo.f3.android.module.ecc.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evdazo.f3.android.module.ecc.bean.DishBean;
import com.evdazo.f3.ec608978.android.R;

public class CartAdapter extends ArrayAdapter<DishBean> {
	private View.OnClickListener mOnClick;

	public CartAdapter(Context context) {
		super(context, 0);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.module_ecc_cart_item_view, null);
			holder = new Holder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.food_name_tv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.food_price_tv);
			holder.countTv = (TextView) convertView.findViewById(R.id.food_count_tv);
			holder.minusBtn = (Button) convertView.findViewById(R.id.minus_btn);
			holder.plusBtn = (Button) convertView.findViewById(R.id.plus_btn);
			convertView.setTag(holder);
			// Both buttons share one listener, which tells minus from plus by the view and finds
			// the item through the position tag.
			holder.minusBtn.setOnClickListener(mOnClick);
			holder.plusBtn.setOnClickListener(mOnClick);
		} else {
			holder = (Holder) convertView.getTag();
		}
		DishBean bean = getItem(position);
		holder.nameTv.setText(bean.dishesName);
		holder.priceTv.setText(String.valueOf(bean.price));
		holder.countTv.setText(String.valueOf(bean.count));
		// Each bind re-tags both buttons with the current position, so the shared listener gets
		// the right row even after the view is reused for another item.
		holder.minusBtn.setTag(position);
		holder.plusBtn.setTag(position);
		return convertView;
	}

	class Holder {
		TextView nameTv;
		TextView priceTv;
		TextView countTv;
		Button minusBtn;
		Button plusBtn;
	}

	public void setOnClick(View.OnClickListener click) {
		mOnClick = click;
	}
}
