// Stand-in for the JPush SDK's DownloadPushMessage (a push message that announces an APK download): the fields that
// the cn.jpush service classes read.
package cn.jpush.android.data;

public class DownloadPushMessage extends PushMessage {

    /** Path of the downloaded file; apkPath holds the same value. */
    public String filePath;
    public String apkPath;
    public boolean hasDownloadTag;
    public String downloadTag;
    public String defaultPackage;
    public String conditionKey;
    public String conditionValue;
    public boolean notifyOnComplete;
    public boolean openOnComplete;
}
