/*
 * Main-thread Handler that runs the scan loop. Each frame goes to the decode thread's handler
 * under R.id.decode; a decode_failed reply requests the next frame, while decode_succeeded stops
 * the loop and hands the result to CaptureActivity. A restart_preview message resumes scanning
 * after a success, and quitSynchronously stops the camera and the decode thread.
 */
package com.zf.myzxing.decode;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.lorraria.epark.R;
import com.zf.myzxing.CaptureActivity;
import com.zf.myzxing.camera.CameraManager;

import java.util.Collection;
import java.util.Map;

/**
 * 扫码界面主线程上的调度：开预览，一帧一帧地交给解码线程，识别成功后交给 CaptureActivity.handleDecode。
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * PREVIEW: a frame is being captured or decoded; SUCCESS: waiting for a restart; DONE: shut
	 * down, restarts ignored.
	 */
	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private final CameraManager cameraManager;
	private State state;

	public CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
			Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
		this.activity = activity;
		this.cameraManager = cameraManager;
		decodeThread = new DecodeThread(this, cameraManager, decodeFormats, baseHints, characterSet);
		decodeThread.start();
		// Starting in SUCCESS lets the restartPreviewAndDecode call below pass its check.
		state = State.SUCCESS;
		cameraManager.startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			state = State.SUCCESS;
			// No frame is requested here, so scanning pauses until restart_preview arrives.
			activity.handleDecode((Result) message.obj, null, 1.0f);
		} else if (message.what == R.id.decode_failed) {
			// 这一帧没有识别出来，取下一帧
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	public void quitSynchronously() {
		state = State.DONE;
		cameraManager.stopPreview();
		// getHandler blocks until the decode thread's handler exists.
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			// Waits at most half a second for the decode looper to stop.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// 继续退出
		}
		// Drops replies still queued so handleDecode is not called after shutdown.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		// Ignored while a frame is pending or after quit, so a second request does not start
		// alongside one in flight.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			activity.drawViewfinder();
		}
	}
}
