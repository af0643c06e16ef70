/*
 * ServerDataManager calls onFailure on the main thread for each status-0 result, and onSuccess
 * once on the next result that is not 0.
 */
package com.lornera.elementlib.control.listener;

import android.content.Context;

/**
 * 网络状态监听: 连不上网时 onFailure, 之后再次请求成功时 onSuccess.
 */
public abstract class NetConnectListener {
	protected Context context;

	public NetConnectListener(Context context) {
		this.context = context;
	}

	public abstract void onSuccess();

	public abstract void onFailure();
}
