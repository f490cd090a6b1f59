/*
 * Keeps values such as the token, phone and cached car-park list as strings in one private
 * preferences file; get returns a String, which callers cast.
 */
package com.lorraria.epark.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录信息等的本地保存（与 "data" 文件分开，清除时不影响订单号等）
 */
public class SPUtils {

    public static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Every value is saved as its toString text, so numbers come back as strings; a null value
        // removes the key.
        editor.putString(key, object == null ? null : object.toString());
        // commit writes synchronously, so a get right after sees the new value.
        editor.commit();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    /**
     * 清除SP数据
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
}
