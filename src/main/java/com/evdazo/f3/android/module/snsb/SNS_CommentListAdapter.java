/*
 * Binds a list of YYChat comments to rows: the author name with a colon, optional text, an
 * optional picture loaded asynchronously, and an optional voice button. One AsyncPlayer serves
 * every row. Each row created here is kept in customViews, and the player's state listener walks
 * that list to update the row whose voice button is tagged with the changed URL. That tag links a
 * row to playback, so a recycled row follows the URL of the comment it now shows.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec608978.android.R;

import java.util.ArrayList;
import java.util.List;

public class SNS_CommentListAdapter extends BaseAdapter {
	private Context context;

	private List<YYChat> itemList;

	private LayoutInflater mInflater;

	private View.OnClickListener onImageClick;

	/**
	 * Shared by every row, so starting one comment's voice goes through the same player as any
	 * other.
	 */
	private AsyncPlayer amrPlayer = new AsyncPlayer();

	private List<CustomView> customViews = new ArrayList<CustomView>();

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(240, 240);

	public SNS_CommentListAdapter(Context context, List<YYChat> list, boolean voiceEmpty) {
		this.context = context;
		this.itemList = list;
		this.mInflater = LayoutInflater.from(context);
		amrPlayer.setOnPlayStateListener(new AsyncPlayer.OnPlayStateListener() {
			@Override
			public void onPlayStateChanged(String url, boolean playing) {
				// Matches rows by tag, not by position, so only rows currently bound to url change
				// state; a null url updates no row.
				for (CustomView view : customViews) {
					if (url != null && url.equals(view.getVoiceButton().getTag())) {
						view.setVoicePlaying(playing);
					}
				}
			}
		});
	}

	public void setOnImageClick(View.OnClickListener onImageClick) {
		this.onImageClick = onImageClick;
	}

	public AsyncPlayer getAmrPlayer() {
		return amrPlayer;
	}

	public List<CustomView> getCustomViews() {
		return customViews;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked for one.
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomView view;
		// Reuses convertView only when it is a CustomView. Otherwise it inflates the item layout,
		// whose root must be a CustomView for the cast, and registers the row so play-state
		// callbacks reach it.
		if (convertView instanceof CustomView) {
			view = (CustomView) convertView;
		} else {
			view = (CustomView) (parent == null ? mInflater.inflate(R.layout.module_snsb_comment_list_item, null)
					: mInflater.inflate(R.layout.module_snsb_comment_list_item, parent, false));
			customViews.add(view);
		}
		final YYChat comment = itemList.get(position);

		String name = comment.getNew_UName();
		// Null or empty names fall back to the anonymous label, and the full-width colon is added
		// in both cases; for example, name "A" shows "A：".
		view.getNameView().setText((StringUtil.isNullOrEmpty(name) ? "匿名" : name) + "：");
		if (StringUtil.isNullOrEmpty(comment.getContent())) {
			view.getContentView().setVisibility(View.GONE);
		} else {
			view.getContentView().setVisibility(View.VISIBLE);
			view.getContentView().setText(comment.getContent());
		}

		final String imgUrl = comment.getImgUrl();
		// Both branches reset visibility, tag and listener, so a recycled row keeps no image from
		// the comment it showed before.
		if (StringUtil.isNullOrEmpty(imgUrl)) {
			view.getPictureView().setVisibility(View.GONE);
			view.getPictureView().setTag(null);
			view.getPictureView().setOnClickListener(null);
		} else {
			view.getPictureView().setVisibility(View.VISIBLE);
			// onImageClick reads this tag to learn which picture was tapped.
			view.getPictureView().setTag(imgUrl);
			view.getPictureView().setOnClickListener(onImageClick);
			final CustomView target = view;
			asyncImageLoader.loadDrawable(view.getPictureView(), R.drawable.framework_img_loading_110_110,
					R.drawable.framework_img_loading_110_110, imgUrl, true, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap) {
							target.getPictureView().setImageBitmap(bitmap);
						}
					});
		}

		final String voiceUrl = comment.getVoiceUrl();
		if (StringUtil.isNullOrEmpty(voiceUrl)) {
			view.getVoiceButton().setVisibility(View.GONE);
			view.getVoiceButton().setTag(null);
			view.getVoiceButton().setOnClickListener(null);
		} else {
			view.getVoiceButton().setVisibility(View.VISIBLE);
			view.getVoiceButton().setTag(voiceUrl);
			// Restores the indicator on every bind, because a recycled row may now show the voice
			// that is playing, or stop showing it.
			view.setVoicePlaying(amrPlayer.isPlaying(voiceUrl));
			view.getVoiceButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping toggles this URL: it stops the URL if it is playing, otherwise
					// starts it, and a false return from play shows a short failure toast.
					if (amrPlayer.isPlaying(voiceUrl)) {
						amrPlayer.stop();
					} else if (!amrPlayer.play(voiceUrl)) {
						Toast.makeText(context, "语音播放失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		return view;
	}
}
