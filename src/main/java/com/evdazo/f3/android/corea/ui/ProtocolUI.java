/*
 * Shows the service terms. When opened with the "fromsnsb" extra equal to that same string, it
 * also shows an agreement checkbox; checking it stores acceptance in PreferencesManager and
 * finishes with RESULT_OK. In that mode, the title bar's left button and the back key also finish
 * with RESULT_OK. With the tabbar flag set, back needs a second press within two seconds.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec608978.android.R;

public class ProtocolUI extends UI implements CompoundButton.OnCheckedChangeListener{

	public static final String FROMSNSB = "fromsnsb";
	public static final String TABBARFLAG = "tabbarFlag";
	public static final String ICONFLAG = "iconflag";
	private CheckBox protocolChoice;
	private PreferencesManager preferences = null;
    private boolean isFromSnsbFlag = false;
    private boolean tabbarFlag = false;
	private long exitTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_protocol);
		super.onCreate(savedInstanceState);
		initView();
	}
	
	public static void goProtocolUI(Context context) {
		final Intent intent = new Intent(context, ProtocolUI.class);
		context.startActivity(intent);
	}
	
	private void initView() {
		tbSetBarTitleText("服务条款");
		tbShowButtonLeft(true);
		protocolChoice = (CheckBox) findViewById(R.id.protocolChoice);
		protocolChoice.setOnCheckedChangeListener(this);
		preferences = new PreferencesManager(this);
		try {
			Intent intent = getIntent();
            // A missing or different value leaves both flags false, so the back key falls through
            // to the superclass. Any exception in this block is swallowed.
            if (intent.hasExtra(FROMSNSB)) {
                if (intent.getStringExtra(FROMSNSB).equals(FROMSNSB)) {
                    isFromSnsbFlag = true;
                    tabbarFlag = intent.getBooleanExtra(TABBARFLAG, false);
                    protocolChoice.setVisibility(View.VISIBLE);
                    tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
            }
        } catch (Exception e) {

        }
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking does nothing; this screen only ever records acceptance as true.
		if (isChecked) {
			preferences.setShowProtocol(true);
			setResult();
		}
	}
	
	private void setResult() {
		setResult(RESULT_OK);
		finish();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isFromSnsbFlag
                && tabbarFlag) {
            onBackProcess();
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isFromSnsbFlag
                && !tabbarFlag) {
            setResult();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    private void onBackProcess() {
        // exitTime starts at 0, so the first press always shows the tip. Example: a press at t
        // records t; a press at t+1500 ms finishes; a press at t+2500 ms shows the tip again and
        // restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, getString(R.string.quit_tips), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            setResult();
        }
    }
}
