// Stand-in for the JPush SDK's ReceivedMessage (a parsed incoming push message): the two flags PushReceiver uses.
package cn.jpush.android.data;

public class ReceivedMessage {

    public boolean needsProcessing;
    public boolean processed;
}
