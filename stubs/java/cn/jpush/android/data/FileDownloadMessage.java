// Stand-in for the JPush SDK's FileDownloadMessage (a push message that announces a file download).
package cn.jpush.android.data;

public class FileDownloadMessage extends PushMessage {

    public String filePath;
}
