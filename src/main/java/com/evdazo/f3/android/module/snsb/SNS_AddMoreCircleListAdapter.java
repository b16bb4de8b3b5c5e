/*
 * Lists circles with a per-row join action chosen by audit status, and forwards the user's choices
 * to a YYCircleAddMoreCircle context through its handler. setItemListDefault splits the incoming
 * list: approved or default circles are held back and the rest become the shown items, while
 * addYYCircle appends the held-back ones again. getView builds each row, loads the avatar through
 * SNSAsyncImageLoader, and for status 3 or 0 posts an APPLY_AGAIN or JOIN_CIRCLE message whose obj
 * is the circle.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec608978.android.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 圈子列表Adapter
 */
public class SNS_AddMoreCircleListAdapter extends BaseAdapter {

	private Context context;

	private SNSAsyncImageLoader asyncLoader;

	private List<YYCircle> itemList;

	/**
	 * Holds the circles removed by setItemListDefault. It stays null until that method runs, so
	 * addYYCircle needs it called first.
	 */
	private List<YYCircle> unAddCirclrList;

	private LayoutInflater mInflater;

	private boolean notLookMsgVisble = false;

	PreferencesManager preferences = null;

	SNSPreferencesManager manager;

	private int moduleType = 0;

	/**
	 * This constructor leaves itemList null, so getCount and getView need setItemListAll or
	 * setItemListDefault called first.
	 */
	public SNS_AddMoreCircleListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		manager = new SNSPreferencesManager(context);
		this.context = context;
	}

	public SNS_AddMoreCircleListAdapter(Context context, List<YYCircle> list, int moduleType) {
		mInflater = LayoutInflater.from(context);
		this.itemList = list;
		this.context = context;
		this.moduleType = moduleType;
		preferences = new PreferencesManager(context);
		manager = new SNSPreferencesManager(context);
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

	public void setItemListAll(LinkedList<YYCircle> unAddCirclrList) {
		this.itemList = unAddCirclrList;
	}

	/**
	 * Works in place on the given list, which then becomes itemList. Example: statuses [1, 0, 2]
	 * with default flags [0, 0, 1]: the first is held back as approved and the third as default,
	 * so only the second is shown. removeAll matches by equals, so any entry equal to a held-back
	 * circle also leaves the list.
	 */
	public void setItemListDefault(LinkedList<YYCircle> list) {
		unAddCirclrList = new ArrayList<YYCircle>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getAuditStatus() == 1 || list.get(i).getDefaultCircle() == 1) {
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

	class ViewHolder {
		ImageView icon, img_circle;
		TextView userName;
		TextView content;
		TextView tvAddResult;
		LinearLayout btnBook;
		LinearLayout ll;
		Button addBtn;
	}

	class ViewProgressHolder {
		TextView text;
	}

	/**
	 * A new row is inflated on every call and convertView is not used, so the holder stored as the
	 * tag is never read back here.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = mInflater.inflate(R.layout.module_snsb_addmorecircle_list_item, null);
		holder = new ViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.img_avatar);
		holder.userName = (TextView) view.findViewById(R.id.tv_name);
		holder.content = (TextView) view.findViewById(R.id.tv_content);
		holder.btnBook = (LinearLayout) view.findViewById(R.id.btn_book);
		holder.img_circle = (ImageView) view.findViewById(R.id.img_circle);
		holder.tvAddResult = (TextView) view.findViewById(R.id.tv_addresult);
		holder.addBtn = (Button) view.findViewById(R.id.addCircle);
		holder.ll = (LinearLayout) view.findViewById(R.id.ll);
		view.setTag(holder);
		final YYCircle item = (YYCircle) getItem(position);
		// The icon is tagged with its image URL. The loader receives the ImageView and a callback
		// that sets the bitmap, or the loading image when the result is null.
		holder.icon.setTag(item.getImgurl());
		asyncLoader = new SNSAsyncImageLoader(context);
		SNSAsyncImageLoader.ImageCallback callback = new SNSAsyncImageLoader.ImageCallback() {
			public void imageLoaded(ImageView imageView, Bitmap imageBitmap) {
				if (imageBitmap != null) {
					imageView.setImageBitmap(imageBitmap);
				} else {
					imageView.setImageResource(R.drawable.framework_img_loading_110_110);
				}
			}

		};

		// A bitmap returned directly is shown at once; otherwise the loading image stays until the
		// callback runs.
		Bitmap bitmap = asyncLoader.loadData(holder.icon, item.getImgurl(), callback);
		if (bitmap != null) {
			holder.icon.setImageBitmap(bitmap);
		} else {
			holder.icon.setImageResource(R.drawable.framework_img_loading_110_110);
		}
		holder.userName.setText(item.getCname());
		if (item.getDescription().length() <= 11) {
			holder.content.setText(item.getDescription());
		} else {
			holder.content.setText(item.getDescription() + "...");
		}
		// The book area carries the row position as its tag.
		holder.btnBook.setTag(position);
		// Status 2 hides the add button and shows grey "审核中" text. Status 3 shows "审核失败" and makes
		// the book area a retry action. Status 0 shows only the add button. Any other status, such
		// as 1, keeps the layout's own visibility.
		if (item.getAuditStatus() == 2) {
			holder.addBtn.setVisibility(View.GONE);
			holder.tvAddResult.setVisibility(View.VISIBLE);
			holder.img_circle.setVisibility(View.VISIBLE);
			holder.img_circle.setImageResource(R.drawable.module_snsb_circle_list_contact_n);
			holder.tvAddResult.setTextColor(context.getResources().getColor(R.color.global_dark_gray));
			holder.tvAddResult.setText("审核中");
		} else if (item.getAuditStatus() == 3) {
			holder.addBtn.setVisibility(View.GONE);
			holder.tvAddResult.setVisibility(View.VISIBLE);
			holder.img_circle.setVisibility(View.VISIBLE);
			holder.img_circle.setImageResource(R.drawable.module_snsb_circle_list_contact_p);
			holder.tvAddResult.setTextColor(context.getResources().getColor(R.color.sns_text_count));
			holder.tvAddResult.setText("审核失败");
			holder.btnBook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Context must be a YYCircleAddMoreCircle, or the cast throws; APPLY_AGAIN asks
					// its handler to act on the failed circle.
					Message message = new Message();
					message.obj = item;
					message.what = YYCircleAddMoreCircle.APPLY_AGAIN;
					((YYCircleAddMoreCircle) context).getHandler().sendMessage(message);
				}
			});
		} else if (item.getAuditStatus() == 0) {
			holder.addBtn.setVisibility(View.VISIBLE);
			holder.tvAddResult.setVisibility(View.GONE);
			holder.img_circle.setVisibility(View.GONE);
			holder.addBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					joinCircle(item);
				}

				// Sends JOIN_CIRCLE with the circle to the activity handler; the join itself is done
				// there.
				private void joinCircle(YYCircle circle) {
					if (preferences == null)
						preferences = new PreferencesManager(context);
					Message message = new Message();
					message.obj = circle;
					message.what = YYCircleAddMoreCircle.JOIN_CIRCLE;
					((YYCircleAddMoreCircle) context).getHandler().sendMessage(message);
				}
			});
		}
		return view;
	}

	/**
	 * Appends the held-back circles to the end of itemList, which is the same list object given to
	 * setItemListDefault; calling it twice appends them twice.
	 */
	public void addYYCircle() {
		itemList.addAll(unAddCirclrList);

	}
}
