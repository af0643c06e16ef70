/*
 * Stand-in for the Baidu map SDK's BaiduMapNavigation (not served by any registry). Navigation is
 * done by the Baidu Map app, which is not rebuilt: the request goes to it as an ACTION_VIEW
 * intent (baidumap://map/direction?origin=LAT,LNG&destination=LAT,LNG&mode=driving, the names as
 * origin_name/destination_name); when nothing on the device handles it,
 * BaiduMapAppNotSupportNaviException is thrown.
 */
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

    public static boolean openBaiduMapNavi(NaviParaOption para, Context context) {
        StringBuilder uri = new StringBuilder("baidumap://map/direction?");
        if (para.startPoint != null) {
            uri.append("origin=").append(para.startPoint).append("&origin_name=").append(name(para.startName)).append('&');
        }
        uri.append("destination=").append(para.endPoint).append("&destination_name=").append(name(para.endName))
                .append("&mode=driving");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new BaiduMapAppNotSupportNaviException("no map app installed for navigation");
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    private static String name(String name) {
        return name == null ? "" : Uri.encode(name);
    }

    /** Nothing is held between requests. */
    public static void finish(Context context) {
    }
}
