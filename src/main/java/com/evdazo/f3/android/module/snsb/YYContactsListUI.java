/*
 * Lists the members of the circle passed as the "circle" extra. When that circle's defaultCircle
 * is 0, it also offers a quit button that asks for confirmation in a dialog before sending
 * QuitCircle. A GetCircleMembers reply fills the contacts list that the inner adapter reads, and
 * the title gains the member count. A successful quit sets RESULT_OK and closes the screen; the
 * quitting flag keeps a single quit request in flight.
 */
package com.evdazo.f3.android.module.snsb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec608978.android.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class YYContactsListUI extends UI {
	private YYCircle circle;

	private ListView lvContacts;

	private View tvEmpty;

	private List<YYContact> contacts = new ArrayList<YYContact>();

	private ContactsAdapter adapter;

	private SNSPreferencesManager snsManager;

	/**
	 * True while QuitCircle is pending; quitCircle ignores calls until the reply clears it.
	 */
	private boolean quitting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_snsb_contacts_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUIResource() {
		super.initUIResource();
		circle = (YYCircle) getIntent().getSerializableExtra("circle");
		tbSetBarTitleText(circle != null ? circle.getCname() : "圈子成员");
		lvContacts = (ListView) findViewById(R.id.lv_contacts);
		tvEmpty = findViewById(R.id.tv_contacts_empty);
		adapter = new ContactsAdapter(this);
		lvContacts.setAdapter(adapter);
		// Circles with any defaultCircle other than 0 get no quit button.
		if (circle != null && circle.getDefaultCircle() == 0) {
			Button btnQuit = tbGetButtonRight();
			btnQuit.setText("退出圈子");
			btnQuit.setVisibility(View.VISIBLE);
			btnQuit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buildQuitDialog().show();
				}
			});
		}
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
		loadContacts();
	}

	private void loadContacts() {
		JSONObject body = SNSServerTask.body(snsManager.getUID(), "CID", circle.getId());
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
				} else if (!result.optBoolean("Result", false)) {
					showToast(SNSServerTask.notice(result, "获取成员失败"));
				} else {
					contacts.clear();
					contacts.addAll(SNSServerTask.parseList(result, "UserList", YYContact.class));
					// For example, circle name "C" with 12 members shows "C(12人)".
					tbSetBarTitleText(circle.getCname() + "(" + contacts.size() + "人)");
				}
				// Runs on every outcome, so after a failed first load the empty view appears.
				adapter.notifyDataSetChanged();
				tvEmpty.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}, "GetCircleMembers", body);
	}

	private Dialog buildQuitDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.module_snsb_dialog_quit, null);
		LinearLayout alertLayout = (LinearLayout) view.findViewById(R.id.ll_main_layout);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) alertLayout.getLayoutParams();
		// The dialog body spans 80% of screenWidth, so 1080 gives 864. The cast requires
		// ll_main_layout's parent in the dialog layout to be a RelativeLayout.
		params.width = (int) (screenWidth * 0.8);
		alertLayout.setLayoutParams(params);
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				quitCircle();
			}
		});
		view.findViewById(R.id.dialog_button_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	private void quitCircle() {
		if (quitting) {
			return;
		}
		quitting = true;
		JSONObject body = SNSServerTask.body(snsManager.getUID(), "CID", circle.getId());
		showLoading();
		new SNSServerTask().execute(new CallBack<JSONObject>() {
			@Override
			public void doCallBack(JSONObject result) {
				// Cleared before the finishing check, so a later quit can still be tried after a
				// failure.
				quitting = false;
				if (isFinishing()) {
					return;
				}
				hideLoading();
				if (result == null) {
					showToast("网络连接失败了~");
				} else if (result.optBoolean("Result", false)) {
					showToast("退出成功");
					setResult(RESULT_OK);
					finish();
				} else {
					showToast(SNSServerTask.notice(result, "退出失败"));
				}
			}
		}, "QuitCircle", body);
	}

	/**
	 * Reads the activity's contacts list directly, so notifyDataSetChanged after refilling that
	 * list is all a refresh needs.
	 */
	private class ContactsAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		private SNSAsyncImageLoader imageLoader;

		ContactsAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			imageLoader = new SNSAsyncImageLoader(context);
		}

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a row when offered; every field below is reset on each bind.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.module_snsb_contacts_list_item, parent, false);
			}
			ImageView avatar = (ImageView) convertView.findViewById(R.id.contact_avatar);
			TextView name = (TextView) convertView.findViewById(R.id.contact_name);
			YYContact contact = contacts.get(position);
			name.setText(StringUtil.isNullOrEmpty(contact.getName()) ? "匿名" : contact.getName());
			// Tagged even when empty, so a recycled row always carries its current contact's URL.
			avatar.setTag(contact.getAvatar());
			if (StringUtil.isNullOrEmpty(contact.getAvatar())) {
				avatar.setImageResource(R.drawable.module_snsb_default_avatar);
			} else {
				// A non-null return is shown at once. Otherwise the loading image stays until the
				// callback, which shows the bitmap or, when it is null, the avatar background.
				Bitmap bitmap = imageLoader.loadData(avatar, contact.getAvatar(), new SNSAsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(ImageView imageView, Bitmap imageBitmap) {
						if (imageBitmap != null) {
							imageView.setImageBitmap(imageBitmap);
						} else {
							imageView.setImageResource(R.drawable.module_snsb_default_avatar_bg);
						}
					}
				});
				if (bitmap != null) {
					avatar.setImageBitmap(bitmap);
				} else {
					avatar.setImageResource(R.drawable.framework_img_loading_90_90);
				}
			}
			return convertView;
		}
	}
}
