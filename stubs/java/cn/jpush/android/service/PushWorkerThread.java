// Stand-in for the JPush SDK's PushWorkerThread (sends commands over the push connection): sends nothing.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import cn.jpush.proto.common.commands.PayloadCommand;

public class PushWorkerThread extends HandlerThread {

    public PushWorkerThread(Context context, Handler handler) {
        super("PushWorkerThread");
    }

    public void onConnectionOpened() {
    }

    public void onConnectionClosed() {
    }

    public void send(PayloadCommand command, int timeoutMs) {
    }
}
