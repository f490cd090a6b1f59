// Stand-in for the JPush SDK's HeartbeatRecorder (records answered heartbeats): does nothing.
package cn.jpush.android.service;

import android.content.Context;

public class HeartbeatRecorder {

    private static final HeartbeatRecorder instance = new HeartbeatRecorder();

    public static HeartbeatRecorder getInstance(Context context) {
        return instance;
    }

    public void onHeartbeat(Context context) {
    }
}
