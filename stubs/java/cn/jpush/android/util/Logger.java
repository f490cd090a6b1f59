// Stand-in for the JPush SDK's Logger: logs nothing, so that the cn.jpush classes build.
package cn.jpush.android.util;

public class Logger {

    public static void logVerbose() {
    }

    public static void logDebug() {
    }

    public static void logInfo() {
    }

    public static void logWarn() {
    }

    public static void logError() {
    }

    public static void logException() {
    }

    public static void logIgnoredException() {
    }

    public static void verbose() {
    }

    public static void debug() {
    }

    public static void info() {
    }

    public static void warn() {
    }

    public static void error() {
    }

    public static void verbose(String tag, String msg) {
    }

    public static void debug(String tag, String msg) {
    }

    public static void info(String tag, String msg) {
    }

    public static void warn(String tag, String msg) {
    }

    public static void error(String tag, String msg) {
    }
}
