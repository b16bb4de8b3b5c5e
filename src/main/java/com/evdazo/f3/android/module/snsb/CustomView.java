package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.ec608978.android.R;

/**
 * Comment row container that finds its name, content, picture and voice button children once
 * inflation ends, and exposes them through getters.
 */
public class CustomView extends LinearLayout {
	private TextView tvName;
	private TextView tvContent;
	private ImageView imgPicture;
	private Button btnVoice;

	public CustomView(Context context) {
		super(context);
	}

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children are looked up only here, so every getter returns null for a view that was
		// not inflated from XML.
		tvName = (TextView) findViewById(R.id.comment_tv_name);
		tvContent = (TextView) findViewById(R.id.comment_tv_content);
		imgPicture = (ImageView) findViewById(R.id.comment_img);
		btnVoice = (Button) findViewById(R.id.comment_btn_voice);
	}

	public TextView getNameView() {
		return tvName;
	}

	public TextView getContentView() {
		return tvContent;
	}

	public ImageView getPictureView() {
		return imgPicture;
	}

	public Button getVoiceButton() {
		return btnVoice;
	}

	public void setVoicePlaying(boolean playing) {
		// Switches the button between its playing and idle labels. btnVoice must already be found,
		// or this throws.
		btnVoice.setText(playing ? "停止播放" : "播放语音");
	}
}
