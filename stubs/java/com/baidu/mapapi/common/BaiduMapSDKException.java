// Stand-in for the Baidu map SDK's BaiduMapSDKException: unchecked, as callers only catch it.
package com.baidu.mapapi.common;

public class BaiduMapSDKException extends RuntimeException {

    public BaiduMapSDKException(String message) {
        super(message);
    }
}
