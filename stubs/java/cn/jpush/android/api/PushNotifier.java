// Stand-in for the JPush SDK's PushNotifier (builds and dispatches push notifications): plain defaults, so that the
// cn.jpush service classes build.
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.PushMessage;

import java.util.HashMap;

public class PushNotifier {

    public static void dispatch(Context context, String id) {
    }

    public static int getNotificationId(PushMessage message, int kind) {
        return 0;
    }

    public static Notification buildNotification(Context context, int notificationId, Intent intent, PushMessage message,
            boolean isPrivate, boolean addActions) {
        return null;
    }

    public static HashMap<String, Integer> getResourceIds(String rClassSuffix, String[] names) {
        return new HashMap<String, Integer>();
    }
}
