/*
 * Stand-in for the Baidu map SDK's MapPoi (not served by any registry): only the type of
 * OnMapClickListener.onMapPoiClick's argument; nothing draws points of interest.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
