/*
 * Shows one message (the "chat" extra) with its author, time, text, picture and voice, followed by
 * its comments. Comments nested in the passed message appear first, then the GetCommentList reply
 * replaces them. After a successful reply, the message, now carrying the fresh comments, is
 * returned with its "position" as the activity result. The screen's own player handles only the
 * message's voice and is separate from the adapter's player for comment voices. Tapping any
 * picture opens a viewer over the message picture and every comment picture.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec608978.android.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class YYCommentListUI extends UI {
	private YYChat chat;

	/**
	 * Echoed back unchanged in the result Intent.
	 */
	private int position;

	private ListView lvComment;

	private View tvEmpty;

	private ImageView imgAvatar;

	private TextView tvName;

	private TextView tvTime;

	private TextView tvContent;

	private ImageView imgPicture;

	private Button btnVoice;

	private List<YYChat> comments = new ArrayList<YYChat>();

	private SNS_CommentListAdapter adapter;

	private AsyncPlayer player = new AsyncPlayer();

	/**
	 * Loads the message's avatar and picture; comment pictures go through the adapter's own
	 * loader.
	 */
	private AsyncImageLoader imageLoader = new AsyncImageLoader(480, 480);

	private SNSPreferencesManager snsManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_snsb_comment_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUIResource() {
		super.initUIResource();
		tbSetBarTitleText("评论");
		Intent intent = getIntent();
		chat = (YYChat) intent.getSerializableExtra("chat");
		position = intent.getIntExtra("position", 0);
		imgAvatar = (ImageView) findViewById(R.id.comment_chat_avatar);
		tvName = (TextView) findViewById(R.id.comment_chat_name);
		tvTime = (TextView) findViewById(R.id.comment_chat_time);
		tvContent = (TextView) findViewById(R.id.comment_chat_content);
		imgPicture = (ImageView) findViewById(R.id.comment_chat_img);
		btnVoice = (Button) findViewById(R.id.comment_chat_voice);
		lvComment = (ListView) findViewById(R.id.lv_comment);
		tvEmpty = findViewById(R.id.tv_comment_empty);
		adapter = new SNS_CommentListAdapter(this, comments, chat == null || StringUtil.isNullOrEmpty(chat.getVoiceUrl()));
		adapter.setOnImageClick(onImageClick);
		lvComment.setAdapter(adapter);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		snsManager = new SNSPreferencesManager(getApplicationContext());
		if (chat == null) {
			showToast("消息不存在");
			finish();
			return;
		}
		showChat();
		// A message without a comment list starts with none, so the empty view shows until the
		// reply arrives.
		if (chat.getCommentList() != null) {
			comments.addAll(chat.getCommentList());
		}
		refreshList();
		loadComments();
	}

	private void showChat() {
		tvName.setText(StringUtil.isNullOrEmpty(chat.getNew_UName()) ? "匿名" : chat.getNew_UName());
		tvTime.setText(chat.getAddTime() == null ? "" : chat.getAddTime());
		if (StringUtil.isNullOrEmpty(chat.getContent())) {
			tvContent.setVisibility(View.GONE);
		} else {
			tvContent.setText(chat.getContent());
		}
		if (StringUtil.isNullOrEmpty(chat.getNew_UAvatar())) {
			imgAvatar.setImageResource(R.drawable.module_snsb_default_avatar);
		} else {
			imageLoader.loadDrawable(imgAvatar, R.drawable.framework_img_loading_90_90,
					R.drawable.module_snsb_default_avatar_bg, chat.getNew_UAvatar(), true,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap) {
							imgAvatar.setImageBitmap(bitmap);
						}
					});
		}
		if (StringUtil.isNullOrEmpty(chat.getImgUrl())) {
			imgPicture.setVisibility(View.GONE);
		} else {
			imgPicture.setTag(chat.getImgUrl());
			imgPicture.setOnClickListener(onImageClick);
			imageLoader.loadDrawable(imgPicture, R.drawable.framework_img_loading_110_110,
					R.drawable.framework_img_loading_110_110, chat.getImgUrl(), true,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap) {
							imgPicture.setImageBitmap(bitmap);
						}
					});
		}
		if (StringUtil.isNullOrEmpty(chat.getVoiceUrl())) {
			btnVoice.setVisibility(View.GONE);
		} else {
			// Registered only when the message has a voice. Because this player only ever plays
			// that one URL, the listener flips the button label without checking which URL
			// changed.
			player.setOnPlayStateListener(new AsyncPlayer.OnPlayStateListener() {
				@Override
				public void onPlayStateChanged(String url, boolean playing) {
					btnVoice.setText(playing ? "停止播放" : "播放语音");
				}
			});
			btnVoice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (player.isPlaying(chat.getVoiceUrl())) {
						player.stop();
					} else if (!player.play(chat.getVoiceUrl())) {
						showToast("语音播放失败");
					}
				}
			});
		}
	}

	private void loadComments() {
		JSONObject body = SNSServerTask.body(snsManager.getUID(), "MsgID", chat.getId());
		showLoading();
		new SNSServerTask().execute(new CallBack<JSONObject>() {
			@Override
			public void doCallBack(JSONObject result) {
				if (isFinishing()) {
					return;
				}
				hideLoading();
				if (result == null) {
					showToast("网络连接失败了~");
					return;
				}
				if (!result.optBoolean("Result", false)) {
					showToast(SNSServerTask.notice(result, "获取评论失败"));
					return;
				}
				// The reply replaces both the shown comments and the message's own list. The copy
				// keeps the message's list apart from later changes to comments.
				List<YYChat> list = SNSServerTask.parseList(result, "CommentList", YYChat.class);
				comments.clear();
				comments.addAll(list);
				chat.setCommentList(new ArrayList<YYChat>(list));
				refreshList();
				// The result is set only after a successful reply, so leaving earlier returns
				// RESULT_CANCELED with no data.
				Intent data = new Intent();
				data.putExtra("position", position);
				data.putExtra("chat", chat);
				setResult(RESULT_OK, data);
			}
		}, "GetCommentList", body);
	}

	private void refreshList() {
		adapter.notifyDataSetChanged();
		tvEmpty.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Builds the gallery from the message picture first, then each comment picture in list order,
	 * and opens it at the tapped view's tag. For example, message picture m and comment pictures a
	 * and b, with a tapped, give [m, a, b] at index 1. An unknown or null tag opens index 0, a URL
	 * appearing twice opens its first occurrence, and nothing opens when no picture exists.
	 */
	private View.OnClickListener onImageClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String imgUrl = (String) v.getTag();
			ArrayList<String> imgUrls = new ArrayList<String>();
			if (!TextUtils.isEmpty(chat.getImgUrl())) {
				imgUrls.add(chat.getImgUrl());
			}
			for (YYChat comment : comments) {
				if (!TextUtils.isEmpty(comment.getImgUrl())) {
					imgUrls.add(comment.getImgUrl());
				}
			}
			int index = Math.max(0, imgUrls.indexOf(imgUrl));
			if (!imgUrls.isEmpty()) {
				Engine.viewImage(YYCommentListUI.this, imgUrls, index);
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		player.stop();
	}
}
