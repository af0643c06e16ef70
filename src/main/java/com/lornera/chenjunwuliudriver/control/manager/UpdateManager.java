/*
 * Compares the server's version code with the installed one and, when the server's is higher,
 * offers to download and install the new package. Confirming starts a non-cancelable progress
 * dialog and fetches the file on a background thread into the app's external files folder. The
 * thread then posts back to the main thread to open the installer or report failure. One cancel
 * listener covers declining, backing out and a failed download.
 */
package com.lornera.chenjunwuliudriver.control.manager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.domain.UpdateParserBean;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：服务器版本号比本机新时提示，确认后下载安装包（host_url + "file/" + 文件名）并打开安装。
 */
public class UpdateManager {

	private Context context;
	private UpdateParserBean bean;

	public UpdateManager(Context context, UpdateParserBean bean) {
		this.context = context;
		this.bean = bean;
	}

	/**
	 * 有新版本时弹出提示并返回 true；"以后再说"、返回键取消和下载失败都交给 cancelListener。
	 * 没有新版本返回 false，inSilence 为 false 时提示已是最新版本。
	 */
	public boolean checkUpdate(boolean inSilence, final DialogInterface.OnCancelListener cancelListener)
			throws PackageManager.NameNotFoundException {
		// Example: installed 12 against server 13 shows the dialog, while 13 against 13 goes to
		// the up-to-date branch.
		int currentCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		if (bean.getVersionCode() > currentCode) {
			new AlertDialog.Builder(context).setTitle("发现新版本 " + bean.getVersionName())
					.setMessage(bean.getDescription())
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							download(dialog, cancelListener);
						}
					}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Uses cancel rather than dismiss so that the OnCancelListener fires
							// for "later" just as it does for the back key.
							dialog.cancel();
						}
					}).setOnCancelListener(cancelListener).show();
			return true;
		}
		if (!inSilence) {
			Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	private void download(final DialogInterface dialog, final DialogInterface.OnCancelListener cancelListener) {
		// The arguments make the dialog indeterminate and not cancelable, so the user stays on it
		// until the download thread posts back.
		final ProgressDialog progressDialog = ProgressDialog.show(context, null, "正在下载新版本...", true, false);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				File apk = new File(context.getExternalFilesDir(null), bean.getFileName());
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(context.getString(R.string.host_url)
							+ "file/" + bean.getFileName()).openConnection();
					// Only a 200 reply copied to the end sets ok; any exception leaves ok false.
					if (conn.getResponseCode() == 200) {
						Utility.copyStream(conn.getInputStream(), new FileOutputStream(apk));
						ok = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied to a final variable so that the Runnable below can read it.
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						if (success) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else {
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
							cancelListener.onCancel(dialog);
						}
					}
				});
			}
		}.start();
	}
}
