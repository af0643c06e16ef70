/*
 * Stand-in for the AVOS Cloud (LeanCloud) SDK's AVOSCloud (not served by any registry). The push
 * service itself is a server and is not rebuilt: a push reaches the app as the broadcast its
 * manifest receiver listens to, with the JSON payload in the extra "com.avos.avoscloud.Data".
 * initialize only keeps the application context (the app id and key are not used).
 */
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    public static Context applicationContext;

    public static void initialize(Context context, String appId, String appKey) {
        applicationContext = context.getApplicationContext();
    }
}
