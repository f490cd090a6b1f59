// Stand-in for the JPush SDK's ServiceInterface (starts PushService and DownloadService with the SDK's actions):
// plain defaults that start nothing, so that the cn.jpush service classes build.
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.data.PushMessage;

public class ServiceInterface {

    public static void setRunning(Context context, boolean running) {
    }

    /** Same check as isPushStopped: true when push was stopped. */
    public static boolean canConnect(Context context) {
        return isPushStopped(context);
    }

    public static boolean isPushStopped(Context context) {
        return false;
    }

    public static void startPush(Context context) {
    }

    public static void startPush(Context context, int delayMs) {
    }

    public static void onNetworkConnected(Context context) {
    }

    public static void onNetworkDisconnected(Context context) {
    }

    public static void startDownload(Context context, PushMessage message) {
    }
}
