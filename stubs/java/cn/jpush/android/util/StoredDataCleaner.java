// Stand-in for the JPush SDK's StoredDataCleaner (clears the SDK's stored registration): does nothing.
package cn.jpush.android.util;

import android.content.Context;

public class StoredDataCleaner {

    public static void clear(Context context) {
    }
}
