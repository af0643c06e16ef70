/*
 * Shows a map centred on a fixed destination point with a marker and an info window, tracks the
 * device position, and starts Baidu Map navigation from that position to the destination. initView
 * wires the views and registers the location listener, then initLocation starts location updates,
 * places the marker and calls showInfoPop. showInfoPop resolves the destination's address on a
 * background thread and posts message 1000 to handler, which fills the info window's text views
 * and shows it. MyLocationListener keeps myPt and myAdress current, and startNavi reads them
 * together with endPt and endAdress when the button is tapped. If navigation is not supported,
 * showDialog offers to install the Baidu Map app.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseActivity;

public class VehicleLocatonActivity extends BaseActivity {

    private final String TAG = VehicleLocatonActivity.class.getSimpleName();

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private Button startNavigation;
    private BitmapDescriptor bitmapDescriptor;
    private View infoView;
    private InfoWindow infoWindow;

    private TextView tv_infowindowAdress,tv_date,tv_time;

    /**
     * endPt is set once in initLocation from lat and lng and serves as both the marker position
     * and the navigation end point.
     */
    private LatLng endPt; // 终点位置
    /**
     * myPt stays null and myAdress stays empty until MyLocationListener receives its first fix;
     * startNavi uses whatever values they hold at the moment of the tap.
     */
    private LatLng myPt; // 我的位置
    private Marker marker;
    private LocationClient locationClient = null;
    private MyLocationListener myLocationListener = new MyLocationListener();

    /**
     * Coordinates used to build endPt; changing them moves the marker, the initial map centre and
     * the navigation target together.
     */
    private double lat = 32.816883;
    private double lng = 118.998221;
    private String myAdress = "";
    /**
     * Only the handler fills endAdress, once the background lookup finishes, so navigation started
     * before that passes an empty end name.
     */
    private String endAdress = "";
    @Override
    protected void initView() {
        setContentView(R.layout.activity_vehicle_location);
        mMapView = $(R.id.vehicle_location_mapView);
        mBaiduMap = mMapView.getMap();

        startNavigation = $(R.id.vehicle_location_btn_navigation);
        startNavigation.setOnClickListener(this);

        // 设置infowindow
        infoView = LayoutInflater.from(this).inflate(R.layout.infowindow_vehicle_location, null);
        // The three text views are kept as fields so the handler can fill them later; every
        // InfoWindow built in showInfoPop reuses this one inflated view.
        tv_infowindowAdress = (TextView) infoView.findViewById(R.id.infowindow_vehicle_location_tv_adress);
        tv_date = (TextView) infoView.findViewById(R.id.infowindow_vehicle_location_tv_date);
        tv_time = (TextView) infoView.findViewById(R.id.infowindow_vehicle_location_tv_time);
        // 定位
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(myLocationListener);
        initLocation();// 初始化地图
    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("示例货的");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vehicle_location_btn_navigation:
                // 导航
                startNavi();
                break;

            default:
                break;
        }
    }

    /*** 百度地图初始化位置 */
    private void initLocation() {
        // setIsNeedAddress(true) below is what lets getAddrStr in MyLocationListener return text
        // for myAdress.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");// 设置返回值的坐标类型
        option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);// 可选，默认false,设置是否使用gps
        option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        locationClient.setLocOption(option);
        locationClient.start();

        // 显示终点位置
        endPt = new LatLng(lat, lng);
        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_vehicle_location);
        OverlayOptions options = new MarkerOptions().position(endPt).icon(bitmapDescriptor);
        // The cast holds because the overlay was built from MarkerOptions.
        marker = (Marker) mBaiduMap.addOverlay(options);

        // 地图可视区域
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(endPt);
        mBaiduMap.setMapStatus(mapStatusUpdate);
        // The map is centred before showInfoPop runs; showInfoPop only builds the window, and the
        // handler shows it once the address text is set.
        showInfoPop(endPt);

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Tapping the marker reopens a window that a map tap hid, showing whatever text
                // the handler last set.
                if (infoWindow != null) {
                    mBaiduMap.showInfoWindow(infoWindow);
                }
                return false;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                // 在此处理地图点击事件
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    /* 显示弹出窗口 */
    private void showInfoPop(final LatLng latLng) {
        // The window is created at once, before the address is known, so a marker tap before the
        // lookup ends shows the layout's initial text.
        infoWindow = new InfoWindow(infoView, latLng, -90);
        if(tv_infowindowAdress != null) {
            // The lookup runs on a new thread and only sends message 1000; every view update
            // happens in handler, not on this thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String address = Utility.getCurrentLocationAdress(Utility.getJsonLocation("" + latLng.latitude, "" + latLng.longitude, VehicleLocatonActivity.this));
                    Message message = Message.obtain();
                    message.what = 1000;
                    message.obj = address;
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

    /*** 定位监听 */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            try {
                if (location == null || mMapView == null) {
                    return;
                }

                mBaiduMap.setMyLocationEnabled(true);
                MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);

                double myLat = location.getLatitude();
                double myLng = location.getLongitude();
                myPt = new LatLng(myLat, myLng);
                myAdress = location.getAddrStr();
                Log.i(TAG, "myAdress:" + myAdress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created as a field while the activity is constructed, so it is bound to the main thread's
     * looper and may touch views; only message 1000 is acted on.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    endAdress = msg.obj.toString();
                    tv_infowindowAdress.setText("车辆所在位置："+endAdress);
                    tv_date.setText("日期：2016-03-29");
                    tv_time.setText("时间：15:00");
                    // The window is shown only after the text views are filled, so its first
                    // appearance already carries the address.
                    mBaiduMap.showInfoWindow(infoWindow);
                    break;
                default:
                    break;
            }
        }
    };

    /* 开启百度导航 */
    public void startNavi() {
        try {
            // 构建 导航参数
            NaviParaOption para = new NaviParaOption().startPoint(myPt).endPoint(endPt).startName(myAdress)
                    .endName(endAdress);

            BaiduMapNavigation.openBaiduMapNavi(para, this);

        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            showDialog();
        }
    }

    /**
     * Confirm dismisses and then calls getLatestBaiduMapApp; cancel only dismisses.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
        builder.setTitle("提示");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                OpenClientUtil.getLatestBaiduMapApp(VehicleLocatonActivity.this);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's lifecycle callbacks forwarded to it, here and in onPause
        // and onDestroy.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Location is stopped here so the client does not keep calling back into a destroyed
        // activity's map.
        super.onDestroy();
        mMapView.onDestroy();
        // Paired with registerLocationListener in initView and start in initLocation.
        locationClient.unRegisterLocationListener(myLocationListener);
        locationClient.stop();
        BaiduMapNavigation.finish(this);
    }
}
