/*
 * Settings of one server request. ServerDataManager reads only the relative url, the parameter map
 * and the parse class: it joins the url to its host and sends the map as form or query parameters.
 */
package com.lornera.elementlib.domain;

import android.content.Context;

import java.util.Map;

/**
 * 一次服务器请求: 相对 host_url 的地址, 参数 map, 请求类型 (3 为 POST, 0-2 为 GET), 解析类.
 */
public class RequestBean {
	private Context context;
	private String requestUrl;
	/**
	 * Each value is sent as String.valueOf(value), so a null value becomes the text "null"; a null
	 * map sends no parameters.
	 */
	private Map<String, Object> requestDataMap;
	private boolean needEncrypting;
	private int httpType;
	private Class<?> parseClass;
	private boolean needSetCookie;

	public void setContext(Context context) {
		this.context = context;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public Map<String, Object> getRequestDataMap() {
		return requestDataMap;
	}

	public void setRequestDataMap(Map<String, Object> requestDataMap) {
		this.requestDataMap = requestDataMap;
	}

	public void setNeedEncrypting(boolean needEncrypting) {
		this.needEncrypting = needEncrypting;
	}

	public void setHttpType(int httpType) {
		this.httpType = httpType;
	}

	public Class<?> getParseClass() {
		return parseClass;
	}

	public void setParseClass(Class<?> parseClass) {
		this.parseClass = parseClass;
	}

	public void setNeedSetCookie(boolean needSetCookie) {
		this.needSetCookie = needSetCookie;
	}
}
