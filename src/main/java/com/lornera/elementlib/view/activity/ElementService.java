package com.lornera.elementlib.view.activity;

import android.app.Service;

import com.lornera.elementlib.model.ServerDataManager;

/**
 * Service 基类, 子类在 onCreate 里创建 serverDataManager.
 */
public abstract class ElementService extends Service {
	protected ServerDataManager serverDataManager;
}
