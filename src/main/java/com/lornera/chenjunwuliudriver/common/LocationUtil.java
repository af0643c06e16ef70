/*
 * Converts coordinates between the GCJ-02 and BD-09 systems and reverse-geocodes a
 * latitude/longitude through Baidu's HTTP geocoder. Each public lookup runs the same pipeline.
 * getJsonLocation fetches the raw response, makeResults wraps the "result" object in a JSON array,
 * and a parser takes an address, a city name or an area code from the first array element.
 * getCurrentAreaCode also reads the area tree that MyApplication loads from assets. The HTTP call
 * blocks the calling thread, so these lookups belong off the UI thread.
 */
package com.lornera.chenjunwuliudriver.common;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lornera.chenjunwuliudriver.domain.AreaCodeParserBean;
import com.lornera.elementlib.common.LogTool;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtil {

	private static final String TAG = LocationUtil.class.getSimpleName();

	/**
	 * This is pi scaled by 3000/180. Both conversions use it as the frequency of their small sine
	 * and cosine corrections.
	 */
	private static double x_pi = 3.14159265358979324d * 3000.0d / 180.0d;

	/**
	 * This overload takes a LatLng and passes latitude first, matching the (lat, lon) order of the
	 * two-double version.
	 */
	public static LatLng gg2bd(LatLng ggLL) {
		return gg2bd(ggLL.latitude, ggLL.longitude);
	}

	/**
	 * 火星座标系 (GCJ-02) to 百度座标系 (BD-09) 的转换
	 */
	public static LatLng gg2bd(double gg_lat, double gg_lon) {
		// Treats the point as polar coordinates (radius z, angle theta) and nudges each by a small
		// sine or cosine term of the other axis. It then shifts the result by 0.0065 in longitude
		// and 0.006 in latitude.
		double x = gg_lon, y = gg_lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		double bd_lon = z * Math.cos(theta) + 0.0065;
		double bd_lat = z * Math.sin(theta) + 0.006;
		return new LatLng(bd_lat, bd_lon);
	}

	public static LatLng bd2gg(LatLng bdLL) {
		return bd2gg(bdLL.latitude, bdLL.longitude);
	}

	/**
	 * 百度座标系 (BD-09) to 火星座标系 (GCJ-02) 的转换
	 */
	public static LatLng bd2gg(double bd_lat, double bd_lon) {
		// Runs gg2bd in reverse order: it removes the fixed offsets first, then subtracts
		// corrections computed on the shifted point. A round trip therefore lands close to the
		// starting point, not exactly on it.
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		double gg_lon = z * Math.cos(theta);
		double gg_lat = z * Math.sin(theta);
		return new LatLng(gg_lat, gg_lon);
	}

	private static String key = "YOUR_BAIDU_MAP_KEY";

	/**
	 * Returns "formatted_address:business" for the point, or an empty string if the request or the
	 * parsing fails.
	 */
	public static String getCurrentAddress(String latValue, String longValue) {
		String location = getJsonLocation(latValue, longValue);
		location = getCurrentLocation(makeResults(location));
		return location;
	}

	/**
	 * Latitude goes before longitude in the query. Response lines are joined without separators.
	 * On any exception, the text read so far (often "") is returned instead of an error.
	 */
	private static String getJsonLocation(String latValue, String longValue) {
		String url = "http://api.map.baidu.com/geocoder?location=" + latValue
				+ "," + longValue + "&output=json&key=" + key;
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		String location = "";
		try {
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					entity.getContent()));
			String result = "";
			while ((result = br.readLine()) != null) {
				location += result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}

	/**
	 * Rewrites {"status":..,"result":{...}} into {"status":..,"result":[{...}]}. The offset 8
	 * skips result plus its closing quote and colon, which assumes no whitespace there. A "[" is
	 * inserted at that point, and the final } is replaced by "]}". For "" input, indexOf gives -1,
	 * substring(0, 7) throws, and the input comes back unchanged after logging.
	 */
	static String makeResults(String result) {
		try {
			result = result.substring(
					0,
					result.indexOf("result") + 8)
					+ "["
					+ result.substring(
							result.indexOf("result") + 8,
							result.length() - 1) + "]}";
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
		return result;
	}

	/**
	 * Reads only the first element of the result array. A missing key or non-JSON input leaves the
	 * empty string.
	 */
	static String getCurrentLocation(String json) {
		String location = "";
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray resultArr = obj.getJSONArray("result");
			JSONObject jsonObj = resultArr.getJSONObject(0);
			String address = jsonObj.getString("formatted_address");
			String bussiness = jsonObj.getString("business");
			location = address + ":" + bussiness;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return location;
	}

	/**
	 * Unlike its neighbours this is an instance method, so callers need a LocationUtil object. It
	 * forwards straight to Baidu's DistanceUtil.
	 */
	public double getDistance(LatLng current_p1LL, LatLng destination_p2LL) {
		return DistanceUtil.getDistance(current_p1LL, destination_p2LL);
	}

	public static String getCurrentCity(String latValue, String longValue) {
		String location = getJsonLocation(latValue, longValue);
		location = getCurrentLocationCity(makeResults(location));
		return location;
	}

	/**
	 * Returns addressComponent.city of the first result, or "" on any JSON failure.
	 */
	private static String getCurrentLocationCity(String json) {
		String location = "";
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray resultArr = obj.getJSONArray("result");
			JSONObject jsonObj = resultArr.getJSONObject(0).getJSONObject(
					"addressComponent");
			location = jsonObj.getString("city");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return location;
	}

	/**
	 * Picks the most specific code it can. It starts with the matched province's code, replaces it
	 * with the matched city's code, then with the matched district's code. Names must match
	 * exactly. Returns null when the province list is null or empty, when no province matches, or
	 * when the JSON cannot be parsed.
	 */
	public static String getCurrentAreaCode(Context context, String lat,
			String lng) {
		String areaCode = null;
		// Depends on MyApplication.initData, whose background thread assigns areaCodeBean.
		List<AreaCodeParserBean.ProvinceParserBean> provinces = ((MyApplication) context
				.getApplicationContext()).areaCodeBean.getProvinces();
		try {
			String location = getJsonLocation(lat, lng);
			JSONObject obj = new JSONObject(makeResults(location));
			JSONArray resultArr = obj.getJSONArray("result");
			JSONObject jsonObj = resultArr.getJSONObject(0).getJSONObject(
					"addressComponent");
			String provName = jsonObj.getString("province");
			String cityName = jsonObj.getString("city");
			String areaName = jsonObj.getString("district");

			if (provinces != null && provinces.size() > 0) {
				for (int i = 0; i < provinces.size(); i++) {
					AreaCodeParserBean.ProvinceParserBean province = provinces.get(i);
					if (province.getName().equals(provName)) {
						areaCode = province.getCode();
						if (province.getCities() != null
								&& province.getCities().size() > 0) {
							for (int j = 0; j < province.getCities().size(); j++) {
								AreaCodeParserBean.ProvinceParserBean.CityParserBean city = province.getCities().get(
										j);
								if (city.getName().equals(cityName)) {
									areaCode = city.getCode();
									if (city.getAreas() != null
											&& city.getAreas().size() > 0) {
										for (int k = 0; k < city.getAreas()
												.size(); k++) {
											AreaCodeParserBean.AreaParserBean area1 = city
													.getAreas().get(k);
											if (area1.getName().equals(areaName)) {
												areaCode = area1.getCode();
												return areaCode;
											}
										}
									}
									// The city matched but no district did, so the city code
									// stands.
									return areaCode;
								}
							}
						}
						// The province matched but no city did, so the province code stands.
						return areaCode;
					}
				}
			} else {
				return areaCode;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return areaCode;
	}

}
