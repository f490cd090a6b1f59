// Stand-in for the JPush SDK's ConnectingHelper (connection-state broadcast and IM login flag of the push connection):
// does nothing, so that the cn.jpush service classes build.
package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.service.ConnectionState;

public class ConnectingHelper {

    public static void sendConnectionChanged(Context context, ConnectionState state) {
    }

    public static short getIMLoginFlag() {
        return 0;
    }
}
