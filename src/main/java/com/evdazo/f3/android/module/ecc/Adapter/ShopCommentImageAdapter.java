/*
 * Backs a comment's photo grid with a list of image URLs and opens a photo viewer on tap. getView
 * reuses cells through a ViewHolder and loads each URL with the Universal Image Loader. It also
 * stores the cell's position as the image view's tag, and the shared click listener reads that tag
 * and passes it with the whole URL list to PhotoViewActivity.
 */
package com.evdazo.f3.android.module.ecc.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.corea.ui.PhotoViewActivity;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec608978.android.R;

import java.util.ArrayList;
import java.util.List;

public class ShopCommentImageAdapter extends BaseAdapter {

	private Context mContext;
	private DisplayImageOptions options;
	private ArrayList<String> mDatas = new ArrayList<String>();
	public ShopCommentImageAdapter(Context context) {
		mContext = context;
		// Loads wait 50 ms before starting, and empty or failed URLs show the loading placeholder.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.framework_img_loading_90_90)
		.showImageOnFail(R.drawable.framework_img_loading_90_90)
		.cacheInMemory()
		.cacheOnDisc()
		.delayBeforeLoading(50)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public String getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder  holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.module_ecc_shop_comment_image_item, parent, false);
			holder.mCommentIv = (ImageView) convertView.findViewById(R.id.ecc_comment_image_iv);
			// One listener serves every cell, since the position it needs is read from the view
			// tag set below on each bind.
			holder.mCommentIv.setOnClickListener(mOnImageClick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		String obj = getItem(position);
		// A null or empty URL skips the load and shows the placeholder in place of what a reused
		// cell showed before.
		if(!StringUtil.isNullOrEmpty(obj)){
			ImageLoader.getInstance().displayImage(obj, holder.mCommentIv, options);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.mCommentIv);
			holder.mCommentIv.setImageResource(R.drawable.framework_img_loading_90_90);
		}
		// Set on every bind so a recycled cell reports its current position, not the one it had
		// when first inflated.
		holder.mCommentIv.setTag(position);
		return convertView;
	}
	
	private View.OnClickListener mOnImageClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			PhotoViewActivity.show(mContext, mDatas, position);
		}
	};
	
	
	
	/**
	 * Appends without notifying observers, so the list must be filled before the adapter is set on
	 * a grid, as ShopCommentAdapter does.
	 */
	public void addAll(List<String> data){
		mDatas.addAll(data);
	}
	
	private class ViewHolder {
		public ImageView mCommentIv;
	}
}
