/*
 * Shows the user's circles in a pull-to-refresh list. It first fills the list from the local
 * database, then starts a refresh that fetches the user's state and asks the server for the
 * circles, sending each known circle's id with its highest stored message id. Server replies,
 * failures, navigation and quit requests all go through one handler, which rebuilds the adapter
 * and shows or hides the empty-circle view. Row taps and long presses come back to onClick and the
 * long-click listener, and userState decides whether chat, contacts and joining are allowed.
 * Quitting asks for confirmation, runs QuitCircleTask and refreshes again on success.
 */
package com.evdazo.f3.android.module.snsb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.snsb.AsyncTask.GetYYUserInfoTask;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec608978.android.R;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class YYCircleListUI extends UI {
	private SNS_CircleListAdapter adapter;
	public YYCircle yyCircle;
	private View llCircle, llNocircle;
	private PullToRefreshListView mPullToRefresh;
	private ListView list;
	private SNSPreferencesManager snsManager;
	/**
	 * Set asynchronously from the "state" field of the user-info reply: 0 allows chat and
	 * contacts, and 2 shows the blacklist tip. It stays 0 until that reply arrives, so taps made
	 * earlier behave as state 0.
	 */
	private int userState;
	/**
	 * Circles currently shown; replaced by the database list at start and by each successful
	 * server reply, and indexed by the row position tags in the click handlers.
	 */
	private LinkedList<YYCircle> itemList = new LinkedList<YYCircle>();
	private static final int GET_CIRCLE_SUCCESS = 1;
	private static final int GET_CIRCLE_FAIL = 2;
	public static final int GO_CONTACTLISTUI = 3;// 连通讯录
	public static final int QUIT_CIRCLE = 10000;
	public static final int QUIT_CIRCLE_SUCCESS = 10001;// 退出圈子
	public static final int REQUEST_PROTOCOL = 10002;// 查看协议
	private Button headBtn = null;// 后退键

	private View add_more_circle_layout;// 加入更多圈子
	PreferencesManager preferences = null;
	private int moduleType = 0;//区分SNSB和SNSC
	
	/**
	 * True only when the "iconflag" extra equals "iconflag"; passed inverted as tabbarFlag to the
	 * protocol screen.
	 */
	private boolean iconFlag = false;
	@Override
	public void setTopBarAndAction() {
		setContentView(R.layout.module_snsb_circle_list);
		preferences = new PreferencesManager(getApplicationContext());
		// The footer is inflated here and must already exist when initUIResource adds it to the
		// list.
		add_more_circle_layout = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.module_snsb_addcircleitem_layout, null);
		add_more_circle_layout.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.module_snsb_btn_addcircle_bg));
		
		Intent intent = getIntent();
		// Falls back to 4 when no module_type extra is present.
		moduleType = intent.getIntExtra("module_type", 4);
		// Any exception while reading the extra is swallowed, leaving iconFlag false.
		try {
			if (intent.hasExtra("iconflag") && intent.getStringExtra("iconflag").equals("iconflag")) {
				iconFlag = true;
			}
		} catch (Exception e) {
		}
		
		headBtn = (Button)findViewById(R.id.btn_top_right);

	}

	private void goProtocolFirst() {
		if (!preferences.isShowProtocol()) {// 未勾选不再显示时先显示协议
			Intent intent = new Intent(YYCircleListUI.this,
					ProtocolUI.class);
			intent.putExtra("fromsnsb", "fromsnsb");
			intent.putExtra("tabbarFlag", !iconFlag);
			// The result comes back in onActivityResult under REQUEST_PROTOCOL.
			startActivityForResult(intent, REQUEST_PROTOCOL);
		}
	}

	@Override
	public void initUIResource() {
		super.initUIResource();
		// Re-reads the module type with the same default of 4.
		moduleType = getIntent().getIntExtra("module_type", 4);
		llCircle = findViewById(R.id.ll_circle);
		llNocircle = findViewById(R.id.ll_nocircle);
		// 设置列表的刷新
		 
		mPullToRefresh = (PullToRefreshListView) findViewById(R.id.pullable_scroll);
		list = mPullToRefresh.getRefreshableView();
		// The footer is added before initCircleList sets the adapter; older Android releases
		// require footers to be added before setAdapter.
		list.addFooterView(add_more_circle_layout);
		add_more_circle_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userState == 2) {
					showToast(R.string.in_blacklist_tips);
				} else {
					startActivity(new Intent(YYCircleListUI.this,
							YYCircleAddMoreCircle.class));
				}
			}
		});

		// Set a listener to be invoked when the list should be refreshed.
		mPullToRefresh
				.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Both requests run in parallel, so the adapter built on success takes
						// whatever userState holds at that moment.
						isRefreshing = true;
						initUserInfo();// 获取用户信息
						getCircleListFormServer();
					}

				});

	}

	protected boolean isRefreshing;

	@Override
	public void initUIData() {
		super.initUIData();
		DataBaseHelper db = new DataBaseHelper(this);
		// The table for this module type must exist before initCircleList reads circles from the
		// database.
		db.createSNSTable(moduleType);
		snsManager = new SNSPreferencesManager(getApplicationContext());// 获取SNS配置信息
		initCircleList();
		// After 200 ms, shows the refresh indicator and calls the refresh listener directly, so
		// the first server fetch starts without a user pull.
		handler.postDelayed(new Runnable() {
			public void run() {
					mPullToRefresh.setRefreshing();
					mPullToRefresh.getOnRefreshListener().onRefresh();
					isRefreshing = true;
			}

		}, 200);

		goProtocolFirst();
	}

	private void initCircleList() {

		// This first adapter gets no click or long-click listeners; they are attached only when a
		// server result replaces it.
		adapter = new SNS_CircleListAdapter(this);
		itemList = setCircleList();
		adapter.setItemList(itemList);
		list.setAdapter(adapter);
		adapter.setNotLookMsgVisble(false);

		list.setTextFilterEnabled(true);
	}

	/**
	 * 获取用户的信息
	 */
	private void initUserInfo() {
		new GetYYUserInfoTask().execute(new CallBack<Object>() {

			@Override
			public void doCallBack(Object result) {
				try {
					JSONObject jsonObject = (JSONObject) result;
					// A JSON error or a null result leaves userState unchanged.
					userState = jsonObject.getInt("state");

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

			}
		}, snsManager.getUID());
	}

	/**
	 * 先根据根据数据库圈子列表相关信息<br/>
	 * 
	 * @return
	 */
	private LinkedList<YYCircle> setCircleList() {
		return YYCircleListManager.getCircleListFromDB(this,moduleType);
	}

	/**
	 * 从server获取圈子列表相关信息<br/>
	 * 
	 */
	private void getCircleListFormServer() {
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("ECID", "YOUR_EC_ID");
			jsonObject.put("Msisdn",preferences.getUserNewPhone());
			String cInfo = "";
			// Builds comma-separated "cid:maxMsgId" pairs with no trailing comma. For example,
			// circles 5 and 9 with max ids 120 and 0 give "5:120,9:0"; an empty list sends "".
			if(itemList.size()!=0){
				for (int i = 0; i < itemList.size(); i++) {
					if (i < itemList.size() - 1) {
						int cid = itemList.get(i).getId();
						int lastMaxMsgId = YYCircleListManager.getCircleMaxMsgId(this,cid,moduleType);
						Log.i("CircleListUI", "取到的最大消息ID为：" + lastMaxMsgId);
						cInfo += cid + ":" + lastMaxMsgId + ",";
					} else {
						int cid = itemList.get(i).getId();
						int lastMaxMsgId = YYCircleListManager.getCircleMaxMsgId(this,cid,moduleType);
						Log.i("CircleListUI", "取到的最大消息ID为：" + lastMaxMsgId);
						cInfo += cid + ":" + lastMaxMsgId;
					}
				}
			}
			
			jsonObject.put("CInfo", cInfo);
			Log.d("YYCircleListUI", "cInfo === "+cInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		new YYGetCircleListFromServerTask().execute(new CallBack<LinkedList>() {

			@Override
			public void doCallBack(LinkedList result) {
				Message msg = Message.obtain();
				// Pull-to-refresh is re-enabled whether or not a result came back.
				mPullToRefresh.setPullToRefreshEnabled(true);
				// A null result counts as failure; a non-null list, even an empty one, counts as
				// success.
				if (result != null) {
					msg.what = GET_CIRCLE_SUCCESS;
					msg.obj = result;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(GET_CIRCLE_FAIL);
				}

			}

		},this, jsonObject, moduleType);
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CIRCLE_SUCCESS:
				itemList = (LinkedList<YYCircle>) msg.obj;
				if (itemList != null) {
					// finishedRefresh returns the new refreshing flag, which is stored back.
					isRefreshing = StringUtil.finishedRefresh(isRefreshing,
							mPullToRefresh);
					// Rebuilds the adapter with the current userState and wires row taps to this
					// activity's onClick and long presses to mOnLongClickListener.
					adapter = new SNS_CircleListAdapter(YYCircleListUI.this,itemList,moduleType,userState);
					adapter.setOnCLick(YYCircleListUI.this);
					adapter.setOnLongClick(mOnLongClickListener);
					adapter.setItemList(itemList);
					list.setAdapter(adapter);
					list.setTextFilterEnabled(true);
				} else {
					Toast.makeText(
							YYCircleListUI.this.getApplicationContext(),
							YYCircleListUI.this.getString(R.string.global_request_nodata),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case GET_CIRCLE_FAIL:
				Toast.makeText(YYCircleListUI.this.getApplicationContext(),
						"网络连接失败了~", Toast.LENGTH_SHORT).show();
				break;
			case GO_CONTACTLISTUI:// 连通讯录
				Intent intent = new Intent();
				intent.putExtra("circle", (YYCircle) msg.obj);
				intent.setClass(YYCircleListUI.this, YYContactsListUI.class);
				startActivityForResult(intent, QUIT_CIRCLE);
				break;
			case QUIT_CIRCLE:// 长按退出圈子
				yyCircle = (YYCircle) msg.obj;
				Dialog dialog = buildDialog(YYCircleListUI.this,
						R.style.MyDialog, yyCircle);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();

				break;
			case QUIT_CIRCLE_SUCCESS:
				// Starts a new refresh, then falls through to default.
				onRefreshList();
			default:
				break;
			}
			// Runs after every message kind, so any message updates the empty-circle view; a null
			// or empty itemList shows it.
			if (itemList != null && itemList.size() > 0) {
				llNocircle.setVisibility(View.GONE);
			} else {
				llNocircle.setVisibility(View.VISIBLE);
			}
			isRefreshing = StringUtil.finishedRefresh(isRefreshing,
					mPullToRefresh);
		};
	};
	private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {

			switch (view.getId()) {

			case R.id.ll:

				// The tag holds the row position, which indexes itemList; the row at position 0
				// never offers quitting.
				int position = (Integer) view.getTag();

				if (position != 0) {
					Message msg = new Message();
					msg.obj = itemList.get(position);
					msg.what = QUIT_CIRCLE;
					handler.sendMessage(msg);
				}
				break;
			default:
				break;
			}
			// Consumes the long press only for rows.
			return view.getId() == R.id.ll;

		}
	};

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Replaces the target of all later internal messages, including those from the tasks and click
	 * handlers.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are acted on.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case QUIT_CIRCLE:
				onRefreshList();
				break;
			case REQUEST_PROTOCOL:
				if (!preferences.isShowProtocol()) {
					// Closes this screen if isShowProtocol still returns false after the protocol
					// screen returns OK.
					finish();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 刷新圈子列表
	 */
	private void onRefreshList() {
		// Same sequence as the delayed start in initUIData: show the indicator, then call the
		// listener to fetch user info and circles.
		mPullToRefresh.setRefreshing();
		mPullToRefresh.getOnRefreshListener().onRefresh();
		isRefreshing = true;
	}

	Dialog buildDialog(Context context, int theme, final YYCircle circle) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View textEntryView = inflater.inflate(
				R.layout.module_snsb_dialog_quit, null);
		LinearLayout alertLayout = (LinearLayout) textEntryView
				.findViewById(R.id.ll_main_layout);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) alertLayout.getLayoutParams();
		// The dialog body is 80% of screenWidth, e.g. 1080 px gives 864 px.
		params.width = (int) (screenWidth * 0.8);
		alertLayout.setLayoutParams(params);
		Button botton_ok = (Button) textEntryView
				.findViewById(R.id.dialog_button_ok);
		Button botton_cancle = (Button) textEntryView
				.findViewById(R.id.dialog_button_cancle);
		final Dialog dialog = new Dialog(context, theme);
		dialog.setContentView(textEntryView);
		dialog.setCancelable(true);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_button_ok:
					// The task reads yyCircle, which the QUIT_CIRCLE message set before this
					// dialog was shown.
					QuitCircleTask task = new QuitCircleTask();
					task.execute();
					dialog.dismiss();
					break;
				case R.id.dialog_button_cancle:
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		};
		botton_ok.setOnClickListener(click);
		botton_cancle.setOnClickListener(click);
		return dialog;
	}

	/**
	 * 退出圈子异步任务获取JSON对象
	 */
	class QuitCircleTask extends AsyncTask<Object, Object, Object> {

		JSONObject jsonObject = null;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Object doInBackground(Object... arg0) {
			JSONObject resultData = null;
			Response rp = new Response();
			try {
				jsonObject = new JSONObject();
				jsonObject.put("ECID", "YOUR_EC_ID");
				// The circle comes from the shared yyCircle field, not from the dialog's circle
				// parameter.
				jsonObject.put("CID", yyCircle.getId()); // 圈子ID
				jsonObject.put("UID", snsManager.getUID() + ""); // 用户ID
				resultData = rp.execute(Constants.SNSB_SERVER_DOMAIN
						+ "QuitCircle", jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultData;
		}

		protected void onPostExecute(Object resultData) {
			JSONObject jsonObject = (JSONObject) resultData;
			// This message is always sent: its what is -1 on a null reply and 0 otherwise, and
			// neither matches a case, so the handler only updates the empty-circle view and the
			// refresh state.
			Message msg = new Message();
			if (jsonObject != null) {
				try {
					// A missing "Result" or "Notice" key throws and is caught, so no toast
					// appears.
					boolean result = jsonObject.getBoolean("Result");
					String Notice = jsonObject.getString("Notice");
					if (result) {

						handler.sendEmptyMessage(QUIT_CIRCLE_SUCCESS);
						showToast("退出成功");
					} else {
						showToast(Notice);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				msg.what = -1;
				showToast("网络连接失败了~");
			}
			handler.sendMessage(msg);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case (R.id.ll):
			// Only state 0 opens chat, state 2 shows the blacklist tip, and other states do
			// nothing.
			switch (userState) {
			case 0:
				gotoChat((Integer)v.getTag());
				break;
			case 2:
				showToast(R.string.in_blacklist_tips);
				break;
			default:
				break;
			}
			break;
		case (R.id.btn_book):
			// Any state other than 0 shows the blacklist tip.
			if (userState == 0) {
				gonContact((Integer)v.getTag());
			} else {
				showToast(R.string.in_blacklist_tips);
			}
			break;
		
		}
	}
	
	private void gonContact(int position){
		// Only circles whose getDefaultCircle() returns 0 open the contacts screen; other circles
		// do nothing.
		if (itemList.get(position).getDefaultCircle() == 0) {
			Message msg = Message.obtain();
			msg.what = GO_CONTACTLISTUI;
			msg.obj = itemList.get(position);
			handler.sendMessage(msg);
		}
	}
	private void gotoChat(int position){
		// Chat opens when the audit status is 1 or the circle is the default one. The unread count
		// is cleared on the adapter's item and the list is redrawn before the chat screen starts.
		if (itemList.get(position).getAuditStatus() == 1
				|| itemList.get(position).getDefaultCircle() == 1) {
			Intent intent = new Intent();
				intent.putExtra("circle", itemList.get(position));
				intent.putExtra("module_type", moduleType);
				intent.setClass(YYCircleListUI.this, YYChatListUI.class);
				((YYCircle) adapter.getItem(position)).setNoReadCount(0);
				adapter.notifyDataSetChanged();
				startActivity(intent);
		} else {
			showToast(R.string.join_circle_tips);
		}
	}
}
