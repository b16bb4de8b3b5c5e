/*
 * Shows a two-layer icon that animates like a level meter, and plays back a PCM file. init creates
 * a temp file in the Constants.NEW_VOICE folder, loads two drawable icons and prepares the overlay
 * slice. RecordTask only changes the slice height at random intervals while the static isRecording
 * flag is true. PlayTask streams audioFile to an AudioTrack while isPlaying is true.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec608978.android.R;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Random;

public class VoiceView extends View {

	private Paint mBitmapPaint;
	Bitmap mCurPageBitmap, mCurPageBackBitmap, mNextPageBitmap;
	public File audioFile = null;
	private File fpath = null;
	/**
	 * Static and volatile: one flag is shared by every VoiceView, and a write from any thread is
	 * seen by a running loop at its next check.
	 */
	public static volatile boolean isRecording = true;
	public static volatile boolean isPlaying = true;
	private String path;
	public RecordTask recorder;

	public int mWidth = 100;
	public int mHeight = 100;
	/**
	 * Playback expects 16000 Hz, mono, 16-bit PCM samples.
	 */
	private int frequence = 16000;
	private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	private Bitmap mBitmap;
	private Bitmap mBitmap1;
	private int value = 30;
	/**
	 * Any message hides the view; the handler belongs to the looper of the thread that constructs
	 * the view.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			VoiceView.this.setVisibility(View.GONE);
		}
	};

	public void init() {
		try {
			path = Constants.NEW_VOICE;
			fpath = new File(path);
			if (!fpath.exists()) {
				fpath.mkdir();

			}
			// On IOException audioFile stays null and the rest of the setup still runs.
			audioFile = File.createTempFile("voice", ".mp3", fpath);

		} catch (IOException e) {
			LogManager.logEx(e);
			e.printStackTrace();
		}
		recorder = new RecordTask();

		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		mCurPageBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.framework_voice_tips_icon_hl);
		mNextPageBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.framework_voice_tips_icon_nor);
		mBitmap = Bitmap.createBitmap(mNextPageBitmap, 0, 0, mCurPageBitmap.getWidth(), value);
		mBitmap1 = Bitmap.createBitmap(mCurPageBitmap, 0, 0, mCurPageBitmap.getWidth(), mCurPageBitmap.getHeight());

	}

	public VoiceView(Context context) {
		super(context);
		init();
		play = new PlayTask();

	}

	public VoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		play = new PlayTask();
	}

	protected void onDraw(Canvas canvas) {
		// The normal-icon slice is drawn second, so it covers the top of the highlighted icon and
		// leaves the lower part visible.
		canvas.drawBitmap(mBitmap1, 0, 0, mBitmapPaint);
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

	}

	public class RecordTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected void onPreExecute() {
			isRecording = true;
		}

		@Override
		protected Void doInBackground(Void... params) {
			Random r = new Random();
			try {
				while (isRecording) {
					// Starting from 30 the sequence is 40, then 0 (replaced by 10), 20, 30, 40
					// again.
					value = (value + 10) % 50;
					if (value <= 0)
						value = 10;
					// A larger value gives a shorter slice: with a 100-pixel icon, value 40 covers
					// 61 rows and value 10 covers 91.
					mBitmap = Bitmap.createBitmap(mNextPageBitmap, 0, 0, mCurPageBitmap.getWidth(), mCurPageBitmap.getHeight() - value + 1);

					if (mBitmap1 == null)
						mBitmap1 = Bitmap.createBitmap(mCurPageBitmap, 0, 0, mCurPageBitmap.getWidth(), mCurPageBitmap.getHeight());
					// postInvalidate is used because this runs off the UI thread; each sleep lasts
					// 0 to 999 ms.
					VoiceView.this.postInvalidate();
					Thread.sleep(r.nextInt(1000));
				}
				// A new task replaces this one, since an AsyncTask can run only once.
				recorder = new RecordTask();
			} catch (Exception e) {
				LogManager.logEx(e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

	public PlayTask play;

	public class PlayTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected void onPreExecute() {
			isPlaying = true;
		}

		@Override
		protected Void doInBackground(Void... params) {
			int bufferSize = AudioTrack.getMinBufferSize(frequence, channelConfig, audioEncoding);
			// bufferSize is in bytes, so bufferSize / 4 shorts fill half of it; for example, 1280
			// bytes gives 320 samples per write.
			short[] buffer = new short[bufferSize / 4];
			try {
				DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(audioFile)));
				AudioTrack player = new AudioTrack(AudioManager.STREAM_MUSIC, // 从媒体音乐里面来
						frequence, channelConfig, audioEncoding, bufferSize, AudioTrack.MODE_STREAM);
				player.play();
				// Only whole samples are read; a last odd byte is half a sample and stays unread.
				while (isPlaying && dis.available() > 1) {
					int i = 0;
					while (dis.available() > 1 && i < buffer.length) {
						buffer[i] = dis.readShort();
						i++;
					}
					player.write(buffer, 0, i);
				}
				player.stop();
				player.release();
				dis.close();
				// A fresh task replaces the finished one, on success or on an exception, so
				// play.execute can be called again.
				play = new PlayTask();
			} catch (Exception e) {
				LogManager.logEx(e);
				play = new PlayTask();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
		}
	}
}
