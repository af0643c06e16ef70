/*
 * Checks the screens that show points on a Baidu map. A waybill's end point and the vehicle's
 * position become the first marker and the map centre, the info window shows the address, and the
 * navigate button sends a baidumap view intent with origin and destination. installMapApp
 * registers a matching activity in the shadow package manager; before that call, the screens
 * report that no map app is installed. The last test calls Utility's location lookup and address
 * formatting directly.
 */
package com.lornera.chenjunwuliudriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.view.activity.CarLocationActivity;
import com.lornera.chenjunwuliudriver.view.activity.OrderDetailActivity;
import com.lornera.chenjunwuliudriver.view.activity.VehicleLocatonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Points on the map: a waybill's start and end, the vehicle location screen, navigation to them. */
public class MapTest extends AppHarness {

    private void installMapApp() {
        // The activity, with a default-category ACTION_VIEW filter on the baidumap scheme, is what
        // makes a resolve of the navigation intent succeed.
        ComponentName navi = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.NaviActivity");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(navi);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("baidumap");
        pm.addIntentFilterForActivity(navi, filter);
    }

    /** The navigation request handed to the map app. */
    private String navigation() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        return next[0].getDataString();
    }

    private static void assertAt(double lat, double lng, Marker marker) {
        // Coordinates are doubles, so they are compared within 1e-9.
        assertEquals(lat, marker.getPosition().latitude, 1e-9);
        assertEquals(lng, marker.getPosition().longitude, 1e-9);
    }

    @Test
    public void orderEndPointShownAndNavigatedToFromHere() {
        Intent open = new Intent(app, OrderDetailActivity.class).putExtra("id", "20002");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        waitFor(() -> detail.findViewById(R.id.content_lay).getVisibility() == View.VISIBLE);
        // The end-point button of order 20002 opens CarLocationActivity, with the destination
        // 31.2215, 121.5447 as the first overlay and the map's target.
        detail.findViewById(R.id.btn_location_end).performClick();
        CarLocationActivity car = nextScreen(app);
        BaiduMap map = ((MapView) car.findViewById(R.id.map_view)).getMap();
        assertAt(31.2215, 121.5447, (Marker) map.getOverlays().get(0));
        assertEquals(121.5447, map.getMapStatus().target.longitude, 1e-9);
        View window = map.getInfoWindow().getView();
        assertEquals("上海市浦东新区世纪大道100号", ((TextView) window.findViewById(R.id.tv_location)).getText().toString());

        View navigate = window.findViewById(R.id.btn_commit);
        // Navigation is tried three times. With no stored current location it stops with a toast;
        // with a location but no map app it toasts again; only after installMapApp does it start
        // the intent. Origin and destination appear in the URI as lat,lng.
        navigate.performClick();
        waitFor(() -> "没有定位到您当前的位置".equals(ShadowToast.getTextOfLatestToast()));
        BDLocation here = new BDLocation();
        here.setLatitude(33.552);
        here.setLongitude(119.026);
        Utility.setCurrentLocation(app, here);
        navigate.performClick();
        waitFor(() -> "您尚未安装百度地图app或app版本过低!".equals(ShadowToast.getTextOfLatestToast()));
        installMapApp();
        navigate.performClick();
        String uri = navigation();
        assertTrue(uri, uri.contains("origin=33.552,119.026&") && uri.contains("destination=31.2215,121.5447&"));
    }

    @Test
    public void vehicleLocationShowsLookedUpAddressAndNavigates() {
        // Location permissions let the screen register for updates. The listener count taken
        // before setup lets the last check show that destroying the screen removes its listeners.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        int listening = locations.getLocationUpdateListeners().size();
        ActivityController<VehicleLocatonActivity> c = Robolectric.buildActivity(VehicleLocatonActivity.class,
                new Intent(app, VehicleLocatonActivity.class)).setup();
        VehicleLocatonActivity screen = c.get();
        BaiduMap map = ((MapView) screen.findViewById(R.id.vehicle_location_mapView)).getMap();
        assertAt(32.816883, 118.998221, (Marker) map.getOverlays().get(0));
        // The info window appears only once the address lookup for the vehicle's position has
        // answered.
        waitFor(() -> map.getInfoWindow() != null);
        TextView address = map.getInfoWindow().getView().findViewById(R.id.infowindow_vehicle_location_tv_adress);
        assertEquals("车辆所在位置：江苏省淮安市淮安区翔宇大道18号:河下古镇", address.getText().toString());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(33.552);
        fix.setLongitude(119.026);
        fix.setTime(System.currentTimeMillis());
        // The GPS fix goes to the registered listeners; the screen turns on the my-location layer
        // once it has a fix, and that fix is the navigation origin.
        locations.simulateLocation(fix);
        waitFor(map::isMyLocationEnabled);
        View navigate = screen.findViewById(R.id.vehicle_location_btn_navigation);
        navigate.performClick();
        // Unlike the order screen, this screen asks with a dialog rather than a toast when no map
        // app is installed.
        assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        installMapApp();
        navigate.performClick();
        String uri = navigation();
        assertTrue(uri, uri.contains("origin=33.552,119.026&") && uri.contains("destination=32.816883,118.998221&"));

        c.pause().stop().destroy(); // the screen left: its location updates end
        assertEquals(listening, locations.getLocationUpdateListeners().size());
    }

    @Test
    public void reverseGeocodedAddressIsAddressAndBusiness() {
        // The address is the formatted address, a colon, then the business names, comma-separated.
        // Coordinates the geocoder rejects give an empty string.
        assertEquals("江苏省南京市玄武区中山路18号:新街口,珠江路",
                Utility.getCurrentLocationAdress(Utility.getJsonLocation("32.0487", "118.7977", app)));
        assertEquals("上海市浦东新区世纪大道100号:陆家嘴",
                Utility.getCurrentLocationAdress(Utility.getJsonLocation("31.22", "121.54", app)));
        // the geocoder refuses the coordinates: no address rather than a broken one
        assertEquals("", Utility.getCurrentLocationAdress(Utility.getJsonLocation("north", "east", app)));
    }
}
