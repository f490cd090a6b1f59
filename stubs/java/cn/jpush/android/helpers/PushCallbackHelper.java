// Stand-in for the JPush SDK's PushCallbackHelper (status reports to the push server): does nothing.
package cn.jpush.android.helpers;

import android.content.Context;

import org.json.JSONObject;

public class PushCallbackHelper {

    public static void sendCallback(Context context, JSONObject data) {
    }

    public static void reportStatus(String msgId, int code, Context context) {
    }

    public static void reportAction(String msgId, int code, Context context) {
        reportStatus(msgId, code, context);
    }
}
