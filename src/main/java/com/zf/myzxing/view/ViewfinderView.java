/*
 * Draws the scanner overlay on the preview: a centered square frame whose side is five eighths of
 * the view's shorter side, a translucent mask around it, green corner marks and a gradient line
 * that moves down the frame and wraps to the top. Each draw schedules the next 20 ms later over
 * the frame area only, so the animation runs on its own once setCameraManager has been called;
 * until then nothing is drawn or scheduled.
 */
package com.zf.myzxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zf.myzxing.camera.CameraManager;

/**
 * 盖在相机预览上的取景框：框外半透明遮罩，四个角标，一条上下移动的扫描线。
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 20L;
	/**
	 * Alpha 0x60, about 38% opaque black.
	 */
	private static final int MASK_COLOR = 0x60000000;
	private static final int CORNER_COLOR = 0xFF1AAD19;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CameraManager cameraManager;
	private Bitmap lineBitmap;
	private int lineTop;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (cameraManager == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		// A 1080 by 1920 view gives side 675 and a frame from (202, 622) to (877, 1297).
		int side = Math.min(width, height) * 5 / 8;
		Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

		paint.setShader(null);
		paint.setColor(MASK_COLOR);
		// Four bands cover everything outside the frame without overlapping it.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		// For side 675 the arms are 67 pixels long and max(4, 8) = 8 thick; each corner is two
		// rectangles meeting at the frame's outer corner.
		int corner = side / 10;
		int thick = Math.max(4, side / 80);
		paint.setColor(CORNER_COLOR);
		canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
		canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

		if (side > 0) {
			// Rebuilt when the frame width changes, such as after a resize; the old bitmap is
			// recycled first.
			if (lineBitmap == null || lineBitmap.getWidth() != side) {
				recycleLineDrawable();
				lineBitmap = makeLine(side, thick);
			}
			// Wraps to the top when the line would leave the frame, which also places it on the
			// first draw while lineTop is still 0 above the frame.
			if (lineTop < frame.top || lineTop > frame.bottom - thick) {
				lineTop = frame.top;
			}
			canvas.drawBitmap(lineBitmap, frame.left, lineTop, null);
			// Step per frame is max(2, side/100): 6 pixels for side 675, about 300 pixels a second
			// at 20 ms per frame.
			lineTop += Math.max(2, side / 100);
		}
		// Only the frame region is redrawn; the mask outside it keeps its last drawing.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/**
	 * 重新画取景框
	 */
	public void drawViewfinder() {
		invalidate();
	}

	/**
	 * 释放扫描线的图片
	 */
	public void recycleLineDrawable() {
		if (lineBitmap != null) {
			// With the field null, the next onDraw builds a new line bitmap.
			lineBitmap.recycle();
			lineBitmap = null;
		}
	}

	private static Bitmap makeLine(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint linePaint = new Paint();
		// Horizontal gradient from transparent to green to transparent, so the line fades out at
		// both ends.
		linePaint.setShader(new LinearGradient(0, 0, width, 0, new int[] { Color.TRANSPARENT, CORNER_COLOR,
				Color.TRANSPARENT }, null, Shader.TileMode.CLAMP));
		new Canvas(bitmap).drawRect(0, 0, width, height, linePaint);
		return bitmap;
	}
}
