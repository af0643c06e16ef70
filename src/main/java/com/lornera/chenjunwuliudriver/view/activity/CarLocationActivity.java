/*
 * Shows a target position on a Baidu map and lets the driver start Baidu Map navigation to it from
 * their current location. initData reads the target lat/lng from the launching intent, then posts
 * message 1 to handler. The handler adds a marker at the target, opens an info window with the
 * intent's address and a navigate button, and centres the map there. Pressing that button starts a
 * worker thread that reads the current location and builds the navigation request; it reports
 * problems through toastHandler, because toasts must be shown on the UI thread. The MapView is
 * kept in step through onPause, onResume and onDestroy.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.domain.LocationSearchBean;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseActivity;
import com.lornera.elementlib.common.Logger;

public class CarLocationActivity extends BaseActivity {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * The marker icon is created once per activity and recycled in onDestroy after the map view is
     * destroyed.
     */
    BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_blue_1);
    private InfoWindow mInfoWindow;
    /**
     * These are the target coordinates; they stay 0 when the intent lacks the extra, which puts
     * the marker at 0,0.
     */
    private double lat,lng;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_car_location);
        mMapView = (MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();
        // Starting zoom level is 14; the later newLatLng update only moves the centre, so this
        // zoom is kept.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("位置查询");
        if(getIntent().hasExtra("lat")){
            lat = getIntent().getDoubleExtra("lat",0);
        }
        if(getIntent().hasExtra("lng")){
            lng = getIntent().getDoubleExtra("lng",0);
        }
        // The current location is read here only for logging; the button handler reads it again
        // when navigation is requested.
        LocationSearchBean ll = Utility.getCurrentLocation(CarLocationActivity.this);
        if (ll != null) {
            Logger.I("wshy",ll.getLat()+"   "+ll.getLng());
        }
        // Drawing the marker goes through handler, so it runs later in the UI thread's message
        // loop rather than inline.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Created with the no-argument constructor during field initialisation, so it is bound to the
     * thread that builds the activity, the UI thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // The info window content is a freshly inflated view_car_location holding the
                    // address text and the navigate button.
                    View v = LayoutInflater.from(CarLocationActivity.this).inflate(R.layout.view_car_location,null);
                    TextView tv_location = (TextView) v.findViewById(R.id.tv_location);
                    TextView btn_commit = (TextView) v.findViewById(R.id.btn_commit);
                    btn_commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Navigation is set up off the UI thread, and every failure is
                                // sent to toastHandler instead of being shown directly.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LocationSearchBean ll = Utility.getCurrentLocation(CarLocationActivity.this);
                                        // A missing location, or a latitude or longitude below 1,
                                        // counts as no fix; for example, a reading of 0.0, 0.0
                                        // sends message 1 and no navigation starts.
                                        if(ll == null || ll.getLat()<1||ll.getLng()<1){
                                            toastHandler.sendEmptyMessage(1);
                                            return;
                                        }
                                        LatLng pt1 = new LatLng(ll.getLat(), ll.getLng());
                                        LatLng pt2 = new LatLng(lat, lng);
                                        // 构建 导航参数
                                        NaviParaOption para = new NaviParaOption()
                                                .startPoint(pt1).endPoint(pt2)
                                                .startName("起点").endName("终点");
                                        try {
                                            // A false result means navigation could not be opened;
                                            // both that and the exception report message 2.
                                            boolean flag = BaiduMapNavigation.openBaiduMapNavi(para, CarLocationActivity.this);
                                            if(!flag){
                                                toastHandler.sendEmptyMessage(2);
                                            }
                                        } catch (BaiduMapAppNotSupportNaviException e) {
                                            e.printStackTrace();
                                            toastHandler.sendEmptyMessage(2);
                                        }
                                    }
                                }).start();
                            } catch (BaiduMapAppNotSupportNaviException e) {
                                showToastShort("您尚未安装百度地图app或app版本过低");
                                e.printStackTrace();
                            }
                        }
                    });
                    // The address comes straight from the intent's address extra; if it is absent
                    // the text view is given null and shows nothing.
                    tv_location.setText(getIntent().getStringExtra("address"));
                    LatLng ll = new LatLng(lat,lng);
                    Logger.I("wshy","lat : "+lat+"  lng : "+lng);
                    // 构建MarkerOption，用于在地图上添加Marker
                    MarkerOptions ooA = new MarkerOptions().position(ll).icon(bdA)
                            .zIndex(9).draggable(true);

                    mBaiduMap.addOverlay(ooA);
                    // The info window is anchored at the same point with a y offset of -80 from
                    // it.
                    mInfoWindow = new InfoWindow(v, ll, -80);
                    //显示InfoWindow
                    mBaiduMap.showInfoWindow(mInfoWindow);
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.setMapStatus(u);
                    break;

            }
        }
    };
    /**
     * Receives failure codes from the navigation thread: 1 means no usable current location, and 2
     * means Baidu Map navigation could not be opened.
     */
    Handler toastHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    showToastShort("没有定位到您当前的位置");
                    break;
                case 2:
                    showToastShort("您尚未安装百度地图app或app版本过低!");
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void onPause() {
        // Lifecycle changes are forwarded to the MapView, as the Baidu map SDK requires.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
        // Recycled last, once the map view has been destroyed and no longer draws the marker.
        bdA.recycle();
    }
}
