/*
 * Binds DishBean items to menu rows with name, price, photo, a count and minus and plus buttons.
 * getView reuses rows through a Holder kept in the view tag, writes the bean's fields, and starts
 * an asynchronous ImageLoader load of attachUrl into the row's image. The setOnClick listener is
 * hooked to the buttons only when a row is inflated, so it must be set before rows are drawn. Each
 * bind tags the buttons with the row position for that listener.
 */
package com.evdazo.f3.android.module.ecc.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.module.ecc.bean.DishBean;
import com.evdazo.f3.ec608978.android.R;

public class DishAdapter extends ArrayAdapter<DishBean> {
	private View.OnClickListener mOnClick;

	public DishAdapter(Context context) {
		super(context, 0);
		ImageLoader.getInstance();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.module_ecc_food_item_view, null);
			holder = new Holder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.food_name_tv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.food_price_tv);
			holder.countTv = (TextView) convertView.findViewById(R.id.food_count_tv);
			holder.minusBtn = (Button) convertView.findViewById(R.id.minus_btn);
			holder.plusBtn = (Button) convertView.findViewById(R.id.plus_btn);
			holder.imageView = (ImageView) convertView.findViewById(R.id.food_photo_iv);
			convertView.setTag(holder);
			holder.minusBtn.setOnClickListener(mOnClick);
			holder.plusBtn.setOnClickListener(mOnClick);
		} else {
			holder = (Holder) convertView.getTag();
		}
		DishBean bean = getItem(position);
		holder.nameTv.setText(bean.dishesName);
		holder.priceTv.setText(String.valueOf(bean.price));
		// Both branches set visibility because rows are recycled. With count 3 the count reads "3"
		// and minus shows; with count 0 both are gone and only plus is left.
		if (bean.count > 0) {
			holder.countTv.setVisibility(View.VISIBLE);
			holder.countTv.setText(String.valueOf(bean.count));
			holder.minusBtn.setVisibility(View.VISIBLE);
		} else {
			holder.countTv.setVisibility(View.GONE);
			holder.minusBtn.setVisibility(View.GONE);
		}
		// Tags are rewritten on every bind so a reused row reports its current position rather
		// than the one it was inflated for.
		holder.minusBtn.setTag(position);
		holder.plusBtn.setTag(position);
		ImageLoader.getInstance().displayImage(bean.attachUrl, holder.imageView, options);
		return convertView;
	}

	class Holder {
		TextView nameTv;
		TextView priceTv;
		TextView countTv;
		Button minusBtn;
		Button plusBtn;
		ImageView imageView;
	}

	/**
	 * Runs as an instance field initializer before the constructor body, so it exists before any
	 * getView call. Empty or failed URLs show the 90x90 loading drawable, and each load starts
	 * after a 50 ms delay.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.framework_img_loading_90_90)
			.showImageOnFail(R.drawable.framework_img_loading_90_90).cacheInMemory().cacheOnDisc()
			.delayBeforeLoading(50).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY).build();

	public void setOnClick(View.OnClickListener click) {
		mOnClick = click;
	}
}
