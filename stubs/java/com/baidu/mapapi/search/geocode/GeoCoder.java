/*
 * Stand-in for the Baidu map SDK's GeoCoder (not served by any registry). The geocoding search is an online
 * service that is not rebuilt; the app only creates the object.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }
}
