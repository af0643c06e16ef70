/*
 * Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException (not served by any
 * registry): thrown when no map app can take the navigation request.
 */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
