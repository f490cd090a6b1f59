// Stand-in for the JPush SDK's DownloadCallback (progress and result of a DownloadTask): a type only.
package cn.jpush.android.service;

public class DownloadCallback {

    public DownloadCallback(DownloadService service, boolean dispatchNext, int notificationId) {
    }
}
