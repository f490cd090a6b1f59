/*
 * Thread with its own Looper that owns the DecodeHandler. run creates the handler on this thread
 * and then opens a latch; getHandler waits on it, so main-thread callers get a usable handler even
 * when they ask right after start. The constructor builds the zxing hint map once from the base
 * hints, the formats and the character set.
 */
package com.zf.myzxing.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.zf.myzxing.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：有自己的 Looper，预览帧在这里解码，不占主线程。
 */
final class DecodeThread extends Thread {

	private final CaptureActivityHandler captureHandler;
	private final CameraManager cameraManager;
	private final Map<DecodeHintType, Object> hints;
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(CaptureActivityHandler captureHandler, CameraManager cameraManager,
			Collection<BarcodeFormat> decodeFormats, Map<DecodeHintType, ?> baseHints, String characterSet) {
		this.captureHandler = captureHandler;
		this.cameraManager = cameraManager;
		// A fresh EnumMap leaves the caller's map untouched; POSSIBLE_FORMATS and CHARACTER_SET
		// set below override any copied entries.
		hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (baseHints != null) {
			hints.putAll(baseHints);
		}
		// 没有指定格式时只识别二维码
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = EnumSet.of(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
	}

	Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException e) {
			// 不会发生
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		// Created after Looper.prepare so the handler binds to this thread's looper.
		handler = new DecodeHandler(captureHandler, cameraManager, hints);
		handlerInitLatch.countDown();
		// Blocks until DecodeHandler quits the looper.
		Looper.loop();
	}
}
