/*
 * Sends a chosen image to the system crop activity and reports the result as a file path to an
 * OnPhotoChooseListener. startPhotoZoom stores the crop target in outputPath, and the hosting
 * Activity must forward its onActivityResult here so the result can be checked against that path.
 * When cropping is off or no crop app exists, the listener gets the original image's path at once.
 */
package com.lornera.chenjunwuliudriver.control.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.lornera.chenjunwuliudriver.control.listener.OnPhotoChooseListener;

import java.io.File;

/**
 * 选好的图片交给系统裁剪（1:1，300x300），结果通过 OnPhotoChooseListener 返回文件路径。
 */
public class PhotoChooseHelper {

	private static final int REQUEST_CROP = 1009;
	private Activity activity;
	private OnPhotoChooseListener listener;
	private boolean crop;
	private String outputPath;

	public PhotoChooseHelper(Activity activity, OnPhotoChooseListener listener, boolean crop) {
		this.activity = activity;
		this.listener = listener;
		this.crop = crop;
	}

	/** 裁剪图片；不裁剪或没有可用的裁剪程序时直接返回原图 */
	public void startPhotoZoom(Uri uri) {
		File output = new File(activity.getExternalFilesDir(null), "crop.jpg");
		// The old crop.jpg is deleted first so that the exists check in onActivityResult passes
		// only for a file written by this crop.
		output.delete();
		outputPath = output.getPath();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
		if (crop && intent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivityForResult(intent, REQUEST_CROP);
		} else {
			listener.OnPhotoChooseSuccess(REQUEST_CROP, uri.getPath());
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CROP) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && new File(outputPath).exists()) {
			listener.OnPhotoChooseSuccess(requestCode, outputPath);
		} else {
			listener.OnPhotoChooseFailure(requestCode, "裁剪失败");
		}
	}
}
