/*
 * Supplies ViewPager pages for a banner, with one image page per bean in a private copy of the
 * list given at construction. instantiateItem creates an ImageView, adds it to the pager's
 * container and has the shared ImageLoader fill it asynchronously from the bean's photo URL. The
 * view itself is returned as the page key, so isViewFromObject compares by identity and
 * destroyItem removes that same view. setImageRatio affects only pages built after it is called.
 */
package com.evdazo.f3.android.module.ecc.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.module.ecc.bean.BaseBannerBean;
import com.evdazo.f3.android.util.udview.SquareImageView;
import com.evdazo.f3.ec608978.android.R;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter<T extends BaseBannerBean> extends PagerAdapter {
	private Handler mHandler;
	private List<T> mImageIdList;
	private Context mContext;
	private float mImageRatio = -1;

	public BannerAdapter(Context context, List<T> data) {
		mContext = context;
		// Copies the caller's list, so later changes to that list change neither the pages nor
		// getCount.
		mImageIdList = new ArrayList<T>();
		mImageIdList.addAll(data);
		mHandler = new Handler();
	}

	public BaseBannerBean getItem(int index) {
		return mImageIdList.get(index);
	}

	@Override
	public int getCount() {
		return mImageIdList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = null;
		// A positive ratio from setImageRatio selects a SquareImageView given that ratio; the
		// default of -1 keeps a plain ImageView.
		if (mImageRatio > 0) {
			image = new SquareImageView(mContext);
			((SquareImageView) image).setRatio(mImageRatio);
		} else {
			image = new ImageView(mContext);
		}
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(image);
		ImageLoader.getInstance().displayImage(mImageIdList.get(position).getPhotoUrl(), image, options);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((ImageView) object);
	}

	/**
	 * Built as an instance field initializer, so it is ready before any page is instantiated. The
	 * stub, empty-URI and failure states all show the same default drawable, and images are cached
	 * in memory and on disk and decoded as RGB_565.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.module_ecb_home_default_img).showImageForEmptyUri(R.drawable.module_ecb_home_default_img)
			.showImageOnFail(R.drawable.module_ecb_home_default_img).cacheInMemory().cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

	public void setImageRatio(float ratio) {
		mImageRatio = ratio;
	}
}
