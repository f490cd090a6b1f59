// Stand-in for the JPush SDK's StringUtils: the two string helpers the cn.jpush classes call.
package cn.jpush.android.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String normalize(String s) {
        return s;
    }
}
