// Stand-in for the JPush SDK's ConnectRunnable (background connect of PushService): does nothing.
package cn.jpush.android.service;

public class ConnectRunnable implements Runnable {

    public ConnectRunnable(PushService service, long delayMillis) {
    }

    @Override
    public void run() {
    }
}
