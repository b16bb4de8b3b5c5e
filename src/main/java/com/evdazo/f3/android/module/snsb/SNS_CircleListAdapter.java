/*
 * Lists the user's circles with an avatar, name, shortened description, member count and an unread
 * badge. setItemList keeps only approved or default circles and moves the rest to unAddCirclrList.
 * getView recycles rows through a ViewHolder and loads avatars with the Universal Image Loader.
 * Row clicks and long clicks are handled by listeners supplied through setOnCLick and
 * setOnLongClick, which find the circle from the position stored in the view tags.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec608978.android.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 圈子列表Adapter
 */
public class SNS_CircleListAdapter extends BaseAdapter {

	private Context context;

	private List<YYCircle> itemList;

	private List<YYCircle> unAddCirclrList;

	private LayoutInflater mInflater;

	private boolean notLookMsgVisble = false;

	PreferencesManager preferences = null;

	private int moduleType = 0;
	private int mUserState;

	/**
	 * Empty URLs, failures and loads in progress all show the same loading image. Images are
	 * cached in memory and on disc, decoded as RGB_565 and scaled exactly.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.framework_img_loading_110_110)
			.showImageOnFail(R.drawable.framework_img_loading_110_110).showStubImage(R.drawable.framework_img_loading_110_110)
			.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

	private View.OnClickListener mOnCLick;

	private View.OnLongClickListener mOnLongClick;

	public SNS_CircleListAdapter(Context context) {

		mInflater = LayoutInflater.from(context);

		this.context = context;
	}

	/**
	 * When userState is 2, getView shows no unread badges.
	 */
	public SNS_CircleListAdapter(Context context, List<YYCircle> list, int moduleType, int userState) {
		mInflater = LayoutInflater.from(context);
		this.itemList = list;
		this.context = context;
		this.moduleType = moduleType;
		this.mUserState = userState;
		preferences = new PreferencesManager(context);
	}

	public void setOnCLick(View.OnClickListener onCLick) {
		this.mOnCLick = onCLick;
	}

	public void setOnLongClick(View.OnLongClickListener onLongClick) {
		this.mOnLongClick = onLongClick;
	}

	public boolean isNotLookMsgVisble() {
		return notLookMsgVisble;
	}

	public void setNotLookMsgVisble(boolean notLookMsgVisble) {
		this.notLookMsgVisble = notLookMsgVisble;
	}

	public List<YYCircle> getItemList() {
		return itemList;
	}

	/**
	 * Example: statuses [1, 0, 3] with default flags [0, 1, 0]: the first stays as approved and
	 * the second as default, while the third moves to unAddCirclrList. The given list is changed
	 * in place and becomes itemList.
	 */
	public void setItemList(LinkedList<YYCircle> list) {
		unAddCirclrList = new ArrayList<YYCircle>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getAuditStatus() == 1 || list.get(i).getDefaultCircle() == 1) {

			} else {
				unAddCirclrList.add(list.get(i));
			}
		}
		list.removeAll(unAddCirclrList);
		this.itemList = list;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	private static class ViewHolder {
		private ImageView icon, img_circle;
		private TextView userName;
		private TextView content;
		private TextView userCount;
		private TextView tvAddResult;
		private TextView notLookMsg;
		private LinearLayout btnBook;
		private RelativeLayout sns_notlook_bg;
		private LinearLayout ll;
	}

	class ViewProgressHolder {
		TextView text;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.module_snsb_circle_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.notLookMsg = (TextView) convertView.findViewById(R.id.sns_notlookmsg);
			holder.btnBook = (LinearLayout) convertView.findViewById(R.id.btn_book);
			holder.sns_notlook_bg = (RelativeLayout) convertView.findViewById(R.id.sns_notlook_bg);
			holder.img_circle = (ImageView) convertView.findViewById(R.id.img_circle);
			holder.userCount = (TextView) convertView.findViewById(R.id.tv_number);
			holder.tvAddResult = (TextView) convertView.findViewById(R.id.tv_addresult);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final YYCircle item = (YYCircle) getItem(position);
		holder.icon.setTag(item.getImgurl());
		// The position tags let the shared click and long-click listeners tell which row was used,
		// since the same listener objects serve every row.
		holder.btnBook.setTag(position);
		holder.ll.setTag(position);
		holder.ll.setOnLongClickListener(mOnLongClick);
		holder.ll.setOnClickListener(mOnCLick);
		ImageLoader.getInstance().displayImage(item.getImgurl(), holder.icon, options);
		// The badge appears only for an approved circle, a user state other than 2 and a positive
		// unread count. Example: 7 shows "7", 100 or more shows "...", and 0 hides it.
		if (item.getAuditStatus() == 1 && mUserState != 2) {
			int num = item.getNoReadCount();
			if (num > 0) {
				holder.sns_notlook_bg.setVisibility(View.VISIBLE);

				if (num >= 100) {
					holder.notLookMsg.setText("...");
				} else {
					holder.notLookMsg.setText(num + "");
				}
			} else {
				holder.sns_notlook_bg.setVisibility(View.GONE);
			}
		} else {
			holder.sns_notlook_bg.setVisibility(View.GONE);
		}
		holder.userName.setText(item.getCname());
		// The member count is shown with the suffix "人".
		holder.userCount.setText(item.getUserCount() + "人");
		String content = item.getDescription();
		// More than 11 characters are shortened to the first 11 and "...".
		if (content.length() <= 11) {
			holder.content.setText(item.getDescription());
		} else {
			holder.content.setText(item.getDescription().substring(0, 11) + "...");
		}

		// Only non-default, approved circles get the book click; the views that the unapproved
		// branch hides or shows are reset first, so a recycled row does not keep them.
		holder.img_circle.setVisibility(View.VISIBLE);
		holder.userCount.setVisibility(View.VISIBLE);
		holder.tvAddResult.setVisibility(View.GONE);
		if (item.getDefaultCircle() == 0) { // 1默认圈子，0不是默认圈子
			if (item.getAuditStatus() == 1) {// 审核通过
				holder.img_circle.setImageResource(R.drawable.module_snsb_circle_list_contact_p);
				holder.userCount.setTextColor(context.getResources().getColor(R.color.sns_text_count));
				holder.btnBook.setOnClickListener(mOnCLick);
			} else {
				holder.img_circle.setVisibility(View.GONE);
				holder.userCount.setVisibility(View.GONE);
				holder.tvAddResult.setVisibility(View.VISIBLE);
			}
		} else {
			// Default circles keep the circle icon and member count visible, in grey. No book
			// click listener is set for them here.
			holder.img_circle.setImageResource(R.drawable.module_snsb_circle_list_contact_n);
			holder.userCount.setTextColor(context.getResources().getColor(R.color.global_dark_gray));
		}
		return convertView;
	}
}
