// Stand-in for the JPush SDK's ConnectTask (the native TCP connection to the push server): connects to nothing.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class ConnectTask implements Runnable {

    public static final AtomicLong sessionId = new AtomicLong(0L);
    public static final AtomicBoolean stopping = new AtomicBoolean(false);

    public ConnectTask(Context context, Handler handler, boolean background) {
    }

    @Override
    public void run() {
    }

    public void close() {
    }
}
