/*
 * Stand-in for the Baidu map SDK's MapView (not served by any registry). The map renderer is not
 * rebuilt: this is a plain grey view that owns a BaiduMap (which keeps overlays, status and
 * listeners) and shows, as its child, the view of the info window that BaiduMap.showInfoWindow
 * was given (centred, moved by the window's y offset) until hideInfoWindow.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private View infoView;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE5E3DF);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        showInfoWindow(null);
    }

    void showInfoWindow(InfoWindow window) {
        if (infoView != null) {
            removeView(infoView);
        }
        infoView = window == null ? null : window.getView();
        if (infoView != null) {
            if (infoView.getParent() != null) {
                ((ViewGroup) infoView.getParent()).removeView(infoView);
            }
            infoView.setTranslationY(window.yOffset);
            addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }
}
