/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (not served by any registry): names the
 * drawable resource of a marker icon; no bitmap is decoded, so recycle() has nothing to free.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void recycle() {
    }
}
