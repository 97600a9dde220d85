/*
 * Starts the microphone recording into an AMR-NB file and hands the running MediaRecorder to the
 * caller, who stops and releases it.
 */
package com.ralsarex.mobile72.gsnew.utils;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 语音录制：聊天和发动态都把麦克风录成 AMR 文件。
 */
public class VoiceRecorder {

	/**
	 * 开始录音到 file；录不了时返回 null。
	 */
	public static MediaRecorder startAmr(File file) {
		MediaRecorder recorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, output format, encoder, output file,
			// prepare, start; a wrong order throws IllegalStateException, caught below as a
			// RuntimeException.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			return recorder;
		} catch (IOException e) {
			L.e(VoiceRecorder.class, "record failed: " + e);
		} catch (RuntimeException e) {
			L.e(VoiceRecorder.class, "record failed: " + e);
		}
		// Releases the native recorder after any failure, so a null result leaves nothing for the
		// caller to release.
		recorder.release();
		return null;
	}
}
