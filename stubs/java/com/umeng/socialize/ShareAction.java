// Stand-in for the Umeng share SDK's ShareAction and its share panel.
//
// open() shows a plain panel (an AlertDialog listing the display list's names). The stand-in cannot
// reach the real platforms, so picking one reports it as shared: onStart(platform) then
// onResult(platform) on that platform's listener (the listener at the same index of the listener
// list, or the last one when the list is shorter). Dismissing the panel without a pick reports nothing.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener[] listeners = new UMShareListener[0];

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    /** The text and picture would go to the platform, which the stand-in cannot reach. */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setListenerList(UMShareListener... list) {
        listeners = list;
        return this;
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            // The panel shows raw enum names such as WEIXIN, not Umeng's labelled icons.
            names[i] = displayList[i].name();
        }
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UMShareListener listener = listenerFor(which);
                        if (listener != null) {
                            listener.onStart(displayList[which]);
                            listener.onResult(displayList[which]);
                        }
                    }
                })
                .show();
    }

    private UMShareListener listenerFor(int index) {
        if (listeners.length == 0) {
            return null;
        }
        return listeners[Math.min(index, listeners.length - 1)];
    }
}
