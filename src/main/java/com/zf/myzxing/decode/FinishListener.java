/*
 * Finishes the given activity whether its dialog is dismissed by a button or cancelled, so the
 * scan screen closes after a camera error alert.
 */
package com.zf.myzxing.decode;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 相机出错的提示框关闭时结束扫码界面。
 */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	private final Activity activityToFinish;

	public FinishListener(Activity activityToFinish) {
		this.activityToFinish = activityToFinish;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		activityToFinish.finish();
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		activityToFinish.finish();
	}
}
