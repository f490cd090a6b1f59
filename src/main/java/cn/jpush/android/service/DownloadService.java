/*
 * Runs push-triggered downloads on an IntentService worker: onHandleIntent reads a serialized
 * PushMessage from the intent, checks external storage, queues the message in the static
 * pendingTasks queue, decides whether the next queued task may be dispatched, and hands the work
 * to a DownloadTask with a DownloadCallback. Static helpers then show progress, result and
 * completion notifications through the notificationManager and layout resource ids that onCreate
 * sets, so they rely on onCreate having run. dispatchPending drains the shared queue, restarting
 * flagged messages and keeping the rest.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.ResourceIds;
import cn.jpush.android.api.PushNotifier;
import cn.jpush.android.data.DownloadPushMessage;
import cn.jpush.android.data.DownloadReporter;
import cn.jpush.android.data.FileDownloadMessage;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.helpers.PushCallbackHelper;
import cn.jpush.android.helpers.PushConditionChecker;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PushIntentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 下载服务
 * 
 */
public class DownloadService extends IntentService {

	/**
	 * Set in onCreate and used by every notification method, including the static ones through the
	 * service argument.
	 */
	NotificationManager notificationManager;
	/**
	 * Pre-Honeycomb progress notification, built on the first update and reused so later updates
	 * replace it.
	 */
	Notification notification;
	
	/**
	 * RemoteViews自定义通知栏
	 */
	private RemoteViews remoteViews;
	/**
	 * Resource ids found in onCreate; a layoutId above 0 switches progress display to the custom
	 * RemoteViews layout, while 0 or null keeps the standard title and text.
	 */
	private Integer titleViewId = 0;
	private Integer progressBarId = 0;
	private Integer iconViewId = 0;
	private Integer percentViewId = 0;
	private Integer layoutId = 0;

	/** 下载任务共享的数据 */
	private static Bundle sharedExtras;
	/**
	 * Overwritten by each intent; IntentService handles intents one at a time on its worker
	 * thread.
	 */
	PushMessage currentTask;
	/** 待处理的下载队列 */
	public static ConcurrentLinkedQueue<PushMessage> pendingTasks;
	/** 消息异步handler */
	Handler messageHandler;
	/** 下载异步handler */
	private DownloadStateHandler stateHandler;

	public DownloadService() {
		super(strings[8]);
		this.messageHandler = new MessageHandler(this);
	}

	/**
	 * 派发待处理的下载任务
	 */
	public static void dispatchPending(final Context context) {
		final int size = pendingTasks.size();
		new StringBuilder(strings[10]).append(size);
		Logger.debug();
		// Unflagged messages are held aside and re-offered after the loop; offering them inside it
		// would make poll return them again and never end.
		final ArrayList<PushMessage> trashCan = new ArrayList<PushMessage>();
		while (true) {
			final PushMessage pending = pendingTasks.poll();
			if (pending == null) {
				break;
			}

			// Flagged messages leave the queue and are restarted through ServiceInterface;
			// onHandleIntent re-queues them when the download begins again.
			if (pending.shouldDispatch) {
				new StringBuilder(strings[9]).append(pending.messageId);
				Logger.debug();
				ServiceInterface.startDownload(context, pending);
			} else {
				Logger.verbose();
				trashCan.add(pending);
			}
		}

		for (final PushMessage pushMessage : trashCan) {
			pendingTasks.offer(pushMessage);
		}
	}

