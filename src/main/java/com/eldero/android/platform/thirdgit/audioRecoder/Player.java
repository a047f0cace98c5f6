/*
 * Lazily created singleton that reuses one MediaPlayer. Each playUrl call resets the player, which
 * stops any current sound, sets the new source and prepares asynchronously, and the prepared
 * listener then starts playback. Errors are printed and otherwise ignored.
 */
package com.eldero.android.platform.thirdgit.audioRecoder;

import android.media.MediaPlayer;

/**
 * 播放器：用同一个MediaPlayer播放网络地址或本地路径
 */
public class Player {
	private static Player instance;
	private MediaPlayer mediaPlayer;

	public static synchronized Player getInstance() {
		if (instance == null) {
			instance = new Player();
		}
		return instance;
	}

	public void playUrl(String url) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
		}
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
