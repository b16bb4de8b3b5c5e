/*
 * Binds shop comment beans to list rows. Each row shows a star rating, user name, time, comment
 * text, an avatar loaded through the Universal Image Loader, and a grid of comment photos. getView
 * inflates or reuses a row and keeps its child views in a ViewHolder tag, then setData fills them
 * from the bean at that position. Photo URLs are pulled from each bean's list of maps and handed
 * to a fresh ShopCommentImageAdapter for the row's GridView.
 */
package com.evdazo.f3.android.module.ecc.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.module.ecc.bean.ShopCommentDataBean;
import com.evdazo.f3.ec608978.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopCommentAdapter extends ArrayAdapter<ShopCommentDataBean> {
	private Context mContext;
	private DisplayImageOptions options;

	public ShopCommentAdapter (Context context){
		// Resource id 0 is passed because getView inflates its own layout and never uses
		// ArrayAdapter's default view.
		super(context, 0);
		mContext = context;
		// The user icon covers loading, an empty URL and a failed load alike, and RGB_565 uses two
		// bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.module_ecc_user_icon)
		.showImageForEmptyUri(R.drawable.module_ecc_user_icon)
		.showImageOnFail(R.drawable.module_ecc_user_icon)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder  holder = null;
		// Only a new row is inflated and searched for its children; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) { 
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.module_ecc_shop_comment, null);
			holder.mLogoIv = (ImageView) convertView.findViewById(R.id.module_ecc_comment_logo_iv);
			holder.mNameTv = (TextView) convertView.findViewById(R.id.comment_userName_tv);
			holder.mTimeTv = (TextView) convertView.findViewById(R.id.module_ecc_comment_time_tv);
			holder.mLevelRb = (RatingBar) convertView.findViewById(R.id.comment_level_rb);
			holder.mConmentTextTv = (TextView) convertView.findViewById(R.id.ecc_comment_text_tv);
			holder.mImageGv = (GridView) convertView.findViewById(R.id.ecc_comment_image_gv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(holder, position);
		return convertView;
	}
	
	
	private void setData(ViewHolder  holder, int position) {
		ShopCommentDataBean dataBean = getItem(position);
		holder.mLevelRb.setRating(dataBean.evaluateStar);
		holder.mNameTv.setText(dataBean.userName);
		holder.mTimeTv.setText(dataBean.createdOn);
		holder.mConmentTextTv.setText(dataBean.evaluateDesc);
		// A new image adapter is built on each bind, so a recycled row never keeps the photos of
		// the comment it showed before. With no photos the grid is removed from the layout.
		if (getImageList(dataBean.images).size() > 0) {
			holder.mImageGv.setVisibility(View.VISIBLE);
			ShopCommentImageAdapter adapter = new ShopCommentImageAdapter(mContext);
			adapter.addAll(getImageList(dataBean.images));
			holder.mImageGv.setAdapter(adapter);
		}else {
			holder.mImageGv.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(dataBean.portraitUrl, holder.mLogoIv, options);
	}
	
	/**
	 * Takes the value under the key "url" from each map, in order. A map without that key adds
	 * null, which the image adapter shows as its placeholder.
	 */
	private List<String> getImageList(List<HashMap<String, String>> imageList){
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < imageList.size(); i++) {
			list.add(imageList.get(i).get("url"));
		}
		return list;
	}
	
	
	private class ViewHolder {
		public TextView mNameTv;
		public ImageView mLogoIv;
		public TextView mTimeTv;
		public RatingBar mLevelRb;
		public TextView mConmentTextTv;
		public GridView mImageGv;
	}
}
