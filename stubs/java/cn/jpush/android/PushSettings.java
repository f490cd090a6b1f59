// Stand-in for the JPush SDK's PushSettings (the SDK's stored push settings): plain defaults so that the
// cn.jpush service classes build; the push connection they would tune is outside code.
package cn.jpush.android;

import android.content.Context;

public class PushSettings {

    public static int getStopFlag(Context context) {
        return 0;
    }

    public static void setStopFlag(Context context, int flag) {
    }

    /** Heartbeat interval in seconds; positive, it becomes an alarm interval. */
    public static int getHeartbeatInterval() {
        return 290;
    }

    public static Long getHeartbeatUid() {
        return 0L;
    }

    public static int getHeartbeatSid() {
        return 0;
    }

    public static long getHeartbeatSerial() {
        return 0L;
    }

    public static boolean isPeriodicReportEnabled() {
        return false;
    }

    public static boolean isPeriodicSyncEnabled() {
        return false;
    }

    public static boolean isPeriodicHelperEnabled() {
        return false;
    }

    public static String getStoredAppKey() {
        return null;
    }

    public static void reset() {
    }

    public static void setEnabled(Context context, boolean enabled) {
    }

    public static void setServerAddress(Context context, String id, String builder) {
    }

    public static void setInterval(Context context, int value) {
    }

    public static void setLanguage(Context context, String value) {
    }

    public static void setNetwork(Context context, String value) {
    }
}
