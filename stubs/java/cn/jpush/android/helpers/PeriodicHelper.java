// Stand-in for the JPush SDK's PeriodicHelper (periodic work after a heartbeat): does nothing.
package cn.jpush.android.helpers;

import android.content.Context;

public class PeriodicHelper {

    public static void run(Context context, boolean fromHeartbeat, String appKey, boolean alarmActive, boolean loggingEnabled) {
    }
}
