/*
 * Turns a list of chats into rows, each with an avatar and that chat's comments. The comments are
 * built by a new SNS_CommentListAdapter per row and added as plain child views rather than as a
 * nested list. Avatars load through AsyncImageLoader, with the URL kept as the ImageView tag so
 * that late callbacks for a recycled row are dropped. Tapping a comment block opens
 * YYCommentListUI for a result through a YYChatListUI context. Tapping a comment image opens a
 * viewer over every comment image in the list. getPlay and getCustonViews reach into whichever
 * comment adapter was built most recently.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec608978.android.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 圈子列表Adapter
 */
public class SNS_ChatListAdapter extends BaseAdapter {

	private Context context;

	private LinkedList<YYChat> itemList;

	private LayoutInflater mInflater;

	/**
	 * Replaced on every getView call for a chat that has comments, so it belongs to the last row
	 * bound, not to a particular row. It is null until such a row is bound.
	 */
	private SNS_CommentListAdapter commentAdapter;

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(512, 512);

	int cId;

	String name;

	/**
	 * 得到评论列表的语音播放器
	 */
	public AsyncPlayer getPlay() {
		if (commentAdapter != null) {
			return commentAdapter.getAmrPlayer();
		}
		return null;
	}

	public List<CustomView> getCustonViews() {
		if (commentAdapter != null) {
			return commentAdapter.getCustomViews();
		}
		return null;
	}

	public SNS_ChatListAdapter(Context context, LinkedList<YYChat> list) {
		mInflater = LayoutInflater.from(context);
		this.itemList = list;
		this.context = context;
	}

	public LinkedList<YYChat> getItemList() {
		return itemList;
	}

	public void setItemList(LinkedList<YYChat> itemList) {
		this.itemList = itemList;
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
		ImageView icon;
		LinearLayout llComments;
	}

	class ViewProgressHolder {
		TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.module_snsb_chat_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.chatlist_avatar);
			holder.llComments = (LinearLayout) convertView.findViewById(R.id.ll_comments);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YYChat item = (YYChat) getItem(position);
		// With a null or empty URL, the tag is cleared so that a pending callback for an earlier
		// URL is ignored, and the default avatar is shown.
		if (item.getNew_UAvatar() != null && !"".equals(item.getNew_UAvatar())) {
			holder.icon.setTag(item.getNew_UAvatar());
			Bitmap bitmap = loadImage(item.getNew_UAvatar(), holder.icon);
			if (bitmap != null) {
				holder.icon.setImageBitmap(bitmap);
			} else {
				holder.icon.setImageResource(R.drawable.framework_img_loading_90_90);
			}
		} else {
			holder.icon.setTag(null);
			holder.icon.setImageResource(R.drawable.module_snsb_default_avatar);
		}
		// A recycled row still holds the previous chat's comment views, so they are removed first.
		// The chat is stored as the tag that the click listener reads back.
		holder.llComments.removeAllViews();
		holder.llComments.setTag(item);
		if (item.getCommentList() != null && item.getCommentList().size() > 0) {
			// The comment adapter is told whether this chat has no voice URL.
			boolean voiceEmpty = StringUtil.isNullOrEmpty(item.getVoiceUrl());
			commentAdapter = new SNS_CommentListAdapter(context, item.getCommentList(), voiceEmpty);
			commentAdapter.setOnImageClick(onImageClick);
			int count = commentAdapter.getCount();
			for (int i = 0; i < count; i++) {
				// Each comment view is built without recycling. A divider follows every comment
				// except the last, so 3 comments give 5 children.
				View view = commentAdapter.getView(i, null, null);
				// Stops the player of the most recently built comment adapter, printing any error,
				// then starts YYCommentListUI with the chat and the row position for
				// REQUEST_COMMENT. The context must be a YYChatListUI or the cast throws.
				holder.llComments.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							commentAdapter.getAmrPlayer().stop();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Intent intent = new Intent();
						intent.putExtra("chat", (YYChat) v.getTag());
						intent.setClass(context, YYCommentListUI.class);
						intent.putExtra("position", position);
						System.out.println("startposition----->" + position);
						((YYChatListUI) context).startActivityForResult(intent, YYChatListUI.REQUEST_COMMENT);
					}
				});
				// Returning false leaves the long press unconsumed.
				holder.llComments.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						return false;
					}
				});
				holder.llComments.addView(view);
				if (i < count - 1) {
					LinearLayout line = new LinearLayout(context);
					line.setBackgroundResource(R.drawable.divider_line);
					holder.llComments.addView(line);
				}
			}
		}
		return convertView;
	}

	/**
	 * Returns the bitmap when it is already cached; otherwise returns null and the callback sets
	 * the image or a default later, unless the row has been bound to another avatar or none.
	 */
	private Bitmap loadImage(final String url, final ImageView imageView) {
		Bitmap bitmap = null;
		// 异步加载图片
		bitmap = asyncImageLoader.loadDrawable(url, true, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap) {
				// The tag holds the URL most recently bound to this view; a mismatch means the row
				// was recycled, so this result is dropped.
				if (!url.equals(imageView.getTag())) {
					return;
				}
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setImageResource(R.drawable.module_snsb_default_avatar_bg);
				}
			}
		});
		return bitmap;
	}

	/**
	 * Collects the image URLs of all comments in every chat, in list order, and opens the viewer
	 * at the tapped URL. Example: images A, B, C with B tapped give index 1. When the same URL
	 * appears twice, the later position wins; with no match the index stays 0.
	 */
	private View.OnClickListener onImageClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String imgUrl = (String) v.getTag();
			ArrayList<String> imgUrls = new ArrayList<String>();
			int index = 0;
			for (int i = 0; i < itemList.size(); i++) {
				YYChat chat = itemList.get(i);
				if (chat.getCommentList() != null && chat.getCommentList().size() > 0) {
					for (int j = 0; j < chat.getCommentList().size(); j++) {
						YYChat comment = chat.getCommentList().get(j);
						if (!TextUtils.isEmpty(comment.getImgUrl())) {
							imgUrls.add(comment.getImgUrl());
							if (comment.getImgUrl().equals(imgUrl))
								index = imgUrls.size() - 1;
						}
					}
				}
			}
			Engine.viewImage(context, imgUrls, index);
		}
	};
}
