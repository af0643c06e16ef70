/*
 * Each request checks connectivity on the caller's thread, then runs on a shared cached thread
 * pool. The worker builds a UTF-8 form string from the map and sends it as a POST body or appends
 * it to the GET url. It reads the body and parses it with Gson only on status 200. Results are
 * posted to the main looper, where the progress dialog closes, the network listener hears of a
 * lost or restored connection, and the callback gets the status, parsed object and body.
 */
package com.lornera.elementlib.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.control.listener.NetConnectListener;
import com.lornera.elementlib.control.listener.ProgressDialogListener;
import com.lornera.elementlib.domain.RequestBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 服务器请求: 工作线程里用 HttpURLConnection 发请求, 主线程回调 DataCallback.
 * getDataFromServer 为表单 POST (UTF-8), getDataFromServerHttpGet 把参数拼到查询串上.
 * 最近一次 Set-Cookie (会话) 进程内保存, 每次请求都带上. 没有网络时状态码为 0.
 */
public class ServerDataManager {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * Static and volatile, so every instance and worker thread sees the cookie from the most
	 * recent response that set one.
	 */
	private static volatile String cookie;

	private final Context context;
	private final String hostUrl;
	private final ProgressDialogListener progressListener;
	private final NetConnectListener netListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Read and written only in the main-thread callback. It is set by a status-0 result so that
	 * the next non-zero result fires onSuccess exactly once.
	 */
	private boolean netFailed;

	public ServerDataManager(Context context, String hostUrl,
			ProgressDialogListener progressListener, NetConnectListener netListener) {
		this.context = context;
		this.hostUrl = hostUrl;
		this.progressListener = progressListener;
		this.netListener = netListener;
	}

	/** 当前会话 Cookie, 上传文件时也要带上 */
	public static String getCookie() {
		return cookie;
	}

	public <T> void getDataFromServer(RequestBean bean, DataCallback<T> callback, boolean inSilence) {
		request(bean, callback, inSilence, true);
	}

	public <T> void getDataFromServerHttpGet(RequestBean bean, DataCallback<T> callback,
			boolean inSilence) {
		request(bean, callback, inSilence, false);
	}

	private <T> void request(final RequestBean bean, final DataCallback<T> callback,
			final boolean inSilence, final boolean post) {
		if (!inSilence && progressListener != null) {
			progressListener.show("加载中...");
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Read before the task is queued. With no active or connected network the worker skips the
		// request and reports status 0 with a null body.
		final NetworkInfo info = cm.getActiveNetworkInfo();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				String body = null;
				Object parsed = null;
				if (info != null && info.isConnected()) {
					try {
						StringBuilder query = new StringBuilder();
						Map<String, Object> map = bean.getRequestDataMap();
						if (map != null) {
							for (Map.Entry<String, Object> e : map.entrySet()) {
								// Keys and values are URL-encoded and joined with & in the map's
								// iteration order; for example a=1 and b="x y" give a=1&b=x+y.
								query.append(query.length() > 0 ? "&" : "")
										.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
										.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
							}
						}
						String url = hostUrl + bean.getRequestUrl();
						if (!post && query.length() > 0) {
							url += (url.contains("?") ? "&" : "?") + query;
						}
						HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
						conn.setConnectTimeout(15000);
						conn.setReadTimeout(30000);
						if (cookie != null) {
							conn.setRequestProperty("Cookie", cookie);
						}
						if (post) {
							conn.setRequestMethod("POST");
							conn.setDoOutput(true);
							conn.setRequestProperty("Content-Type",
									"application/x-www-form-urlencoded; charset=UTF-8");
							OutputStream out = conn.getOutputStream();
							out.write(query.toString().getBytes("UTF-8"));
							out.close();
						}
						status = conn.getResponseCode();
						String setCookie = conn.getHeaderField("Set-Cookie");
						if (setCookie != null) {
							// Keeps only the text before the first ;, so "SID=abc; Path=/" is
							// stored as "SID=abc".
							cookie = setCookie.split(";")[0];
						}
						// Status 400 and above is read from the error stream, which can be null;
						// that case leaves the body empty.
						InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
						ByteArrayOutputStream buf = new ByteArrayOutputStream();
						if (in != null) {
							byte[] b = new byte[4096];
							for (int n; (n = in.read(b)) != -1; ) {
								buf.write(b, 0, n);
							}
							in.close();
						}
						conn.disconnect();
						body = buf.toString("UTF-8");
						if (status == 200 && bean.getParseClass() != null) {
							try {
								// A body that is not valid JSON for the parse class leaves parsed
								// null, but the status and body still reach the callback.
								parsed = new Gson().fromJson(body, bean.getParseClass());
							} catch (RuntimeException e) {
								parsed = null;
							}
						}
					} catch (IOException e) {
						// Any I/O failure, including a connect timeout after 15 s or a read
						// timeout after 30 s, is reported like a missing network: status 0, with
						// the exception message as the body.
						status = 0;
						body = e.getMessage();
					}
				}
				final int fStatus = status;
				final String fBody = body;
				final Object fParsed = parsed;
				handler.post(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						if (!inSilence && progressListener != null) {
							progressListener.dismiss();
						}
						if (netListener != null && fStatus == 0) {
							netFailed = true;
							netListener.onFailure();
						} else if (netListener != null && netFailed) {
							netFailed = false;
							netListener.onSuccess();
						}
						// Unchecked cast: T must match the parse class set on the bean, or the
						// callback fails where it uses the object.
						callback.processData(fStatus, (T) fParsed, fBody);
					}
				});
			}
		});
	}
}
