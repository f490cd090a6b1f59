// Stand-in for the JPush SDK's LogUtil (protocol log): logs nothing.
package cn.jpush.proto.common.utils;

public class LogUtil {

    public static void log(String msg) {
    }
}
