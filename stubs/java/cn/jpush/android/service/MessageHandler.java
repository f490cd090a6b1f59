// Stand-in for the JPush SDK's MessageHandler (DownloadService's notification handler): a plain Handler on the main
// looper.
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;

public class MessageHandler extends Handler {

    public MessageHandler(DownloadService service) {
        super(Looper.getMainLooper());
    }
}
