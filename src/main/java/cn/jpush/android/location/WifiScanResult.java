/*
 * Wraps one Wi-Fi scan entry as an immutable value holding the access point's BSSID, signal level
 * and normalized SSID, built either from an Android ScanResult or from raw values. Instances order
 * strongest signal first and are equal on BSSID plus level, which drives sorting and hash-based
 * de-duplication.
 */
package cn.jpush.android.location;

import android.net.wifi.ScanResult;

import cn.jpush.android.util.Logger;
import cn.jpush.android.util.StringUtils;

import org.json.JSONObject;

/**
 * Wifi扫描结果
 */
public final class WifiScanResult implements Comparable {
	final WifiScanner scanner;
	
	/**
	 * BSSID(地址)
	 */
	public final String bssid;
	
	/**
	 * 信号强度
	 */
	public final int level;
	
	/**
	 * SSID(名称)
	 */
	public final String ssid;

	public WifiScanResult(final WifiScanner scanner, final ScanResult wifiScanResult) {
		this.scanner = scanner;
		this.bssid = wifiScanResult.BSSID;
		this.level = wifiScanResult.level;
		this.ssid = StringUtils.normalize(wifiScanResult.SSID);
	}
	
	public WifiScanResult(final WifiScanner scanner, final String bssid, final int level, final String ssid) {
		this.scanner = scanner;
		this.bssid = bssid;
		this.level = level;
		this.ssid = StringUtils.normalize(ssid);
	}
	
	public final JSONObject toJson() {
		final JSONObject jo = new JSONObject();
		try {
			// Keys come from the static table, and the fourth is always written as 0; if a put
			// throws, it is logged and the partly filled object is still returned.
			jo.put(strings[2], this.bssid);
			jo.put(strings[0], this.level);
			jo.put(strings[3], this.ssid);
			jo.put(strings[1], 0);
		}
		catch (final Exception e) {
			Logger.logIgnoredException();
		}
		return jo;
	}

	@Override
	public final int compareTo(final Object another) {
		final WifiScanResult result = (WifiScanResult) another;
		// Gives descending order: comparing level -40 to -70 yields -70 - (-40) = -30, so -40
		// sorts first.
		return result.level - this.level;
	}
	
	@Override
	public final boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof WifiScanResult) {
			final WifiScanResult another = (WifiScanResult) obj;
			// SSID is ignored, so entries with equal BSSID and level match even if their names
			// differ.
			if (another.level == this.level && another.bssid.equals(this.bssid)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public final int hashCode() {
		// Uses the same two fields as equals, so equal results hash alike.
		return this.bssid.hashCode() ^ this.level;
	}
	
	static final String[] strings;
	// 解码字符串表
	static {
		final String[] s = new String[4];
		String o = "";
		int k = -1;
		int i = 0;
		m: while (true) {
			final char[] b = o.toCharArray();
			final int length = b.length;
			int offset = 0;
			boolean decode = length <= 1;
			while (true) {
				if (decode) {
					int count = offset;
					while (true) {
						final char c = b[offset];
						final int slot = count % 5;
						b[offset] = (char) (c ^ (slot == 0 ? 15 : (slot == 1 ? 47 : (slot == 2 ? 79 : (slot == 3 ? 75 : 11)))));
						count++;
						if (length != 0) {
							break;
						}
						offset = length;
					}
					offset = count;
					decode = false;
					continue;
				}
				if (length <= offset) {
					final String f = new String(b).intern();
					switch (k) {
					case 0:
						s[i] = f;
						o = "";
						k = 1;
						i = 2;
						break;
					case 1:
						s[i] = f;
						o = "";
						k = 2;
						i = 3;
						break;
					case 2:
						s[i] = f;
						break m;
					default:
						s[i] = f;
						o = "";
						k = 0;
						i = 1;
						break;
					}
					break;
				}
				decode = true;
			}
		}
		strings = s;
	}
}
