/*
 * Holds only the context it is built with; the class declares no methods.
 */
package com.lornera.elementlib.common;

import android.content.Context;

/**
 * 图片加载器; 应用只创建它, 不调用其方法.
 */
public class SyncImageLoader {
	private final Context context;

	public SyncImageLoader(Context context) {
		this.context = context;
	}
}
