// Stand-in for the JPush SDK's PushProtocol (native heartbeat call of the push connection): sends nothing.
package cn.jpush.android.service;

public class PushProtocol {

    public static int HbJPush(long sessionId, long rid, int sid, long juid, short flag) {
        return 0;
    }
}
