/*
 * Handles the broadcasts that drive the push client: boot-time or restart requests that start the
 * push service, package add and remove events, finished downloads, incoming push messages, toast
 * and forward requests, and connectivity changes. onReceive reads the intent's action and compares
 * it, by exact match, prefix or case-insensitive match, with entries of the static strings table,
 * then passes work to ServiceInterface, PushCallbackHelper, PushConditionChecker, PushIntentUtil
 * and the download classes. The table is filled once by the static initializer before any receive
 * call, and every log tag, action and extra key is read from it by index. Connectivity handling
 * also writes the shared flag DownloadTask.networkConnected, which the download code sees.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.ResourceIds;
import cn.jpush.android.api.PushNotifier;
import cn.jpush.android.data.DownloadPushMessage;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.data.PushReporter;
import cn.jpush.android.data.ReceivedMessage;
import cn.jpush.android.helpers.PushCallbackHelper;
import cn.jpush.android.helpers.PushConditionChecker;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PushIntentUtil;
import cn.jpush.android.util.StringUtils;
import cn.jpush.android.util.SystemUtil;

import java.io.File;

public class PushReceiver extends BroadcastReceiver {
	/**
	 * Filled exactly once by the static initializer with STRINGS_SIZE entries; every lookup below
	 * uses a fixed index, so the order of entries must not change.
	 */
	private static String[] strings;
	private static final int STRINGS_SIZE = 51;
