// Stand-in for the JPush SDK's ImHelper (IM logout handling): does nothing.
package cn.jpush.android.helpers;

import android.content.Context;

public class ImHelper {

    public static void onLoggedOut(Context context) {
    }
}
