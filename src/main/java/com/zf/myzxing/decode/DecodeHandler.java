/*
 * Handler on the decode thread's looper: each R.id.decode frame becomes a zxing decode attempt,
 * answered to CaptureActivityHandler with decode_succeeded carrying the Result or decode_failed.
 * R.id.quit stops the looper, and the running flag makes any message handled after that do
 * nothing.
 */
package com.zf.myzxing.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lorraria.epark.R;
import com.zf.myzxing.camera.CameraManager;

import java.util.Map;

/**
 * 在解码线程里把一帧预览画面交给 zxing，结果发回 CaptureActivityHandler。
 */
final class DecodeHandler extends Handler {

	private final CaptureActivityHandler captureHandler;
	private final CameraManager cameraManager;
	private final MultiFormatReader multiFormatReader;
	private boolean running = true;

	/**
	 * Hints are set once; the same reader serves every frame.
	 */
	DecodeHandler(CaptureActivityHandler captureHandler, CameraManager cameraManager, Map<DecodeHintType, Object> hints) {
		this.captureHandler = captureHandler;
		this.cameraManager = cameraManager;
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		if (!running) {
			return;
		}
		if (message.what == R.id.decode) {
			// arg1 and arg2 carry the frame width and height from CameraManager's callback.
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			running = false;
			Looper.myLooper().quit();
		}
	}

	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(cameraManager.buildLuminanceSource(data, width, height)));
		try {
			// decodeWithState uses the hints already set instead of reloading them per frame.
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// 这一帧里没有二维码
		} finally {
			// Clears the reader's state so one frame does not affect the next.
			multiFormatReader.reset();
		}
		if (rawResult != null) {
			Message.obtain(captureHandler, R.id.decode_succeeded, rawResult).sendToTarget();
		} else {
			Message.obtain(captureHandler, R.id.decode_failed).sendToTarget();
		}
	}
}
