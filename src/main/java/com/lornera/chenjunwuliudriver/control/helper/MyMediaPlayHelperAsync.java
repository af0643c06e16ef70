/*
 * Plays one audio URL at a time through a single shared MediaPlayer field. Each playMusic first
 * releases the current player, then prepares a new one asynchronously and starts it in the
 * prepared callback. Completion, a playback error and a failed setDataSource all release the
 * player and call onCompletion1. A player released because a new playMusic started gives no
 * callback.
 */
package com.lornera.chenjunwuliudriver.control.helper;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 网络语音播放（异步准备），同一时间只放一段：新的播放会先停掉并释放正在放的。
 */
public class MyMediaPlayHelperAsync {

	private static MyMediaPlayHelperAsync instance;
	private MediaPlayer mediaPlayer;

	/** 播放结束或出错 */
	public interface PlayCompletion {
		void onCompletion1();
	}

	/** 开始播放 */
	public interface PlayStart {
		void onStart1();
	}

	private MyMediaPlayHelperAsync() {
	}

	/**
	 * Creates the single instance on first use; synchronized so that two threads cannot each
	 * create one.
	 */
	public static synchronized MyMediaPlayHelperAsync getInstance(Context context) {
		if (instance == null) {
			instance = new MyMediaPlayHelperAsync();
		}
		return instance;
	}

	public void playMusic(String url, final PlayCompletion completion, final PlayStart start) {
		release(mediaPlayer);
		final MediaPlayer player = new MediaPlayer();
		mediaPlayer = player;
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				start.onStart1();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				release(mp);
				completion.onCompletion1();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				release(mp);
				completion.onCompletion1();
				return true;
			}
		});
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			release(player);
			completion.onCompletion1();
		}
	}

	private void release(MediaPlayer player) {
		if (player != null) {
			player.release();
			// Clears the field only while it still points at this player, so a late callback from
			// an old player cannot null out a newer one.
			if (player == mediaPlayer) {
				mediaPlayer = null;
			}
		}
	}
}
