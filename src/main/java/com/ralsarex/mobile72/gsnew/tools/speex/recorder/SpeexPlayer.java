/*
 * Plays one audio file with MediaPlayer on the player's own thread. A static slot, sPlaying,
 * guarded by sLock, holds the current player, so starting a new one first stops the old one. run
 * polls every 100 ms until playback ends or the stop flag is set, then releases the MediaPlayer
 * and clears the slot if it still points to this player.
 */
package com.ralsarex.mobile72.gsnew.tools.speex.recorder;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 语音播放：在自己的线程里播放一个语音文件，播放期间 isAlive() 为 true。
 * 同一时间只播放一条语音，endPlay() 停止正在播放的那一条。
 */
public class SpeexPlayer extends Thread {

	private static final Object sLock = new Object();

	private static SpeexPlayer sPlaying;

	private final String mFileName;

	private volatile boolean mStopped = false;

	public SpeexPlayer(String fileName) {
		mFileName = fileName;
	}

	/**
	 * 开始播放（先停止正在播放的语音）
	 */
	public void startPlay() {
		synchronized (sLock) {
			if (sPlaying != null && sPlaying != this) {
				sPlaying.stopPlaying();
			}
			sPlaying = this;
		}
		// A Thread can be started only once, so calling startPlay a second time on the same
		// instance throws IllegalThreadStateException.
		start();
	}

	/**
	 * 停止正在播放的语音
	 */
	public void endPlay() {
		synchronized (sLock) {
			if (sPlaying != null) {
				sPlaying.stopPlaying();
				sPlaying = null;
			}
		}
	}

	private void stopPlaying() {
		mStopped = true;
		// The interrupt wakes the 100 ms sleep, so the loop ends at once instead of after the next
		// poll.
		interrupt();
	}

	@Override
	public void run() {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(mFileName);
			player.prepare();
			player.start();
			while (!mStopped && player.isPlaying()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					break;
				}
			}
			player.stop();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			player.release();
			synchronized (sLock) {
				// A newer player may already own the slot, so it is cleared only when it still
				// holds this instance.
				if (sPlaying == this) {
					sPlaying = null;
				}
			}
		}
	}
}
