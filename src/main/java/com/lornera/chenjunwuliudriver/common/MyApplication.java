/*
 * Sets up the app at process start, and only in the main process. It initializes image loading,
 * the cloud and map SDKs, the Baidu search objects, a crash handler, a FinalDb database and a
 * ServerDataManager. A background thread parses the area-code asset into areaCodeBean and three
 * lookup maps keyed by area code. A LocationClient delivers Baidu fixes to locationListener, and
 * each fix is stored locally and posted to the server. getWayBillInfo refreshes a cached
 * RecommendVo from the server and broadcasts the change.
 */
package com.lornera.chenjunwuliudriver.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.avos.avoscloud.AVOSCloud;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.google.gson.Gson;
import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.domain.AreaCodeParserBean;
import com.lornera.chenjunwuliudriver.domain.RecommendVo;
import com.lornera.chenjunwuliudriver.domain.WaybillDetailParserBean;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.common.Logger;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.control.listener.NetConnectListener;
import com.lornera.elementlib.control.listener.ProgressDialogListener;
import com.lornera.elementlib.domain.ElementParserBean;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.elementlib.model.ServerDataManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * 
* <p>标题：APP初始化</p> 
 */
public class MyApplication extends Application {

	/**
	 * This log tag is shared by all logging in the class, including the area-code loader thread.
	 */
	private final String TAG = "wshy";
	private ServerDataManager serverDataManager;
	private LocationClient mLocationClient;
	/**
	 * Holds the parsed area tree. It is public so LocationUtil.getCurrentAreaCode can read it, and
	 * it stays null until the loader thread assigns it.
	 */
	public AreaCodeParserBean areaCodeBean;
	/**
	 * Maps an area code to its own short name; a district code maps to just the district name.
	 */
	public Map<String, String> areaCodeNameMap;
	/**
	 * Maps an area code to its index path in areaCodeBean: {i} for a province, {i, j} for a city,
	 * {i, j, k} for a district. Callers can use the path to go straight to the bean.
	 */
	public Map<String, int[]> areaCodeMap;
	/**
	 * Maps an area code to its ancestors' names and its own name, concatenated by the loader
	 * thread.
	 */
	public Map<String, String> areaCodeFullNameMap;
	protected final LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	/**
	 * With bd09ll, fixes arrive in Baidu latitude/longitude, the same system LocationUtil.bd2gg
	 * takes as input.
	 */
	protected final String tempcoor = "bd09ll"; // 坐标系
													// (gcj02:国测局加密坐标；bd09:百度墨卡托坐标；bd09ll:百度经纬度坐标)

