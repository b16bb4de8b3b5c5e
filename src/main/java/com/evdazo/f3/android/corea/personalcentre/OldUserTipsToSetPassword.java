/*
 * Prompts an existing user who has not set a password, showing the stored phone number and, when
 * one exists, the avatar for the current user id. Both actions store the old-user-tips flag as
 * true and then close this screen. setLater opens CentreUI with a password-not-set message, and
 * setNow opens AccountCompleteUI.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.personalcentre.accountcomplete.AccountCompleteUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec608978.android.R;

/**
 * 老用户智能提醒设置密码ui
 */
public class OldUserTipsToSetPassword extends UI {
	private TextView phoneTv;
	private ImageView headPhoto;
	private PreferencesManager manager;
	public static void goTips(Context context) {
		context.startActivity(new Intent(context, OldUserTipsToSetPassword.class));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_usercentre_olduser_tips);
		manager = new PreferencesManager(this);
		// Views must be looked up before initData writes the phone number and avatar into them.
		initViews();
		initData();
	}
	private void initData() {
		
		phoneTv.setText(manager.getUserNewPhone());
		// The avatar is loaded only when a URL is stored for the current user id; otherwise the
		// image from the layout stays.
		if (!TextUtils.isEmpty(manager.getUserHeadPhotourl(manager.getUserNewId()))) {
			imageLoader.displayImage(manager.getUserHeadPhotourl(manager.getUserNewId()), headPhoto);
		}
	}
	private void initViews() {
		phoneTv = (TextView) findViewById(R.id.phoneTv);
		headPhoto = (ImageView) findViewById(R.id.headPhoto);
	}
	public void setLater(View view) {
		// The flag is stored before leaving, whichever button is pressed.
		manager.setOldUserTips(true);
		CentreUI.goCentreUI(this, "密码未设置");
		finish();
	}
	public void setNow(View view) {
		manager.setOldUserTips(true);
		startActivity(new Intent(this, AccountCompleteUI.class));
		finish();
	}
}
