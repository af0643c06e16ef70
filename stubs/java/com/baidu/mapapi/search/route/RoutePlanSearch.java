/*
 * Stand-in for the Baidu map SDK's RoutePlanSearch (not served by any registry). The route-planning search is an online
 * service that is not rebuilt; the app only creates the object.
 */
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {
    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }
}
