package com.evdazo.f3.android.module.infoa;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.ec608978.android.R;

import java.util.List;

/**
 * Pages through the list endlessly by reporting a huge count and wrapping each position.
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private List<NewsListBean> list;
	private LayoutInflater mInflater;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(480,240);

	/**
	 * 
	 * @param context
	 */
	public ImageAdapter(Context context) {
		this.context = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// A huge count lets the gallery scroll on with no end. getView maps each index back into
		// the list; with no list there is nothing to show.
		return list == null || list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 创建子项视图
	 */
	@Override
	public View getView(final int number, View convertView, ViewGroup parent) {
		if(list.size() != 0){
			//--实现无限循环，对数量求余
			final int position = number % list.size() ;
			//--创建子项
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.module_infoa_image_item, null);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imgView);
			// A msgID of 0 shows only the placeholder, with no click handler, also on a reused view.
			if(list.get(position).getMsgID() == 0){
				imageView.setImageResource(R.drawable.framework_img_loading_430_330);
				imageView.setOnClickListener(null);
			}else{
				StringBuffer imgUrl = new StringBuffer();
				imgUrl.append(Constants.GET_NEWS_GetFile_PATH);
				imgUrl.append("?");
				imgUrl.append("FileID=");
				imgUrl.append(list.get(position).getIconFileID());
				loadImage(imgUrl.toString(),imageView);
				// A fresh listener is set on each bind, so a recycled view opens the item it now
				// shows.
				imageView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, NewsDetailUI.class);
						// contentID receives the icon file id, not a content id.
						intent.putExtra("contentID", list.get(position).getIconFileID());
						intent.putExtra("msgID", list.get(position).getMsgID());
						Engine.startSecondActivity(context, intent);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * @return list
	 */
	public List<NewsListBean> getList() {
		return list;
	}

	/**
	 * @param list list
	 */
	public void setList(List<NewsListBean> list) {
		this.list = list;
	}
	
	/**
	 * 异步加载图片
	 * @param imgUrl 图片URL
	 * @param imageView 显示图片的控件
	 */
	private void loadImage(String imgUrl,final ImageView imageView){
		asyncImageLoader.loadDrawable(imageView, R.drawable.framework_img_loading_430_330,R.drawable.framework_img_loading_430_330,imgUrl, true, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
	}
}