static {
	// Each pass turns the current encoded text into one interned string and stores it at the next
	// index; the loop stops once stringsCount equals STRINGS_SIZE.
	String string = "";
	String[] strings = new String[STRINGS_SIZE];
	int stringsCount = 0;
	while (true) {
		char[] charArray = string.toCharArray();
		int arraySize = charArray.length;
		// each character is XOR-ed with a key that cycles every five positions
		int i = 0;
		do {
			char cha = charArray[i];
			byte b;
			switch (i % 5) {
			case 0:
				b = 67;
				break;
			case 1:
				b = 18;
				break;
			case 2:
				b = 3;
				break;
			case 3:
				b = 93;
				break;
			default:
				b = 70;
				break;
			}
			charArray[i] = (char) (cha ^ b);
			i++;
		} while (i < arraySize);
		// Interning makes equal table entries share one instance.
		String resultString=new String(charArray).intern();
		switch (stringsCount - 1) {
		case 0:
			strings[stringsCount++]=resultString;
			string = "";
			break;
		case 1:
			strings[stringsCount++]=resultString;
			string = "";
			break;
		case 2:
			strings[stringsCount++]=resultString;
			string = "";
			break;
		case 3:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 4:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 5:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 6:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 7:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 8:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 9:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 10:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 11:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 12:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 13:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 14:
			strings[stringsCount++]=resultString;
			string = "";
			break;
		case 15:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 16:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 17:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 18:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 19:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 20:
			strings[stringsCount++]=resultString;
			string = "";
			break;
		case 21:
			strings[stringsCount++]=resultString;
			string = "";
			break;
		case 22:
			strings[stringsCount++]=resultString;
			string = "";
			break;
		case 23:
			strings[stringsCount++]=resultString;
			string = "";
			break;
		case 24:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 25:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 26:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 27:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 28:
			strings[stringsCount++]=resultString;
			string = "";
			break;
		case 29:
			strings[stringsCount++]=resultString;
			string = "";
			break;
		case 30:
			strings[stringsCount++]=resultString;
			string = "";
			break;
		case 31:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 32:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 33:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 34:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 35:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 36:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 37:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 38:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 39:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 40:
			strings[stringsCount++]=resultString;
			string = "";
			break;
		case 41:
			strings[stringsCount++]=resultString;
			string = "";
			break;
		case 42:
			strings[stringsCount++]=resultString;
			string = "";
			break;
		case 43:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 44:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 45:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		case 46:
			strings[stringsCount++]=resultString;
			string = "";
			break;
		case 47:
			strings[stringsCount++]=resultString;
			string = "";
			break;
		case 48:
			strings[stringsCount++]=resultString;
			string = "";
			break;
		case 49:
			strings[stringsCount++]=resultString;
			break;
		default:
			string = "";
			strings[stringsCount++]=resultString;
			break;
		}
		if (stringsCount==STRINGS_SIZE)
			break;
	}
	// The table is published to the static field only after all entries are stored.
	PushReceiver.strings = strings;
	
}
	public static PushMessage pendingMessage = null;

	/**
	 * Checks run in a fixed order: null intent, action lookup, then the configuration check,
	 * before any branch is chosen; an action that matches no branch is ignored.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			Logger.warn(strings[11],strings[22]);
			return;
		}

		String action;
		try {
			action = intent.getAction();
			Logger.debug(strings[11],strings[30]+ action);
		} catch (NullPointerException e) {
			Logger.warn(strings[11],strings[39]);
			return;
		}

		// Nothing below runs until ResourceIds reports the application context as configured.
		if (!ResourceIds.isConfigured(context.getApplicationContext())) {
			return;
		}
		if (action.equals(strings[19])) {
			// SystemUtil is initialized before the push service is started with an argument of
			// 500.
			SystemUtil.initialize(context);
			ServiceInterface.startPush(context, 500);
			return;
		}
		if (action.equals(strings[25])) {
			String packageName = intent.getDataString();
			if (packageName == null) {
				Logger.warn(strings[11],action+ strings[4]);
				return;
			}
			// The data string must be longer than eight characters once trimmed and start with
			// strings[44]; the first eight characters are then dropped to leave the package name.
			if (packageName.trim().length() <= 8
					|| !packageName.startsWith(strings[44])) {
				Logger.warn(strings[11],strings[2]+ packageName);
				return;
			}
			packageName = packageName.substring(8);
			// Stored notification data for the package is read before the added callback is sent.
			String notificationIds = PushReporter.getNotificationData(context, packageName);

			PushCallbackHelper.sendCallback(context,
					PushIdParser.parseAdded(packageName));
			try {
				if (!TextUtils.isEmpty(notificationIds)) {
					String[] notificationIdArray = notificationIds.split("");
					if (notificationIdArray.length <= 0) {
						return;
					}
					// Field 0 is the notification id, field 1 the message body and field 2 the
					// custom id; a missing field becomes an empty string, so with two fields
					// cusoutId is "" and dispatch falls back to notificationId.
					String notificationId = notificationIdArray[0];
					PushCallbackHelper.reportStatus(notificationId, 1002, context);

					String messageBody = notificationIdArray.length >= 2 ? notificationIdArray[1]
							: "";
					String cusoutId = notificationIdArray.length >= 3 ? notificationIdArray[2]
							: "";
			
					Logger.error();
					 
					// A launch is tried only when the body differs from strings[48], and status
					// 1100 is reported only when that launch returns false.
					if (!messageBody.equals(strings[48])
							&& !PushIntentUtil
									.launch(context, packageName,
											messageBody)) {
						Logger.debug();
						PushCallbackHelper.reportStatus(notificationId, 1100,
								context);
					}

					PushNotifier.dispatch(context, StringUtils.isEmpty(cusoutId) ? notificationId
							: cusoutId);
				}
			} catch (Exception e) {
				e.getMessage();Logger.error();
				return;
			}
		} else if (action.equals(strings[21])) {
			String packageName = intent.getDataString();
			if (packageName != null) {
				// Same data-string check and eight-character strip as in the added branch.
				if (packageName.trim().length() <= 8
						|| !packageName.startsWith(strings[44])) {
					Logger.warn(strings[11],strings[2]+ packageName);
					return;
				}
				packageName = packageName.substring(8);
				PushCallbackHelper.sendCallback(context,
						PushIdParser.parseRemoved(packageName));
			} else {
				Logger.warn(strings[11],action+ strings[4]);
				return;
			}
		} else if (action.equals(strings[50])) {
			// Unlike the boot branch, the service is started without an argument and without
			// initializing SystemUtil first.
			ServiceInterface.startPush(context);
			return;
		} else if (action.equals(strings[9])) {
			PushMessage msgExtra = (PushMessage) intent
					.getSerializableExtra(strings[20]);
			// The later cast to DownloadPushMessage relies on this check; a missing extra or a
			// message that is not a download ends handling.
			if (msgExtra == null || (!msgExtra.isDownloadMessage())) {
				return;
			}

			PushCallbackHelper.reportStatus(msgExtra.messageId, 1015, context);

			DownloadPushMessage msg = (DownloadPushMessage) msgExtra;
			Intent startIntent = new Intent();
			// Starting an activity from a receiver's Context needs FLAG_ACTIVITY_NEW_TASK, because
			// there is no calling activity task to join.
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startIntent.setAction(strings[37]);

			startIntent.setDataAndType(Uri.fromFile(new File(msg.filePath)),
					strings[47]);
			context.startActivity(startIntent);
			return;
		} else if (action.startsWith(strings[24])) {
			// With the default priority 0 the push-stopped and canProcess checks apply; any other
			// value skips both.
			int curPriority = intent.getIntExtra(strings[34], 0);
			(new StringBuilder(strings[13]))
					.append(curPriority);
			Logger.debug();
			if (curPriority == 0) {
				if (ServiceInterface.isPushStopped(context)) {
					Logger.info();
					return;
				}
				if (!PushIntentUtil.canProcess(context)) {
					Logger.info();
					return;
				}
			}

			String message = intent.getStringExtra(strings[36]);
			if (StringUtils.isEmpty(message)) {
				return;
			}
			String notificationExtra = intent.getStringExtra(strings[43]);
			// Parsing may return null, in which case the broadcast is left to continue.
			ReceivedMessage msg = PushConditionChecker.parseMessage(context, message,
					intent.getStringExtra(strings[23]),
					notificationExtra,
					intent.getStringExtra(strings[17]));
			if (msg == null) {
				Logger.warn();
				return;
			}
			if (msg.needsProcessing) {
				// The message is marked processed before it is handled.
				msg.processed = true;
				PushConditionChecker.handleMessage(context, msg);
			}

			// Once a message parses, the ordered broadcast is stopped here so lower-priority
			// receivers do not get it, whether or not it needed processing.
			abortBroadcast();
			return;
		} else if (action.startsWith(strings[1])) {
			boolean isTostMsg = intent.getBooleanExtra(
					strings[28], false);
			if (isTostMsg) {
				String toastMessage = intent.getStringExtra(strings[3]);
				int toastType = intent.getIntExtra(
						strings[35], -1);
				// A toastType of -1, which is also the value when the extra is absent, shows a
				// plain toast; the strings[12] extra, when non-empty, replaces its text.
				if (toastType == -1) {
					String toastText = intent.getStringExtra(strings[12]);
					Toast toast = Toast.makeText(context, toastMessage,
							Toast.LENGTH_LONG);
					View toastView = toast.getView();
					// Text and size are changed only when the toast view is a LinearLayout whose
					// first child is a TextView; a null or different view still shows the toast
					// with its default text.
					if (toastView instanceof LinearLayout) {
						View child = ((LinearLayout) toastView).getChildAt(0);
						if (child instanceof TextView) {
							TextView textView = (TextView) child;
							if (!StringUtils.isEmpty(toastText)) {
								textView.setText(toastText);
							}
							textView.setTextSize(13);
						}
					}
					toast.show();
					return;
				} else {
					if (StringUtils.isEmpty(toastMessage)) {
						return;
					}
					String firstPart = strings[41];
					String middlePart = strings[16];
					String secondPart = strings[40];
					String prefix = strings[46];
					// Types 1 and 2 pick their own first and second parts; any other type keeps
					// the defaults set just above.
					switch (toastType) {
					case 1:
						firstPart = strings[26];
						middlePart = strings[16];
						secondPart = strings[5];
						break;

					case 2:
						firstPart = strings[49];
						middlePart = strings[16];
						secondPart = strings[27];
						break;
					}

					// The toast text is prefix, toastMessage, firstPart, middlePart, secondPart
					// and strings[42], in that order, and the span offsets below depend on this
					// order.
					String showMessage = prefix + toastMessage + firstPart + middlePart
							+ secondPart + strings[42];
					SpannableStringBuilder style = new SpannableStringBuilder(
							showMessage);
					int start = prefix.length();
					int end = start + toastMessage.length();
					style.setSpan(new ForegroundColorSpan(0xFF3197FF), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// the second highlight leaves out the first two characters of firstPart
					start = end + 2;
					end = start + firstPart.length() - 2;
					style.setSpan(new ForegroundColorSpan(0xFF3197FF), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The third span skips middlePart and covers secondPart, for example [14+m,
					// 14+m+s) for lengths m and s.
					start = end + middlePart.length();
					end = start + secondPart.length();
					style.setSpan(new ForegroundColorSpan(0xFF3197FF), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					// The toast is created with the plain message; the styled text replaces it
					// only when the view matches the expected layout.
					Toast toast = Toast.makeText(context, toastMessage,
							Toast.LENGTH_LONG);
					View toastView = toast.getView();
					if (toastView instanceof LinearLayout) {
						View child = ((LinearLayout) toastView).getChildAt(0);
						if (child instanceof TextView) {
							TextView textView = (TextView) child;
							textView.setText(style);
							textView.setTextSize(13);
						}
					}
					toast.show();
					return;
				}
			}

			final String message = intent.getStringExtra(strings[0]);
			if (!StringUtils.isEmpty(message)) {
				String cusoutId=intent.getStringExtra(strings[38]);
				(new StringBuilder(strings[6]))
				.append(cusoutId);
				Logger.debug();
				// connCheck is true only when cusoutId is present and empty; status 1000 is
				// reported when cusoutId is null or non-empty.
				boolean connCheck=null!=cusoutId&&"".equals(cusoutId)?true:false;
				if (true != connCheck) {
					PushCallbackHelper.reportStatus(message,
							1000, context);
				}
			}
			// When no receiver is registered for strings[14], onNoReceiver is called and nothing
			// is forwarded.
			if (!PushIntentUtil.hasReceiver(context, strings[14], true)) {
				Logger.debug(strings[11],strings[31]);PushIntentUtil.onNoReceiver(context);
    			return;
			}
			Intent messageIntent = new Intent(strings[14]);
			// All extras of the incoming intent are copied, so the receiver sees the same keys.
			messageIntent.putExtras(intent.getExtras());
			String pkg = intent.getStringExtra(strings[33]);
			// The target package comes from the strings[33] extra and falls back to this app's own
			// package.
			if (StringUtils.isEmpty(pkg)) {
				pkg = context.getPackageName();
			}
			messageIntent.addCategory(pkg);
			(new StringBuilder(strings[18]))
					.append(pkg);
			Logger.info();
			// Only receivers holding the permission named pkg plus strings[32] get the forwarded
			// broadcast.
			context.sendBroadcast(messageIntent, pkg
					+ strings[32]);
			return;
		} else if (action.equalsIgnoreCase(strings[7])) {
			// The action is matched ignoring case; without the NetworkInfo extra nothing changes.
			NetworkInfo networkInfo = (NetworkInfo) intent
					.getParcelableExtra(strings[8]);
			if (networkInfo == null) {
				Logger.warn();
				return;
			}
			(new StringBuilder(strings[45]))
					.append(networkInfo.toString());
			Logger.debug();
			// MMS and SUPL mobile network events return early, so they never change push or
			// download state.
			if (ConnectivityManager.TYPE_MOBILE_MMS == networkInfo.getType() || ConnectivityManager.TYPE_MOBILE_SUPL == networkInfo.getType()) {
				Logger.debug();
				return;
			}
			boolean connected = false;
			boolean noConnectivity = intent.getBooleanExtra(
					strings[29], false);
			// When the no-connectivity extra is true, the network is treated as lost whatever
			// state NetworkInfo reports.
			if (!noConnectivity) {
				if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
					Logger.debug();
					connected = true;
					ServiceInterface.onNetworkConnected(context);
					// 网络可用
					DownloadTask.networkConnected = true;
					// Pending downloads are dispatched only after the flag is set, so they run
					// with the network marked available.
					if (DownloadService.hasPendingTasks()) {
						DownloadService.dispatchPending(context);
					}
				} else if (NetworkInfo.State.DISCONNECTED == networkInfo
						.getState()) {
					Logger.debug();
					// 网络不可以
					DownloadTask.networkConnected = false;
					ServiceInterface.onNetworkDisconnected(context);
				} else {
					(new StringBuilder(strings[15]))
							.append(networkInfo.getState())
							.append(strings[10]);
					Logger.debug();
				}
			} else {
				Logger.debug();
				// 网络不可以
				DownloadTask.networkConnected = false;
				ServiceInterface.onNetworkDisconnected(context);
			}

			// This runs for every non-MMS, non-SUPL event that reaches here, with connected true
			// only in the CONNECTED branch.
			PushIntentUtil.onNetworkChanged(context, connected);
			return;
		}

	}
}
