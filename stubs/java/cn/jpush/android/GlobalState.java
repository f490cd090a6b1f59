// Stand-in for the JPush SDK's GlobalState (the IM login flag): does nothing, so that the cn.jpush IM classes build.
package cn.jpush.android;

public class GlobalState {

    public static void setImLoggedIn(boolean loggedIn) {
    }
}
