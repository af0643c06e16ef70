/*
 * Shared helpers for string checks, formatting, common status-code handling and a blocking
 * geocoder request, plus the private MainSP preferences that keep the logged-in account and last
 * location as Gson JSON. Login state lives only in that store: isLogin is true while account JSON
 * is saved, and showLoginPageNoToast clears it before opening the login screen.
 */
package com.lornera.chenjunwuliudriver.common;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.domain.BaseParserBean;
import com.lornera.chenjunwuliudriver.domain.LocationSearchBean;
import com.lornera.chenjunwuliudriver.domain.UserInfoParserBean;
import com.lornera.chenjunwuliudriver.view.activity.LoginActivity;
import com.lornera.chenjunwuliudriver.view.activity.MainActivity;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.elementlib.model.ServerDataManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 公共工具：日期格式、服务器状态字符串、SharedPreferences("MainSP")里的账户与位置、状态码处理等。
 */
public class Utility {

	public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static final String MAIN_SP = "MainSP";
	/**
	 * The account is one JSON string under this key; writing null removes the entry, which is how
	 * logout is stored.
	 */
	private static final String SP_MAIN_ACCOUNT = "SP_MAIN_ACCOUNT";

	/** 运单状态，名字与服务器的 logisticsState 一致 */
	public enum OrderState {
		inviting, todepart, underway, signing, completed, closed
	}

	/** 支付状态 */
	public enum PayStatus {
		no_pay, pay
	}

	/** 付款方式 */
	public enum PriceModel {
		on_line, consignor_pay, consignee_pay
	}

	/** 推送消息类型 */
	public enum PushMsgType {
		NEW_WAYBILL
	}

