/*
 * Logs an exception at error level, using its toString as the message, plus the stack trace.
 */
package com.lornera.elementlib.common;

import android.util.Log;

/**
 * 异常日志.
 */
public class LogTool {

	public static void e(String tag, Throwable e) {
		Log.e(tag, String.valueOf(e), e);
	}
}
