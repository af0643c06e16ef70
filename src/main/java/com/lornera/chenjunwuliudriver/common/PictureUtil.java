/*
 * Decodes an image at reduced size in two passes. A bounds-only pass reads the dimensions, then
 * the real decode uses the larger of width/480 and height/800, rounded and at least 1; for
 * example, 1920x1080 gives max(4, 1) = 4.
 */
package com.lornera.chenjunwuliudriver.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩
 */
public class PictureUtil {

	/** 按比例缩小解码，结果约在 480x800 以内 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = Math.max(1, Math.max(Math.round(options.outWidth / 480f),
				Math.round(options.outHeight / 800f)));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
