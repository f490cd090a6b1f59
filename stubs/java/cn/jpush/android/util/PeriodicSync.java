// Stand-in for the JPush SDK's PeriodicSync (periodic sync with the push server): does nothing.
package cn.jpush.android.util;

import android.content.Context;

public class PeriodicSync {

    public static void sync(Context context) {
    }
}
