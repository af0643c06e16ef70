/*
 * Builds and shows an AlertDialog with a 取消 button and a confirm button whose text the caller
 * supplies. Both buttons share one listener that picks the caller's handler by which button was
 * pressed.
 */
package com.lornera.elementlib.view.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 对话框基类: 普通提示框 (标题, 内容, 取消 / 确定按钮).
 */
public class ElementDialog {
	protected Context context;
	/**
	 * Holds the most recently shown dialog; each call replaces it.
	 */
	protected Dialog dialog;
	protected String TAG = getClass().getSimpleName();

	public ElementDialog(Context context) {
		this.context = context;
	}

	/** 左键 "取消" 调 left, 右键 ok 调 right, 点击后对话框关闭 */
	public Dialog showNormalDialog(String title, String content, String ok,
			final View.OnClickListener left, final View.OnClickListener right) {
		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				View.OnClickListener listener = which == DialogInterface.BUTTON_POSITIVE ? right : left;
				if (listener != null) {
					// The handler receives the pressed Button as its View; a null handler means
					// that button only closes the dialog.
					listener.onClick(((AlertDialog) d).getButton(which));
				}
			}
		};
		dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(content)
				.setNegativeButton("取消", l).setPositiveButton(ok, l).create();
		dialog.show();
		return dialog;
	}
}