	/**
	 * 显示进度通知
	 */
	final void showProgressNotification(final PushMessage message,
			final int notificationId, final long current, final long total) {
		final NotificationManager nm = notificationManager;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// The builder is created once and reused, so every progress call for the service
			// updates the same ongoing notification.
			if (notificationBuilder == null) {
				notificationBuilder = new Notification.Builder(getApplicationContext())
						.setSmallIcon(android.R.drawable.stat_sys_download)
						.setWhen(System.currentTimeMillis())
						.setDefaults(Notification.DEFAULT_LIGHTS).setOngoing(true);
				// 初始化跳转至空白的intent
				final Intent noopIntent = new Intent();
				// An empty intent gives a content intent that opens nothing; FLAG_UPDATE_CURRENT
				// reuses any PendingIntent already holding this request code.
				final PendingIntent launchIntent = PendingIntent.getActivity(
						getApplicationContext(), notificationId, noopIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notificationBuilder.setContentIntent(launchIntent);
			}
			final String title = message.title;
			String text = strings[7];
			// Float division avoids integer truncation: 512 of 2048 bytes gives 25. With total 0,
			// as in the initial 0/0 call, the division is NaN, which casts to 0.
			final int progress = (int) (((float) current / (float) total) * 100f);
			// The percentage is appended only when the total size is known.
			if (total > 0) {
				text = text + progress + "";
			}

			if (layoutId != null && layoutId > 0) {
				// Title and icon are set only when the views are first built; later calls update
				// just the percent text and the 0-100 progress bar.
				if (remoteViews == null) {
					remoteViews = new RemoteViews(getPackageName(), layoutId);
					remoteViews.setTextViewText(titleViewId, title);
					remoteViews.setImageViewResource(iconViewId, ResourceIds.notificationIcon);
				}
				remoteViews.setTextViewText(percentViewId, progress + "");
				remoteViews.setProgressBar(progressBarId, 100, progress, false);
				notificationBuilder.setContent(remoteViews);
			} else {
				// 更新发送给NotificationManager的PendingIntent
				final Intent notificationIntent = new Intent();
				final PendingIntent launchIntent = PendingIntent.getActivity(
						getApplicationContext(), notificationId, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notificationBuilder.setContentTitle(title).setContentText(text)
						.setContentIntent(launchIntent);
			}

			// Notifying with the same id replaces the earlier progress notification instead of
			// adding another.
			nm.notify(notificationId, notificationBuilder.getNotification());
		} else {
			if (notification == null) {
				notification = new Notification();
				notification.icon = android.R.drawable.stat_sys_download;
				notification.when = System.currentTimeMillis();
				notification.flags = Notification.FLAG_ONGOING_EVENT;
				notification.defaults = Notification.DEFAULT_LIGHTS;
				// 初始化跳转至空白的intent
				final Intent noopIntent = new Intent();
				final PendingIntent launchIntent = PendingIntent.getActivity(
						getApplicationContext(), notificationId, noopIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = launchIntent;
			}

			final String title = message.title;
			String text = strings[7];
			// Same percentage rule as the Builder path, including 0 for a zero total.
			final int progress = (int) (((float) current / (float) total) * 100f);
			if (total > 0) {
				text = text + progress + "";
			}
			if (layoutId != null && layoutId > 0) {
				if (remoteViews == null) {
					remoteViews = new RemoteViews(getPackageName(), layoutId);
					remoteViews.setTextViewText(titleViewId, title);
					remoteViews.setImageViewResource(iconViewId, ResourceIds.notificationIcon);
				}
				remoteViews.setTextViewText(percentViewId, progress + "");
				remoteViews.setProgressBar(progressBarId, 100, progress, false);
				notification.contentView = remoteViews;
			} else {
				// 更新发送给NotificationManager的PendingIntent
				final Intent notificationIntent = new Intent();
				final PendingIntent launchIntent = PendingIntent.getActivity(
						getApplicationContext(), notificationId, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(this, title, text, launchIntent);
			}

			nm.notify(notificationId, notification);
		}
	}

	/**
	 * Created lazily by the first Honeycomb-or-later progress update and kept for later ones.
	 */
	private Notification.Builder notificationBuilder;
	/**
	 * 显示消息通知
	 */
	final void showNotification(final PushMessage pushMsg,
			final boolean silent) {
		final boolean isPrivate = pushMsg.isPrivate();
		final Intent intent;
		boolean addActions = false;
		// Non-silent app messages go to PushReceiver with the message attached and get action
		// buttons, and actionInfo is set from isPrivate; other messages use the intent from
		// PushIntentUtil.
		if (pushMsg.isAppMessage() && !silent) {
			intent = new Intent();
			intent.putExtra(strings[3], pushMsg);
			intent.setClass(getApplicationContext(), PushReceiver.class);
			intent.setAction(strings[11]);
			addActions = true;
			pushMsg.actionInfo = pushMsg.isPrivate() ? 
					strings[13] : strings[12];
		} else {
			intent = PushIntentUtil.buildIntent(
					getApplicationContext(), pushMsg, false);
		}

		// This passes 0 as the second argument, while onHandleIntent passes 1 for the progress
		// notification id.
		final int notificationId = PushNotifier.getNotificationId(pushMsg, 0);
		final Notification notification = PushNotifier.buildNotification(
				getApplicationContext(), notificationId, intent,
				pushMsg, isPrivate, addActions);
		// A null result is only logged; no notification is posted.
		if (notification != null) {
			notificationManager.notify(notificationId, notification);
		} else {
			Logger.error();
		}
	}

	/**
	 * 显示下载结果通知
	 */
	static void showResultNotification(final DownloadService service,
			final int notificationId, final PushMessage message, final int resultCode) {
		// Code 0 and silent downloads show nothing; of the rest, only codes 1, 2 and 3 produce a
		// notification.
		if (resultCode == 0) {
			return;
		}
		if (!message.isSilentDownload()) {
			int flags = Notification.FLAG_INSISTENT;
			final String text;
			// Codes 2 and 3 keep FLAG_INSISTENT; code 1 switches to FLAG_ONGOING_EVENT.
			if (2 == resultCode) {
				text = strings[2];
			} else if (3 == resultCode) {
				text = strings[1];
			} else {
				if (1 != resultCode) {
					return;
				}
				text = strings[0];
				flags = Notification.FLAG_ONGOING_EVENT;
			}
			final String title = message.title;
			final Intent intent = new Intent();
			// For retryable codes, tapping restarts the download: the intent targets this service,
			// carries the message with downloadStatus reset to -1, and reaches onHandleIntent
			// again. Otherwise the intent is empty.
			if (DownloadTask.canRetry(resultCode)) {
				intent.setClass(service.getApplicationContext(), DownloadService.class);
				message.downloadStatus = -1;
				intent.putExtra(strings[3], message);
			}
			final PendingIntent launchIntent = PendingIntent.getService(
					service, notificationId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			final Notification resultNotification;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				resultNotification = new Notification.Builder(service.getApplicationContext())
						.setContentTitle(title).setContentText(text)
						.setContentIntent(launchIntent).setWhen(System.currentTimeMillis())
						.setSmallIcon(android.R.drawable.stat_sys_download_done).getNotification();
				// Replaces whatever flags the builder set with the chosen ones.
				resultNotification.flags = flags;
			} else {
				resultNotification = new Notification();
				resultNotification.icon = android.R.drawable.stat_sys_download_done;
				resultNotification.when = System.currentTimeMillis();
				resultNotification.flags = flags;
				resultNotification.setLatestEventInfo(service.getApplicationContext(), title, text, launchIntent);
			}
			service.notificationManager.notify(notificationId, resultNotification);
		}
	}

	/**
	 * 下载完成后的处理
	 */
	static void handleDownloadComplete(final DownloadService service, final PushMessage message) {
		// Silent downloads are finished by PushIntentUtil with no notification or report here.
		if (message.isSilentDownload()) {
			PushIntentUtil.finishSilentDownload(service.getApplicationContext(), message);
			return;
		}
		final boolean appMessage = message.isAppMessage();
		String packageName = "";
		final String path;
		// The path depends on message type; any other type gets an empty path and ends in the
		// debug branch below.
		if (appMessage) {
			path = ((DownloadPushMessage) message).apkPath;
		} else if (message.isFileMessage()) {
			path = ((FileDownloadMessage) message).filePath;
		} else {
			path = "";
		}
		if (message.isAppMessage() && !TextUtils.isEmpty(path)) {
			final DownloadPushMessage appDownload = (DownloadPushMessage) message;
			// strings[5] is the default tag when the message carries no download tag.
			final String tag = appDownload.hasDownloadTag ? appDownload.downloadTag : strings[5];
			PackageInfo info = null;
			// If the archive can't be read, the error is logged and packageName stays empty, so
			// the report falls back to defaultPackage when one is set.
			try {
				info = service.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_CONFIGURATIONS);
			} catch (Exception e) {
				Logger.logException();
			}
			if (info != null) {
				packageName = info.packageName;
			}
			DownloadReporter.report(service, message,
					TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appDownload.defaultPackage)
							? appDownload.defaultPackage : packageName, tag);
			// When the condition is not met, the message's own flags choose notifying, opening the
			// file, both or neither, and the method returns; when it is met, the notification is
			// built through the silent path, with no PushReceiver intent or action buttons.
			if (!PushConditionChecker.isSatisfied(appDownload.conditionKey, appDownload.conditionValue,
					service.getApplicationContext())) {
				if (appDownload.notifyOnComplete) {
					service.showNotification(message, false);
				}
				if (appDownload.openOnComplete) {
					PushIntentUtil.openDownloadedFile(service.getApplicationContext(), path);
				}
				if (!appDownload.notifyOnComplete && !appDownload.openOnComplete) {
					Logger.debug();
				}
				return;
			}
			service.showNotification(message, true);
		} else {
			// File messages with a path get a normal notification; anything else only logs the
			// path.
			if (message.isFileMessage() && !TextUtils.isEmpty(path)) {
				service.showNotification(message, false);
				return;
			}
			new StringBuilder(strings[6]).append(path);
			Logger.debug();
		}
	}

	public static boolean hasPendingTasks() {
		return DownloadService.pendingTasks.size() > 0;
	}

	@Override
	public void onCreate() {
		Logger.debug();
		super.onCreate();
		// The handler receives the empty message 0 that onHandleIntent sends when external storage
		// is unavailable.
		this.stateHandler = new DownloadStateHandler(this, getApplicationContext());
		notificationManager = (NotificationManager) getSystemService(strings[20]);
		// Static, so one Bundle is shared by every service instance in the process and passed to
		// every DownloadTask.
		if (DownloadService.sharedExtras == null) {
			DownloadService.sharedExtras = new Bundle();
		}
		
		try {
			// Lookups run only while layoutId is still 0; any exception is logged so the service
			// still starts and uses the standard notification.
			if (layoutId == 0) {  
				final HashMap<String, Integer> contentViewDatas = PushNotifier.getResourceIds(
						strings[15], 
						new String[] { strings[14] });

				if (contentViewDatas.size() > 0) {
					// A missing key makes get return null, which the null checks on layoutId in
					// showProgressNotification treat as no custom layout.
					layoutId = contentViewDatas.get(strings[14]);
				}
				
				HashMap<String, Integer> contentDatas = PushNotifier.getResourceIds(
						strings[17], 
						new String[] { strings[18], 
								strings[16], 
								strings[19], 
								strings[21] });
				
				if (contentDatas.size() > 0) {
					// If one of these keys is missing its field becomes null, while the others
					// still get their ids.
					titleViewId = contentDatas.get(strings[18]);
					progressBarId = contentDatas.get(strings[16]);
					iconViewId = contentDatas.get(strings[19]);
					percentViewId = contentDatas.get(strings[21]);
				}
			}
		} catch (Exception e) {
			Logger.logException();
		}
	}

	@Override
	public void onDestroy() {
		Logger.debug();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		Logger.debug();
		// strings[3] is the same extra key that showNotification and showResultNotification use to
		// attach the message.
		currentTask = (PushMessage) intent
				.getSerializableExtra(strings[3]);
		if (currentTask == null) {
			Logger.warn();
			return;
		}
		/* 检查外部存储状态 */
		final boolean ok = 
				Environment.getExternalStorageState().equals(strings[4]);
		
		// Without usable external storage the task is neither queued nor started; only the state
		// handler is told.
		if (!ok) {
			Logger.warn();
			stateHandler.sendEmptyMessage(0);
			return;
		}
		
		if (currentTask.canceled) {
			Logger.debug();
			return;
		}
		// When reporting is enabled, action code 1012 is sent for the message id before the task
		// is queued.
		if (currentTask.reportEnabled) {
			PushCallbackHelper.reportAction(
					currentTask.messageId, 
					1012, 
					this);
		}
		// The contains check keeps a retried message from being queued twice.
		if (!pendingTasks.contains(currentTask)) {
			pendingTasks.offer(currentTask);
		}
		final int notificationId = PushNotifier.getNotificationId(currentTask, 1);
		final PushMessage message = currentTask;
		
		// Silent and file messages always allow dispatching the next task; app messages allow it
		// only when their condition is met, and otherwise first get a 0/0 progress notification.
		// Non-silent messages of any other type leave it false.
		boolean dispatchNext = false;
		if (!message.isSilentDownload()) {
			if (message.isAppMessage()) {
				final DownloadPushMessage adMessage = (DownloadPushMessage) message;
				if (!PushConditionChecker.isSatisfied(adMessage.conditionKey, adMessage.conditionValue, this)) {
					dispatchNext = false;
				} else {
					dispatchNext = true;
				}

				if (!dispatchNext) {
					showProgressNotification(message, notificationId, 0L, 0L);
				}
			}
			if (message.isFileMessage()) {
				dispatchNext = true;
			}
		} else {
			dispatchNext = true;
		}
		
		// Runs the download on the worker thread at minimum priority.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		// The task object is not kept; the callback carries dispatchNext and the notification id.
		new DownloadTask(
				DownloadService.this, 
				currentTask, 
				DownloadService.sharedExtras, 
				new DownloadCallback(this, dispatchNext, notificationId), 
				3000);
	}
		
	static final String[] strings;

	// 解码字符串表
	static {
		// Runs once at class load: each pass XORs the pending string's characters with a key
		// picked by position modulo 5 and interns it, while k steps from -1 to 20 to fill slots 0
		// to 21 in order.
		final String[] s = new String[22];
		String o = "";
		int k = -1;
		int i = 0;
		m: while (true) {
			final char[] b = o.toCharArray();
			final int length = b.length;
			int offset = 0;
			boolean decode = length <= 1;
			while (true) {
				if (decode) {
					int count = offset;
					while (true) {
						final char c = b[offset];
						final int slot = count % 5;
						b[offset] = (char) (c ^ (slot == 0 ? 123 : (slot == 1 ? 46
								: (slot == 2 ? 82 : (slot == 3 ? 120 : 26)))));
						count++;
						if (length != 0) {
							break;
						}
						offset = length;
					}
					offset = count;
					decode = false;
					continue;
				}
				if (length <= offset) {
					final String f = new String(b).intern();
					switch (k) {
					case 0:
						s[i] = f;
						k = 1;
						o = "";
						i = 2;
						break;
					case 1:
						s[i] = f;
						k = 2;
						o = "";
						i = 3;
						break;
					case 2:
						s[i] = f;
						k = 3;
						o = "";
						i = 4;
						break;
					case 3:
						s[i] = f;
						k = 4;
						o = "";
						i = 5;
						break;
					case 4:
						s[i] = f;
						k = 5;
						o = "";
						i = 6;
						break;
					case 5:
						s[i] = f;
						k = 6;
						o = "";
						i = 7;
						break;
					case 6:
						s[i] = f;
						k = 7;
						o = "";
						i = 8;
						break;
					case 7:
						s[i] = f;
						k = 8;
						o = "";
						i = 9;
						break;
					case 8:
						s[i] = f;
						k = 9;
						o = "";
						i = 10;
						break;
					case 9:
						s[i] = f;
						k = 10;
						o = "";
						i = 11;
						break;
					case 10:
						s[i] = f;
						k = 11;
						o = "";
						i = 12;
						break;
					case 11:
						s[i] = f;
						k = 12;
						o = "";
						i = 13;
						break;
					case 12:
						s[i] = f;
						k = 13;
						o = "";
						i = 14;
						break;
					case 13:
						s[i] = f;
						k = 14;
						o = "";
						i = 15;
						break;
					case 14:
						s[i] = f;
						k = 15;
						o = "";
						i = 16;
						break;
					case 15:
						s[i] = f;
						k = 16;
						o = "";
						i = 17;
						break;
					case 16:
						s[i] = f;
						k = 17;
						o = "";
						i = 18;
						break;
					case 17:
						s[i] = f;
						k = 18;
						o = "";
						i = 19;
						break;
					case 18:
						s[i] = f;
						k = 19;
						o = "";
						i = 20;
						break;
					case 19:
						s[i] = f;
						k = 20;
						o = "";
						i = 21;
						break;
					case 20:
						s[i] = f;
						break m;
					default:
						s[i] = f;
						k = 0;
						o = "";
						i = 1;
						break;
					}
					break;
				}
				decode = true;
			}
		}
		strings = s;
		// Created in the same static block, so the queue exists before any static method such as
		// dispatchPending or hasPendingTasks can run.
		pendingTasks = new ConcurrentLinkedQueue<PushMessage>();
	}

}
