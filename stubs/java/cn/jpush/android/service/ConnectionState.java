// Stand-in for the JPush SDK's ConnectionState (state of the push connection).
package cn.jpush.android.service;

public enum ConnectionState {
    CONNECTED, DISCONNECTED
}
