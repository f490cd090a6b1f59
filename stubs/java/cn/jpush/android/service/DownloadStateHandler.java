// Stand-in for the JPush SDK's DownloadStateHandler (DownloadService's storage-state handler): a plain Handler on the
// main looper.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DownloadStateHandler extends Handler {

    public DownloadStateHandler(DownloadService service, Context context) {
        super(Looper.getMainLooper());
    }
}
