/*
 * Stand-in for the Baidu map SDK's PoiSearch (not served by any registry). The POI search is an online
 * service that is not rebuilt; the app only creates the object.
 */
package com.baidu.mapapi.search.poi;

public class PoiSearch {
    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }
}
