/*
 * Uploads one local file to the server in a single blocking POST and returns the saved name that
 * the server sends back. The body is streamed straight from the file, and the session cookie is
 * added only when ServerDataManager has one.
 */
package com.lornera.chenjunwuliudriver.common;

import android.content.Context;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.elementlib.model.ServerDataManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 文件上传（阻塞，须在工作线程调用）
 */
public class NetUtil {

	/**
	 * POST host_url + "file?name=文件名"，请求体为文件内容，带会话 Cookie。成功返回服务器保存的文件名，否则 null。
	 */
	public static String getFromCipherConnection(Context context, String filePath) throws IOException {
		File file = new File(filePath);
		HttpURLConnection conn = (HttpURLConnection) new URL(context.getString(R.string.host_url)
				+ "file?name=" + URLEncoder.encode(file.getName(), "UTF-8")).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		if (ServerDataManager.getCookie() != null) {
			conn.setRequestProperty("Cookie", ServerDataManager.getCookie());
		}
		// copyStream closes both the file stream and the request stream when done, so the body is
		// complete before getResponseCode is read.
		Utility.copyStream(new FileInputStream(file), conn.getOutputStream());
		if (conn.getResponseCode() != 200) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Utility.copyStream(conn.getInputStream(), out);
		return out.toString("UTF-8");
	}
}
