// Stand-in for the Baidu navi SDK's BaiduMapNavigation: both calls hand Android a VIEW intent for the
// Baidu web route page (driving) from the option's start point to its end point.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviParaOption option, Context context) {
        // The real one opens the Baidu Map app; this always opens the web page.
        openWebBaiduMapNavi(option, context);
    }

    public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
        Uri uri = Uri.parse("http://api.map.baidu.com/direction").buildUpon()
                .appendQueryParameter("origin", place(option.startPoint, option.startName))
                .appendQueryParameter("destination", place(option.endPoint, option.endName))
                .appendQueryParameter("mode", "driving")
                .appendQueryParameter("coord_type", "bd09ll")
                .appendQueryParameter("output", "html")
                .appendQueryParameter("src", context.getPackageName())
                .build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private static String place(LatLng point, String name) {
        String text = "latlng:" + point.latitude + "," + point.longitude;
        if (name != null) {
            text += "|name:" + name;
        }
        return text;
    }
}
