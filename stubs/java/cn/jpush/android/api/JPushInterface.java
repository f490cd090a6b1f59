// Stand-in for the JPush SDK's JPushInterface: stopPush does nothing. The app calls it at every forced logout; the
// push service it would stop cannot start here (its string tables are hidden), so there is nothing to stop.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void stopPush(Context context) {
    }
}
