// Stand-in for the JPush SDK's DownloadReporter (download reports to the push server): does nothing.
package cn.jpush.android.data;

import android.content.Context;

public class DownloadReporter {

    public static void report(Context context, PushMessage message, String pkg, String tag) {
    }
}
