/*
 * Binds OrderDetailDishBean.Dish items to read-only dish rows of an order's detail, using the same
 * row layout as the confirmation list. getView inflates a row once and caches its name, price and
 * count views in a Holder stored as the tag. On each bind it writes the dish name, "¥" followed by
 * dishesPrice, and dishesCount.
 */
package com.evdazo.f3.android.module.ecc.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evdazo.f3.android.module.ecc.bean.OrderDetailDishBean;
import com.evdazo.f3.ec608978.android.R;

public class OrderDetailAdapter extends ArrayAdapter<OrderDetailDishBean.Dish> {
    private View.OnClickListener mOnClick;

    public OrderDetailAdapter(Context context) {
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
        OrderDetailDishBean.Dish bean = getItem(position);
        holder.nameTv.setText(bean.dishesName);
        // dishesPrice is concatenated as it is, with no number formatting, so the text shows
        // exactly the value held in the bean.
        holder.priceTv.setText("¥" + bean.dishesPrice);
        holder.countTv.setText(String.valueOf(bean.dishesCount));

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