	public GeoCoder mGeoSearch;
	public RoutePlanSearch mPlanSearch;
	public SuggestionSearch mSugSearch;
	public PoiSearch mPoiSearch;

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs in every process of the app. Comparing the process name with
		// the package name limits initialization to the default process. If the name cannot be
		// found, nothing is initialized.
		String processName = getProcessName(this, android.os.Process.myPid());
		if (processName != null) {
			boolean defaultProcess = processName.equals(getPackageName());
			if (defaultProcess) {
				// 初始化应用
				initAppForMainProcess();
			}
		}
	}

	private void initAppForMainProcess() {
		try {
			System.out.println("MyApplication : ");
			Logger.islog = true;
			initImageLoader(this);

			// 初始化 AVOSCloud
			AVOSCloud.initialize(this, "YOUR_AVOS_APP_ID",
			"YOUR_AVOS_APP_KEY");
			SDKInitializer.initialize(this);
			mLocationClient = new LocationClient(this); // 声明LocationClient类
			mGeoSearch = GeoCoder.newInstance();
			mPlanSearch = RoutePlanSearch.newInstance();
			mSugSearch = SuggestionSearch.newInstance();
			mPoiSearch = PoiSearch.newInstance();
			// The area-code parse runs on its own thread, so this call returns before the maps
			// exist.
			initData();// 初始化区域码文件
			// This must follow the creation of mLocationClient above, because initLocation
			// configures and starts that client.
			initLocation();

			MyCrashHandler crashHandler = MyCrashHandler.getInstance();
			crashHandler.init(getApplicationContext());
			// 设置默认处理者为自定义CrashHandler
			Thread.setDefaultUncaughtExceptionHandler(crashHandler);
			db = FinalDb.create(this, "chenjunwuliudriver.db");

			// Replaces the manager built inside initLocation with one carrying no-op progress and
			// connectivity listeners. Uploads and waybill requests made after this line use this
			// one.
			serverDataManager = new ServerDataManager(this,
					getResources().getString(R.string.host_url), new ProgressDialogListener() {
						@Override
						public void show(String msg) {
						}

						@Override
						public void dismiss() {
						}
					}, new NetConnectListener(this) {
						@Override
						public void onSuccess() {

						}

						@Override
						public void onFailure() {
						}
					});
		} catch (Exception e) {
			// A failure is only printed, so the steps after the failing one are skipped and their
			// fields stay null.
			e.printStackTrace();
		}
	}

	private void initData() {
		new Thread() {
			public void run() {
				InputStream io = null;
				try {
					// Reads the whole asset in one go, sizes the buffer from available(), and
					// decodes the bytes as UTF-8 JSON.
					io = MyApplication.this.getAssets().open("areacode.txt");
					int lenght = io.available();
					byte[] buffer = new byte[lenght];
					io.read(buffer);
					String json = new String(buffer, "UTF-8");
					if (Utility.isNotNull(json)) {
						AreaCodeParserBean areaCodeBean = new Gson().fromJson(
								json, AreaCodeParserBean.class);
						((MyApplication) getApplicationContext()).areaCodeBean = areaCodeBean;
						Map<String, int[]> areaCodeMap = new HashMap<String, int[]>();
						Map<String, String> areaCodeNameMap = new HashMap<String, String>();
						Map<String, String> areaCodeFullNameMap = new HashMap<String, String>();

						// Walks provinces, then cities, then districts, filling the three maps in
						// one pass. A parent's full name is always stored before its children look
						// it up.
						for (int i = 0; i < areaCodeBean.getProvinces().size(); i++) {
							areaCodeMap.put(areaCodeBean.getProvinces().get(i)
									.getCode(), new int[] { i });
							String provCode = areaCodeBean.getProvinces().get(i)
									.getCode();
							String provName = areaCodeBean.getProvinces().get(i)
									.getName();
							areaCodeNameMap.put(provCode, provName);
							areaCodeFullNameMap.put(provCode, provName);
							if (areaCodeBean.getProvinces().get(i).getCities() != null
									&& areaCodeBean.getProvinces().get(i)
											.getCities().size() > 0) {
								for (int j = 0; j < areaCodeBean.getProvinces()
										.get(i).getCities().size(); j++) {
									areaCodeMap.put(areaCodeBean.getProvinces()
											.get(i).getCities().get(j).getCode(),
											new int[] { i, j });
									String cityCode = areaCodeBean
											.getProvinces().get(i).getCities()
											.get(j).getCode();
									String cityName = areaCodeBean
											.getProvinces().get(i).getCities()
											.get(j).getName();
									areaCodeNameMap.put(cityCode, cityName);
									areaCodeFullNameMap.put(
											cityCode,
											areaCodeFullNameMap.get(provCode)
													+ (cityName.equals("\u5e02\u8f96\u533a")
															|| cityName
																	.equals("\u53bf") ? ""
															: cityName));
									if (areaCodeBean.getProvinces().get(i)
											.getCities().get(j).getAreas() != null
											&& areaCodeBean.getProvinces()
													.get(i).getCities().get(j)
													.getAreas().size() > 0) {
										for (int k = 0; k < areaCodeBean
												.getProvinces().get(i)
												.getCities().get(j).getAreas()
												.size(); k++) {
											String AreaCode = areaCodeBean
													.getProvinces().get(i)
													.getCities().get(j)
													.getAreas().get(k).getCode();
											String AreaName = areaCodeBean
													.getProvinces().get(i)
													.getCities().get(j)
													.getAreas().get(k).getName();
											// For example, province P, city C and district D get
											// the full names P, PC and PCD for their three codes.
											areaCodeNameMap.put(AreaCode,
													AreaName);
											areaCodeFullNameMap.put(AreaCode,
													areaCodeFullNameMap
															.get(cityCode)
															+ AreaName);
											areaCodeMap
													.put(areaCodeBean
															.getProvinces()
															.get(i).getCities()
															.get(j).getAreas()
															.get(k).getCode(),
															new int[] { i, j, k });
										}
									}
								}
							}
						}
						// The maps are assigned only after the whole tree is walked, so readers
						// see either null or complete maps. A parse failure leaves them null and
						// is only logged.
						MyApplication.this.areaCodeMap = areaCodeMap;
						MyApplication.this.areaCodeNameMap = areaCodeNameMap;
						MyApplication.this.areaCodeFullNameMap = areaCodeFullNameMap;
					}
				} catch (Exception e) {
					LogTool.e(TAG, e);
				} finally {
					if (io != null) {
						try {
							io.close();
						} catch (Exception e) {
							LogTool.e(TAG, e);
						}
					}
				}
			};
		}.start();
	}

	/**
	 * 
	* @Description: 定位接口
	 */
	private void initLocation() {
		// Gives uploadLocation a manager with no listeners; initAppForMainProcess later replaces
		// it.
		serverDataManager = new ServerDataManager(this,
				this.getResources().getString(R.string.host_url), null, null);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor); // 可选，默认gcj02，设置返回的定位结果坐标系
		option.setScanSpan(ComParams.LOCATION_SPAN_NORMAL); // 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true); // 可选，设置是否需要地址信息，默认不需要
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(locationListener); // 注册监听函数
		// Records startup as the last request time, so requestLocation(false) is refused until
		// MIN_REQUEST_TIME has passed since then.
		Utility.saveLongToMainSP(this, "SP_MAIN_LAST_REQUEST_TIME", new Date().getTime());
		mLocationClient.start();
	}

	/**
	 * 
	 * @Description: 定位先判断是否满足最短请求时间
	 */
	public void requestLocation(boolean fauseUpdate) {
		long lastTime = Utility.getLongFromMainSP(this, "SP_MAIN_LAST_REQUEST_TIME", -1L);
		long currentTime = new Date().getTime();
		// A request is refused only when it is not forced, a time was saved (the default -1 means
		// none), and fewer than MIN_REQUEST_TIME ms have passed. The log shows whole seconds; 4500
		// ms logs 4.
		if (!fauseUpdate && lastTime > 0 && currentTime - lastTime < ComParams.MIN_REQUEST_TIME) {
			Log.i(TAG, "Request location refused in time " + (currentTime - lastTime) / 1000 + "秒");
		} else {
			Log.i(TAG, "Request location fauseUpdate:" + fauseUpdate);
			// The time is saved before the request, so a request that then fails still counts
			// toward the throttle.
			Utility.saveLongToMainSP(this, "SP_MAIN_LAST_REQUEST_TIME", currentTime);
			// The client's requestLocation is used only while the client is started; a stopped
			// client is started instead.
			if (mLocationClient.isStarted()) {
				mLocationClient.requestLocation();
			} else {
				mLocationClient.start();
			}
		}
	}

	/**
	 * 
	 * @Description: 定位
	 */
	public void requestLocation() {
		// Does the same as the unthrottled branch of requestLocation(boolean), but never reads or
		// updates the saved request time.
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
	}

	/**
	 * Every fix from the client, periodic or requested, goes straight to uploadLocation.
	 */
	BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			uploadLocation(location);
		}
	};

	/**
	 * 
	* @Description: 上传定位信息
	* @param location
	 */
	private void uploadLocation(BDLocation location) {
		try {
			Logger.I(TAG, location.getLatitude() + " 11  " + location.getLongitude());
			// The fix is stored locally before the upload, so the latest fix is kept even when the
			// request fails.
			Utility.setCurrentLocation(this, location);

			RequestBean mRequestBean = new RequestBean();
			// A LinkedHashMap keeps lat before lng in the request data.
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("lat", location.getLatitude());
			map.put("lng", location.getLongitude()); 
			mRequestBean.setRequestDataMap(map);
			mRequestBean.setContext(MyApplication.this);
			mRequestBean.setRequestUrl("api/location");
			mRequestBean.setNeedEncrypting(false);
			mRequestBean.setHttpType(3);
			serverDataManager.getDataFromServer(mRequestBean,
					new DataCallback<ElementParserBean>() {
						@Override
						public void processData(int statusCode,
								ElementParserBean response, String json) {
							// Only success is logged; any other status is ignored and the fix is
							// not resent.
							if (statusCode == ComParams.SUCCESS_CODE) { // 获取数据成功
								Log.i(TAG, "upload driver location success! ");
							}
						}
					}, true);
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	// 初始化，只需要调用一次
	public static void initImageLoader(Context context) {
		// Decode threads run at priority 3 (NORM_PRIORITY 5 minus 2). LIFO serves the most
		// recently requested images first. Disk-cache files are named by MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs() // Remove for release app
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Matches the pid against the running processes. Returns null when the list is unavailable or
	 * the pid is absent.
	 */
	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningApps.iterator();
		while (iterator.hasNext()) {
			ActivityManager.RunningAppProcessInfo procInfo = iterator.next();
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	public FinalDb db;

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote, so O'Neil becomes O''Neil, for the quoted literals built in
		// getWayBillInfo.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 
	 * @Description: 刷新推荐数据
	 */
	public void getWayBillInfo(final String id) {
		try {
			RequestBean mRequestBean = new RequestBean();
			mRequestBean.setContext(this);
			// The id is appended to the path unchanged.
			mRequestBean.setRequestUrl("api/waybill/" + id);
			mRequestBean.setParseClass(WaybillDetailParserBean.class);
			mRequestBean.setNeedEncrypting(false);
			mRequestBean.setHttpType(1);
			serverDataManager.getDataFromServerHttpGet(mRequestBean,
					new DataCallback<WaybillDetailParserBean>() {

						@Override
						public void processData(int statusCode,
								WaybillDetailParserBean response, final String json) {
							if (statusCode == ComParams.SUCCESS_CODE && response != null) {
								// Requires a stored account with a non-empty phone, because cached
								// rows are looked up by phone and object id.
								if (Utility.getAccountInfo(MyApplication.this) != null && !"".equals(Utility.getAccountInfo(MyApplication.this).getPhone())) {
									List<RecommendVo> list = db.findAllByWhere(RecommendVo.class, "phone='"+escapeSql(Utility.getAccountInfo(MyApplication.this).getPhone())+"' and objectid='"+escapeSql(id)+"'");
									Logger.I(TAG, "MyApplication  vos : "+list);
									// Only the first matching row gets the new JSON. With no
									// cached row, nothing is written or broadcast.
									if (list != null && list.size() > 0) {
										RecommendVo vo = list.get(0);
										vo.setJson(json);
										db.update(vo);
										// The broadcast is sent only after the update, under an
										// action string equal to MainActivity's class name.
										sendBroadcast(new Intent("com.lornera.chenjunwuliudriver.view.activity.main.MainActivity"));
									}
								}
							}
						}

					}, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
