/*
 * Plays a short beep and vibrates after a scan. updatePrefs reads the ringer mode and creates the
 * player once, so it needs to run before playBeepSoundAndVibrate; until then playBeep stays false
 * and only the vibration happens.
 */
package com.zf.myzxing.control;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.lorraria.epark.R;

/**
 * 扫码成功时的提示音和振动。手机处于静音或振动模式时不响。
 */
public final class BeepManager {

	private static final long VIBRATE_DURATION = 200L;

	private final Activity activity;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;

	public BeepManager(Activity activity) {
		this.activity = activity;
	}

	public synchronized void updatePrefs() {
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Only normal ringer mode allows the beep; silent and vibrate turn it off without
		// releasing an existing player.
		playBeep = audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
		if (playBeep && mediaPlayer == null) {
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			try {
				mediaPlayer = MediaPlayer.create(activity, R.raw.beep);
			} catch (RuntimeException e) {
				// 没有可用的播放器时只振动
				mediaPlayer = null;
			}
		}
	}

	public synchronized void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			// Rewinds so a repeated scan plays from the start.
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
		}
		// Vibration happens whatever the ringer mode.
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
}
