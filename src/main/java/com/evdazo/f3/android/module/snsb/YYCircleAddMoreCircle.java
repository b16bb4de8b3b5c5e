/*
 * Lists the circles the server returns for the user's phone number and lets the user join one.
 * Join requests arrive as Handler messages (APPLY_AGAIN or JOIN_CIRCLE carrying a YYCircle), so
 * any code holding getHandler can trigger them. A successful join reloads the whole list, and the
 * joining flag keeps a single JoinCircle request in flight.
 */
package com.evdazo.f3.android.module.snsb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec608978.android.R;

import org.json.JSONObject;

import java.util.LinkedList;

public class YYCircleAddMoreCircle extends UI {
	public static final int APPLY_AGAIN = 100;

	public static final int JOIN_CIRCLE = 102;

	private ListView lvCircle;

	private View tvEmpty;

	private SNS_AddMoreCircleListAdapter adapter;

	private SNSPreferencesManager snsManager;

	private PreferencesManager preferences;

	private int moduleType = 4;

	/**
	 * True from sending JoinCircle until its reply arrives; join messages received meanwhile are
	 * dropped.
	 */
	private boolean joining;

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case APPLY_AGAIN:
			// Both codes send the same request; msg.obj must be the YYCircle to join, and
			// joinCircle ignores a null one.
			case JOIN_CIRCLE:
				joinCircle((YYCircle) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_snsb_addmorecircle_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUIResource() {
		super.initUIResource();
		tbSetBarTitleText("加入更多圈子");
		moduleType = getIntent().getIntExtra("module_type", 4);
		lvCircle = (ListView) findViewById(R.id.lv_addmore);
		tvEmpty = findViewById(R.id.tv_addmore_empty);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		snsManager = new SNSPreferencesManager(getApplicationContext());
		preferences = new PreferencesManager(getApplicationContext());
		loadCircles();
	}

	private void loadCircles() {
		JSONObject body = SNSServerTask.body(snsManager.getUID(), "Msisdn", preferences.getUserNewPhone());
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
					showEmpty();
					return;
				}
				if (!result.optBoolean("Result", false)) {
					showToast(SNSServerTask.notice(result, "获取圈子失败"));
					showEmpty();
					return;
				}
				// Each successful load builds a new adapter over a new list instead of updating
				// the old one.
				LinkedList<YYCircle> circles = new LinkedList<YYCircle>(
						SNSServerTask.parseList(result, "CircleList", YYCircle.class));
				adapter = new SNS_AddMoreCircleListAdapter(YYCircleAddMoreCircle.this, circles, moduleType);
				adapter.setItemListDefault(circles);
				lvCircle.setAdapter(adapter);
				showEmpty();
			}
		}, "GetAllCircleList", body);
	}

	private void showEmpty() {
		// A missing adapter, as when no load has succeeded yet, counts as empty.
		boolean empty = adapter == null || adapter.getCount() == 0;
		tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	private void joinCircle(final YYCircle circle) {
		if (circle == null || joining) {
			return;
		}
		joining = true;
		JSONObject body = SNSServerTask.body(snsManager.getUID(), "Msisdn", preferences.getUserNewPhone(), "CID", circle.getId());
		showLoading();
		new SNSServerTask().execute(new CallBack<JSONObject>() {
			@Override
			public void doCallBack(JSONObject result) {
				// Cleared before the finishing check, so the flag never stays set after a reply.
				joining = false;
				if (isFinishing()) {
					return;
				}
				hideLoading();
				if (result == null) {
					showToast("网络连接失败了~");
					return;
				}
				if (result.optBoolean("Result", false)) {
					// A reply without AuditStatus counts as 2 and takes the pending-review
					// message; only 1 reports an immediate join.
					int auditStatus = result.optInt("AuditStatus", 2);
					circle.setAuditStatus(auditStatus);
					showToast(SNSServerTask.notice(result, auditStatus == 1 ? "加入成功" : "申请已提交，请等待审核"));
					loadCircles();
				} else {
					showToast(SNSServerTask.notice(result, "加入失败"));
				}
			}
		}, "JoinCircle", body);
	}
}
