/*
 * onCreate starts the background load and makes a tap on the image finish the screen.
 */
package com.lorraria.epark;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * One picture full screen, from the URL in extra "imagepath"; a tap closes it.
 */
public class PictureLargeShow extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_large);
        ImageView img_picture = (ImageView) findViewById(R.id.img_picture);
        // A missing extra passes null as the URL. The load then fails inside the worker thread and
        // the view keeps its layout content.
        ImageLoadHelper.displayImage2Url(getIntent().getStringExtra("imagepath"), img_picture);
        img_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
