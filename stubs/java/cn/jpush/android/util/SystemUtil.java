// Stand-in for the JPush SDK's SystemUtil (device info set up at boot): does nothing.
package cn.jpush.android.util;

import android.content.Context;

public class SystemUtil {

    public static void initialize(Context context) {
    }
}
