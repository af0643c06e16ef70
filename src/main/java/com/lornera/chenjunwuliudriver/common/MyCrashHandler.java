/*
 * Writes each uncaught exception, with the time, the app version and the thread name, to a
 * timestamped log in the app's crash folder. It then passes the same exception to the default
 * handler that was present when init ran. init must be called with a Context before any crash,
 * because uncaughtException uses that context for the folder and the version. Any error while
 * writing is printed and ignored, so the hand-off still happens.
 */
package com.lornera.chenjunwuliudriver.common;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理：把异常、时间和版本写到 files/crash/crash-<时间>.log，再交给原来的默认处理者。
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final MyCrashHandler INSTANCE = new MyCrashHandler();
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private MyCrashHandler() {
	}

	public static MyCrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// 再次 init 时默认处理者已是自己，不能把自己当作下一个处理者
		if (previous != this) {
			defaultHandler = previous;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
			File dir = new File(context.getFilesDir(), "crash");
			// mkdirs returns false when the folder already exists, so its result is not used as a
			// failure signal.
			dir.mkdirs();
			PrintWriter writer = new PrintWriter(new File(dir, "crash-" + time + ".log"), "UTF-8");
			writer.println("time: " + time);
			writer.println("version: " + Utility.getCurrentVersionName(context));
			writer.println("thread: " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
