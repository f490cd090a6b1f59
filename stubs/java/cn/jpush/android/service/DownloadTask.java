// Stand-in for the JPush SDK's DownloadTask (downloads the file a push message announces): downloads nothing.
package cn.jpush.android.service;

import android.os.Bundle;

import cn.jpush.android.data.PushMessage;

public class DownloadTask {

    public static boolean networkConnected = true;

    public static boolean canRetry(int resultCode) {
        return false;
    }

    public DownloadTask(DownloadService service, PushMessage message, Bundle sharedExtras, DownloadCallback callback,
            int retryDelayMs) {
    }
}
