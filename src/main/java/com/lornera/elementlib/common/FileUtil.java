/*
 * Builds the path of a folder under the external storage root: dir "img" gives <root>/img/, and
 * nothing on disk is created.
 */
package com.lornera.elementlib.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件路径工具: 目录相对于外部存储根目录, 不创建目录.
 */
public class FileUtil {

	public static File getFilePath(Context context, String dir) {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + dir + File.separator);
	}
}
