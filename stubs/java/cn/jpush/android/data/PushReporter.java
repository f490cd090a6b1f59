// Stand-in for the JPush SDK's PushReporter (stored data of promoted packages): has none.
package cn.jpush.android.data;

import android.content.Context;

public class PushReporter {

    public static String getNotificationData(Context context, String pkg) {
        return null;
    }
}
