// Stand-in for the JPush SDK's PeriodicReporter (periodic reports to the push server): does nothing.
package cn.jpush.android.util;

import android.content.Context;

public class PeriodicReporter {

    public static void report(Context context) {
    }
}
