// Stand-in for the Umeng share SDK's UMImage: the picture attached to a share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    /**
     * Drops the bitmap; Umeng's UMImage keeps it for sharing.
     */
    public UMImage(Context context, Bitmap bitmap) {
    }
}
