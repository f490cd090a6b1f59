// Stand-in for the JPush SDK's ServiceHandler (PushService's message handler): a plain Handler on the main looper.
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;

public class ServiceHandler extends Handler {

    public ServiceHandler(PushService service) {
        super(Looper.getMainLooper());
    }
}
