// Stand-in for the JPush SDK's PushConditionChecker (parses and shows incoming push messages): plain defaults.
package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.data.ReceivedMessage;

public class PushConditionChecker {

    public static ReceivedMessage parseMessage(Context context, String message, String appId, String senderId, String msgId) {
        return null;
    }

    public static void handleMessage(Context context, ReceivedMessage message) {
    }

    public static boolean isSatisfied(String key, String value, Context context) {
        return false;
    }
}
