package com.lorraria.epark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a picture from its URL on a worker thread and puts it into the ImageView on the main thread; the view stays
 * as it is when the picture cannot be loaded.
 */
public class ImageLoadHelper {

    public static void displayImage2Url(final String url, final ImageView iv) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure, such as a null or bad URL or a network error, is only printed,
                    // and the view keeps its old picture.
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // A view may only be changed on the main thread, hence the post. The bitmap is
                    // null when the data is not an image, and that clears the view.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            iv.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
