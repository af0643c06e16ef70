/*
 * Stand-in for the Baidu location SDK's LocationClient (not served by any registry), over
 * android.location.LocationManager: start() listens to the enabled GPS and network providers and
 * delivers a fix (the newest received, else the newest last known one; when there is none yet,
 * the next one that arrives) to the listeners on the main thread: once at start and on
 * requestLocation(), and every scan span when it is at least 1000 ms, until stop(). Coordinates are
 * passed on as the providers give them (no coordinate-system conversion) and no address is looked
 * up. Without the permission or a provider there is simply no fix.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    /** A delivery found no fix: the next fix that arrives is delivered. */
    private boolean waiting;
    private Location latest;

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latest = location;
            if (waiting || option.locationNotify) {
                deliver();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable once = new Runnable() {
        @Override
        public void run() {
            deliver();
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            deliver();
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        for (String provider : providers()) {
            try {
                manager.requestLocationUpdates(provider, 1000, 0, fixListener, Looper.getMainLooper());
            } catch (SecurityException e) {
                // no permission: no fixes from this provider
            }
        }
        handler.post(tick);
    }

    /** Stops listening to the providers and delivering fixes. */
    public void stop() {
        started = false;
        manager.removeUpdates(fixListener);
        handler.removeCallbacks(tick);
        handler.removeCallbacks(once);
    }

    /** Delivers the current fix (or the next one) to the listeners; returns 0. */
    public int requestLocation() {
        handler.post(once);
        return 0;
    }

    private List<String> providers() {
        List<String> list = new ArrayList<String>();
        for (String p : manager.getProviders(true)) {
            if (LocationManager.GPS_PROVIDER.equals(p) || LocationManager.NETWORK_PROVIDER.equals(p)) {
                list.add(p);
            }
        }
        return list;
    }

    private Location currentFix() {
        Location best = latest;
        if (best == null) {
            for (String provider : providers()) {
                try {
                    Location l = manager.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                } catch (SecurityException e) {
                    // no permission: no last known fix
                }
            }
        }
        return best;
    }

    private void deliver() {
        Location fix = currentFix();
        waiting = fix == null;
        if (fix == null) {
            return;
        }
        BDLocation location = new BDLocation();
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        location.setRadius(fix.getAccuracy());
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
