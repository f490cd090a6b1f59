// Stand-in for the JPush SDK's PushIntentUtil (network, wake lock, manifest and intent helpers of the push client):
// plain defaults so that the cn.jpush classes build; the push client they serve cannot start.
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.PushMessage;

public class PushIntentUtil {

    public static boolean isNetworkConnected(Context context) {
        return false;
    }

    public static int getNetworkType(Context context) {
        return 0;
    }

    public static boolean isConfigValid(Context context) {
        return true;
    }

    public static void onServiceCreate(Context context) {
    }

    public static void onServiceDestroy(Context context) {
    }

    public static void acquireWakeLock(Context context) {
    }

    public static void releaseWakeLock() {
    }

    public static boolean launch(Context context, String pkg, String body) {
        return false;
    }

    public static boolean canProcess(Context context) {
        return false;
    }

    public static boolean hasReceiver(Context context, String action, boolean checkCategory) {
        return false;
    }

    public static void onNoReceiver(Context context) {
    }

    public static void onNetworkChanged(Context context, boolean connected) {
    }

    public static Intent buildIntent(Context context, PushMessage message, boolean isPrivate) {
        return new Intent();
    }

    public static void finishSilentDownload(Context context, PushMessage message) {
    }

    public static void openDownloadedFile(Context context, String path) {
    }

    public static void send(Context context, String action, String key, byte[] data) {
    }
}
