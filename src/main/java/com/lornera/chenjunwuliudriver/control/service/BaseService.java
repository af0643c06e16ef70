/*
 * Base for this app's services: it wires the inherited ServerDataManager to the host URL from
 * resources, with progress and network-state callbacks that do nothing, since a service has no
 * dialog to show. Binding returns null, so subclasses run only as started services.
 */
package com.lornera.chenjunwuliudriver.control.service;

import android.content.Intent;
import android.os.IBinder;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.elementlib.control.listener.NetConnectListener;
import com.lornera.elementlib.control.listener.ProgressDialogListener;
import com.lornera.elementlib.model.ServerDataManager;
import com.lornera.elementlib.view.activity.ElementService;

public class BaseService extends ElementService{

	@Override
	public IBinder onBind(Intent arg0) {
		// Null means clients cannot bind; the service is used only via startService.
		return null;
	}

	@Override
	public void onCreate() {
		// The server manager is assigned before super.onCreate() runs.
		serverDataManager = new ServerDataManager(this,
				getResources().getString(R.string.host_url),
				new ProgressDialogListener() {
					@Override
					public void show(String message) {
						
					}
					
					@Override
					public void dismiss() {
						
					}
				},
				new NetConnectListener(this) {
					@Override
					public void onSuccess() {
						
					}
					@Override
					public void onFailure() {
						
					}
		});
		super.onCreate();
	}
}
