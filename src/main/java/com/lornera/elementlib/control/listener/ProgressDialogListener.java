package com.lornera.elementlib.control.listener;

/**
 * 请求进度框: 请求前 show, 结束后 dismiss.
 */
public interface ProgressDialogListener {
	void show(String message);

	void dismiss();
}
