// Stand-in for the JPush SDK's WifiScanner (the Wi-Fi scan that WifiScanResult belongs to): a type only.
package cn.jpush.android.location;

public class WifiScanner {
}
