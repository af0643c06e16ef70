/*
 * Stand-in for the Baidu map SDK's SuggestionSearch (not served by any registry). The suggestion search is an online
 * service that is not rebuilt; the app only creates the object.
 */
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }
}
