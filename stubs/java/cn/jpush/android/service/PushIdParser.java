// Stand-in for the JPush SDK's PushIdParser (describes a package change for a server report): an empty description.
package cn.jpush.android.service;

import org.json.JSONObject;

public class PushIdParser {

    public static JSONObject parseAdded(String pkg) {
        return new JSONObject();
    }

    public static JSONObject parseRemoved(String pkg) {
        return new JSONObject();
    }
}
