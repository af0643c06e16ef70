package com.lornera.elementlib.control.listener;

/**
 * 请求结果回调 (主线程): HTTP 状态码, 按 parseClass 解析的对象 (可能为 null), 原始响应内容.
 */
public interface DataCallback<T> {
	void processData(int statusCode, T bean, String body);
}
