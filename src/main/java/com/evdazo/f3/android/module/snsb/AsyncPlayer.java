package com.evdazo.f3.android.module.snsb;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.evdazo.f3.android.util.base.LogUtil;

/**
 * Plays one audio URL at a time across all instances, because the player, the instance that
 * started it and its URL live in static fields. play first stops anything already playing, then
 * prepares the new source asynchronously and starts it once it is ready. Completion, errors and
 * stop all release the player and tell the starting instance's listener that playback ended.
 */
public class AsyncPlayer {
	private static final String TAG = "AsyncPlayer";

	private static MediaPlayer sMediaPlayer;

	private static AsyncPlayer sOwner;

	private static String sUrl;

	private OnPlayStateListener listener;

	public interface OnPlayStateListener {
		void onPlayStateChanged(String url, boolean playing);
	}

	public void setOnPlayStateListener(OnPlayStateListener listener) {
		this.listener = listener;
	}

	public boolean play(String url) {
		stop();
		if (url == null || url.length() == 0) {
			return false;
		}
		MediaPlayer player = new MediaPlayer();
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(url);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Callbacks from a player that has since been replaced are ignored, so a late
					// prepare or completion cannot start or stop the newer one.
					if (mp == sMediaPlayer) {
						mp.start();
					}
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mp == sMediaPlayer) {
						stop();
					}
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					LogUtil.w(TAG, "play error " + what + "/" + extra);
					if (mp == sMediaPlayer) {
						stop();
					}
					return true;
				}
			});
			sMediaPlayer = player;
			sOwner = this;
			sUrl = url;
			player.prepareAsync();
		} catch (Exception e) {
			LogUtil.w(TAG, "cannot play " + url + ": " + e);
			if (sMediaPlayer == player) {
				sMediaPlayer = null;
				sOwner = null;
				sUrl = null;
			}
			player.release();
			return false;
		}
		if (listener != null) {
			listener.onPlayStateChanged(url, true);
		}
		return true;
	}

	public void stop() {
		MediaPlayer player = sMediaPlayer;
		if (player == null) {
			return;
		}
		AsyncPlayer owner = sOwner;
		String url = sUrl;
		// The statics are cleared before release, so callbacks arriving during teardown see a
		// different player and do nothing.
		sMediaPlayer = null;
		sOwner = null;
		sUrl = null;
		try {
			if (player.isPlaying()) {
				player.stop();
			}
		} catch (Exception e) {
			LogUtil.w(TAG, "stop: " + e);
		}
		player.release();
		// The listener notified is the owner's, so a stop issued from another instance still
		// informs the one that started playback.
		if (owner != null && owner.listener != null) {
			owner.listener.onPlayStateChanged(url, false);
		}
	}

	public boolean isPlaying(String url) {
		return sOwner == this && url != null && url.equals(sUrl);
	}
}
