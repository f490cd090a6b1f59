// Stand-in for the JPush SDK's PushMessage (a push message as the SDK passes it in intents): the fields and checks
// that the cn.jpush service classes use.
package cn.jpush.android.data;

import java.io.Serializable;

public class PushMessage implements Serializable {

    public String messageId;
    public String title;
    public String actionInfo;
    public boolean canceled;
    public boolean reportEnabled;
    public boolean shouldDispatch;
    /** Remaining download tries. */
    public int downloadStatus;

    public boolean isAppMessage() {
        return false;
    }

    public boolean isDownloadMessage() {
        return isAppMessage();
    }

    public boolean isPrivate() {
        return false;
    }

    public boolean isSilentDownload() {
        return false;
    }

    public boolean isFileMessage() {
        return false;
    }
}
