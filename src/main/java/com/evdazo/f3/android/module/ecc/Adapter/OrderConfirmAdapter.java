/*
 * Binds DishBean items to read-only rows for order confirmation, showing name, price behind a "¥"
 * sign, and count. getView inflates a row once, caches its three text views in a Holder stored as
 * the view's tag, and sets all three texts on every bind, so a reused row shows only the current
 * dish.
 */
package com.evdazo.f3.android.module.ecc.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evdazo.f3.android.module.ecc.bean.DishBean;
import com.evdazo.f3.ec608978.android.R;

public class OrderConfirmAdapter extends ArrayAdapter<DishBean> {
	private View.OnClickListener mOnClick;

	public OrderConfirmAdapter(Context context) {
		super(context, 0);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.module_ecc_order_dish_item, null);
			holder = new Holder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.food_name_tv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.food_price_tv);
			holder.countTv = (TextView) convertView.findViewById(R.id.food_count_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		DishBean bean = getItem(position);
		holder.nameTv.setText(bean.dishesName);
		// The price goes through String.valueOf without any number formatting before the "¥"
		// prefix is added.
		holder.priceTv.setText("¥" + String.valueOf(bean.price));
		holder.countTv.setText(String.valueOf(bean.count));

		return convertView;
	}

	class Holder {
		TextView nameTv;
		TextView priceTv;
		TextView countTv;
	}

	public void setOnClick(View.OnClickListener click) {
		mOnClick = click;
	}
}
