/*
 * Stand-in for the Baidu map SDK's Overlay (not served by any registry): something added to a
 * BaiduMap.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    Overlay() {
    }
}
