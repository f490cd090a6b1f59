/*
 * Wraps android.hardware.Camera for scanning: openDriver opens the default camera, binds the
 * preview surface, rotates the display, turns on continuous autofocus when supported and records
 * the preview size. startPreview must follow openDriver before requestPreviewFrame has any effect,
 * and each request arms a one-shot callback that sends a single frame to the given Handler. The
 * public methods except buildLuminanceSource are synchronized on this manager; closeDriver stops
 * the preview and releases the camera so openDriver can open it again.
 */
package com.zf.myzxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理：打开后置相机、预览、闪光灯，并按需取一帧预览画面交给解码线程。
 */
public final class CameraManager {

	private final Context context;
	private Camera camera;
	/**
	 * Frame width and height as the camera delivers them; display rotation does not change them.
	 */
	private Point previewSize;
	private boolean previewing;
	/**
	 * Target for the next frame; null when no frame is requested, which makes the callback drop
	 * the frame.
	 */
	private Handler previewHandler;
	private int previewMessage;
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera theCamera) {
			// Read into a local because the callback runs without the manager's lock while
			// requestPreviewFrame and stopPreview can change the field.
			Handler handler = previewHandler;
			if (handler != null && previewSize != null) {
				handler.obtainMessage(previewMessage, previewSize.x, previewSize.y, data).sendToTarget();
				// Cleared after sending so one request yields at most one message.
				previewHandler = null;
			}
		}
	};

	public CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * 打开相机并把预览输出到 holder
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		Camera theCamera = camera;
		if (theCamera == null) {
			theCamera = Camera.open();
			if (theCamera == null) {
				throw new IOException("没有可用的后置相机");
			}
			camera = theCamera;
		}
		theCamera.setPreviewDisplay(holder);
		// 界面是竖屏，相机画面是横的
		theCamera.setDisplayOrientation(90);
		Camera.Parameters parameters = theCamera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			// Written back only when supported; setParameters can throw on a mode the camera
			// rejects.
			theCamera.setParameters(parameters);
		}
		// Read from fresh parameters after the focus update.
		Camera.Size size = theCamera.getParameters().getPreviewSize();
		previewSize = new Point(size.width, size.height);
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			// Stopping first also clears the previewing flag and any pending frame target.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.stopPreview();
			// Dropping the target keeps a frame captured around the stop from being sent.
			previewHandler = null;
			previewing = false;
		}
	}

	/**
	 * 开关闪光灯（相机不支持常亮模式时什么也不做）
	 */
	public synchronized void setTorch(boolean on) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
		List<String> flashModes = parameters.getSupportedFlashModes();
		if (flashModes != null && flashModes.contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}

	/**
	 * 取下一帧预览画面，作为 message 发给 handler（arg1 宽，arg2 高，obj 为 NV21 数据）
	 */
	public synchronized void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			// One-shot: the camera delivers one frame and removes the callback, so the receiver
			// must request the next.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * 整帧画面的亮度数据，扫描框外的二维码也能识别
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// No crop and no mirroring: the luminance area is the whole frame from (0,0).
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}
}
