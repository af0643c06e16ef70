package com.lornera.elementlib.common;

import android.util.Log;

/**
 * 调试日志, islog 为 true 时才输出.
 */
public class Logger {
	public static boolean islog;

	public static void I(String tag, String msg) {
		if (islog) {
			Log.i(tag, msg);
		}
	}
}
