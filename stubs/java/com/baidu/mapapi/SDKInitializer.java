/*
 * Stand-in for the Baidu map SDK's SDKInitializer (not served by any registry). The map renderer
 * is not rebuilt, so there is nothing to start: it only keeps the application context.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context c) {
        context = c.getApplicationContext();
    }
}
