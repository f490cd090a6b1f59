// Stand-in for the JPush SDK's ResourceIds (app key, icon and state read from the manifest): plain defaults so that
// the cn.jpush service classes build.
package cn.jpush.android;

import android.content.Context;

public class ResourceIds {

    /** The app key the SDK registered with; never null. */
    public static String registeredAppKey = "";
    public static String currentState = "";
    public static boolean serviceRunning = false;
    public static boolean backgroundConnectEnabled = false;
    public static int notificationIcon = 0;

    public static boolean initialize(Context context) {
        return true;
    }

    public static boolean isConfigured(Context context) {
        return initialize(context);
    }
}