	public static boolean isNull(String str) {
		// Both checks trim first, so " null " and whitespace-only text count as empty just like
		// null.
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	public static boolean isNotNull(String str) {
		return !isNull(str);
	}

	public static boolean isMobileNO(String mobiles) {
		return ElementUtil.isMobileNO(mobiles);
	}

	private static SharedPreferences getMainSP(Context ctx) {
		return ctx.getSharedPreferences(MAIN_SP, Context.MODE_PRIVATE);
	}

	public static void saveLongToMainSP(Context ctx, String key, long value) {
		getMainSP(ctx).edit().putLong(key, value).apply();
	}

	public static long getLongFromMainSP(Context ctx, String key, long defValue) {
		return getMainSP(ctx).getLong(key, defValue);
	}

	public static void saveIntToMainSP(Context ctx, String key, int value) {
		getMainSP(ctx).edit().putInt(key, value).apply();
	}

	public static int getIntFromMainSP(Context ctx, String key, int defValue) {
		return getMainSP(ctx).getInt(key, defValue);
	}

	/** 保存的账户信息，没有时为 null */
	public static UserInfoParserBean getAccountInfo(Context ctx) {
		String json = getMainSP(ctx).getString(SP_MAIN_ACCOUNT, null);
		// Each call parses anew with Gson and returns a fresh object; edits to it persist only
		// through setAccountInfo.
		return json == null ? null : new Gson().fromJson(json, UserInfoParserBean.class);
	}

	/** 保存账户信息；null 清除 */
	public static void setAccountInfo(Context ctx, UserInfoParserBean bean) {
		// A null string passed to putString removes the key in SharedPreferences, so
		// getAccountInfo then returns null and isLogin returns false.
		getMainSP(ctx).edit().putString(SP_MAIN_ACCOUNT, bean == null ? null : new Gson().toJson(bean)).apply();
	}

	public static boolean isLogin(Context ctx) {
		return getAccountInfo(ctx) != null;
	}

	public static void showLoginPage(Context ctx) {
		Toast.makeText(ctx, "登录已失效，请重新登录", Toast.LENGTH_SHORT).show();
		showLoginPageNoToast(ctx);
	}

	/** 清除账户，打开登录页，并通知主页关闭 */
	public static void showLoginPageNoToast(Context ctx) {
		setAccountInfo(ctx, null);
		Intent intent = new Intent(ctx, LoginActivity.class);
		// NEW_TASK lets a non-Activity context start the screen; CLEAR_TOP drops the activities
		// above an existing LoginActivity in its task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
		ctx.sendBroadcast(new Intent(MainActivity.ACTION_LOGINOUT));
	}

	/**
	 * 处理公共的错误码：401 登录失效，0 没有连接。已处理返回 true，其他返回 false 由调用者提示。
	 */
	public static boolean judgeStatusCode(Context ctx, int status, String body) {
		// When true is returned, the user has already seen a message (from showLoginPage for 401,
		// or the toast for 0), so callers add their own message only on false.
		if (status == 401) {
			showLoginPage(ctx);
			return true;
		}
		if (status == 0) {
			Toast.makeText(ctx, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	/**
	 * Only latitude and longitude are kept, and each call replaces the previously saved location.
	 */
	public static void setCurrentLocation(Context ctx, BDLocation location) {
		LocationSearchBean bean = new LocationSearchBean();
		bean.setLat(location.getLatitude());
		bean.setLng(location.getLongitude());
		getMainSP(ctx).edit().putString(ComParams.SP_MAIN_CURRENT_LOCATION, new Gson().toJson(bean)).apply();
	}

	/** 最近一次定位，没有时为 null */
	public static LocationSearchBean getCurrentLocation(Context ctx) {
		String json = getMainSP(ctx).getString(ComParams.SP_MAIN_CURRENT_LOCATION, null);
		return json == null ? null : new Gson().fromJson(json, LocationSearchBean.class);
	}

	/**
	 * 区域码所在城市的名字：区县码的前四位加 "00" 是它的城市码（城市码、省码不变）。未知的码或区域数据还没读完时返回 ""。
	 */
	public static String getCity(Context ctx, String areaCode) {
		Map<String, String> names = ((MyApplication) ctx.getApplicationContext()).areaCodeNameMap;
		// Example: "123456" is looked up as "1234" + "00" = "123400". A code that is not six
		// characters long, or a null map, gives null, which is returned as "".
		String name = names == null || areaCode.length() != 6 ? null : names.get(areaCode.substring(0, 4) + "00");
		return name == null ? "" : name;
	}

	public static String convertLongToTime(long time) {
		return sdf.format(new Date(time));
	}

	public static int dip2px(Context ctx, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest value: 3 dp at density 1.5 is 4.5,
		// plus 0.5 is 5.0, giving 5.
		return (int) (dpValue * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isServiceRunning(Context ctx, String className) {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Matches the full class name of each running service, so className must be fully
		// qualified, as returned by getClass().getName().
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	public static String getCurrentVersionName(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static void callPhone(Context ctx, String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/** 删除文件，目录连同里面的内容一起删除 */
	public static void deleteFile(File file) {
		// Contents go first because File.delete fails on a non-empty directory; for a plain file
		// listFiles returns null, so only the delete runs.
		deleteFilesOfDir(file);
		file.delete();
	}

	/** 删除目录里的内容，目录本身保留 */
	public static void deleteFilesOfDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFile(f);
			}
		}
	}

	/** 复制流，复制完关闭两端 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[4096];
			// Writes exactly the n bytes each read returned, at most 4096, until read signals the
			// end with -1.
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * 逆地理编码（阻塞，须在工作线程调用）。失败时返回 ""，与 LocationUtil 的同名方法一样，交给 getCurrentLocationAdress 得到 ""。
	 */
	public static String getJsonLocation(String lat, String lng, Context ctx) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(ctx.getString(R.string.geocoder_url)
					+ "?location=" + lat + "," + lng + "&output=json").openConnection();
			if (conn.getResponseCode() == 200) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copyStream(conn.getInputStream(), out);
				return out.toString("UTF-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 逆地理编码结果里的地址 "formatted_address:business" */
	public static String getCurrentLocationAdress(String json) {
		return LocationUtil.getCurrentLocation(LocationUtil.makeResults(json));
	}

	/** 休息中的司机：询问是否上班，上班则提交 workState=working */
	public static void shangxiabanManager(final Context ctx) {
		final UserInfoParserBean account = getAccountInfo(ctx);
		// No dialog appears when no account is saved or when its work state is anything other than
		// "resting".
		if (account == null || !"resting".equals(account.getWorkState())) {
			return;
		}
		new AlertDialog.Builder(ctx).setMessage("您当前处于休息状态，是否上班？")
				.setPositiveButton("上班", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestBean bean = new RequestBean();
						LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
						map.put("workState", "working");
						bean.setRequestDataMap(map);
						bean.setContext(ctx);
						bean.setRequestUrl("api/profile");
						bean.setNeedEncrypting(false);
						bean.setHttpType(3);
						// A new ServerDataManager without a progress listener serves this one
						// request, since ctx is a plain Context and has no shared manager of its
						// own.
						new ServerDataManager(ctx, ctx.getString(R.string.host_url), null, null)
								.getDataFromServer(bean, new DataCallback<BaseParserBean>() {
									@Override
									public void processData(int status, BaseParserBean response, String body) {
										if (status == ComParams.SUCCESS_CODE) {
											// The saved account changes only after the server
											// confirms, so after a failure it stays "resting" and
											// the next call asks again.
											account.setWorkState("working");
											setAccountInfo(ctx, account);
											Toast.makeText(ctx, "已上班", Toast.LENGTH_SHORT).show();
										} else if (!judgeStatusCode(ctx, status, body)) {
											Toast.makeText(ctx, "上班失败", Toast.LENGTH_SHORT).show();
										}
									}
								}, true);
					}
				}).setNegativeButton("取消", null).show();
	}
}
