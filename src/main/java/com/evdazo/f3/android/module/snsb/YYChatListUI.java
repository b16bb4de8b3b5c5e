/*
 * Keeps one LinkedList of messages that the adapter reads in place. Both the database load and
 * each server reply replace its contents, then refreshList redraws and toggles the empty view.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.ec608978.android.R;

import org.json.JSONObject;

import java.util.LinkedList;
import java.util.List;

/**
 * 圈子消息列表: the circle's messages (author, text, time) with their comments, first from the database, then from the
 * server (snsb/GetChatList). Extras: "circle" (YYCircle), "module_type" (int). The comment
 * screen is opened for request 103; its result reloads the list.
 */
public class YYChatListUI extends UI {

	/** 评论页的请求码 (SNS_ChatListAdapter) */
	public static final int REQUEST_COMMENT = 103;

	/**
	 * Null when the Intent has no circle; initUIData then finishes the screen before any load uses
	 * it.
	 */
	private YYCircle circle;

	/**
	 * Passed to YYCircleListManager to choose the module's tables; 4 unless the extra overrides
	 * it.
	 */
	private int moduleType = 4;

	private ListView lvChat;

	private View tvEmpty;

	private SNS_ChatListAdapter adapter;

	private LinkedList<YYChat> chatList = new LinkedList<YYChat>();

	private SNSPreferencesManager snsManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_snsb_chat_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUIResource() {
		super.initUIResource();
		Intent intent = getIntent();
		circle = (YYCircle) intent.getSerializableExtra("circle");
		moduleType = intent.getIntExtra("module_type", 4);
		tbSetBarTitleText(circle != null ? circle.getCname() : "圈子消息");
		lvChat = (ListView) findViewById(R.id.lv_chat);
		tvEmpty = findViewById(R.id.tv_chat_empty);
		// Overwrites each base row's chatlist_content text with name, content (empty when null)
		// and add time; for example, "A", "hi", "t" gives "A：hi  t".
		adapter = new SNS_ChatListAdapter(this, chatList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				YYChat chat = chatList.get(position);
				((TextView) row.findViewById(R.id.chatlist_content)).setText(chat.getNew_UName() + "："
						+ (chat.getContent() == null ? "" : chat.getContent()) + "  " + chat.getAddTime());
				return row;
			}
		};
		lvChat.setAdapter(adapter);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		snsManager = new SNSPreferencesManager(getApplicationContext());
		if (circle == null) {
			showToast("圈子不存在");
			finish();
			return;
		}
		// Cached messages, highest msgid first, are shown before the request so the list is not
		// blank while it runs.
		chatList.addAll(YYCircleListManager.getChatListFromDB(this, circle.getId(), moduleType));
		refreshList();
		loadChatList();
	}

	/**
	 * 从服务器获取圈子消息
	 */
	private void loadChatList() {
		JSONObject body = SNSServerTask.body(snsManager.getUID(), "CID", circle.getId());
		showLoading();
		new SNSServerTask().execute(new CallBack<JSONObject>() {
			@Override
			public void doCallBack(JSONObject result) {
				// The reply can arrive after the screen started closing; returning early leaves
				// its views alone.
				if (isFinishing()) {
					return;
				}
				hideLoading();
				if (result == null) {
					showToast("网络连接失败了~");
					return;
				}
				if (!result.optBoolean("Result", false)) {
					showToast(SNSServerTask.notice(result, "获取消息失败"));
					return;
				}
				List<YYChat> chats = SNSServerTask.parseList(result, "ChatList", YYChat.class);
				// The reply replaces this circle's cached messages, so the next visit starts from
				// them.
				YYCircleListManager.saveChatList(getApplicationContext(), circle.getId(), chats, moduleType);
				// Cleared and refilled in place because the adapter holds this same list object.
				chatList.clear();
				chatList.addAll(chats);
				refreshList();
			}
		}, "GetChatList", body);
	}

	private void refreshList() {
		adapter.notifyDataSetChanged();
		tvEmpty.setVisibility(chatList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on every result code for the comment request, including a cancelled one.
		if (requestCode == REQUEST_COMMENT && circle != null) {
			loadChatList();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The null checks let onPause run even when no adapter or player exists.
		AsyncPlayer player = adapter == null ? null : adapter.getPlay();
		if (player != null) {
			player.stop();
		}
	}
}
