/*
 * Shows the splash screen, then sends the driver on to the main screen or the login screen.
 * initView puts the version label on screen and starts HyhService if it is not already running.
 * initData records startTime, empties the upload folder, and fires two independent GET requests:
 * one for the welcome picture and one for version info. Every version-check outcome except
 * cancelling a forced update ends in afterConfig. afterConfig posts message 0 to the handler no
 * sooner than one second after startTime, and the handler picks the next screen.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.ComParams;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.control.manager.UpdateManager;
import com.lornera.chenjunwuliudriver.control.service.HyhService;
import com.lornera.chenjunwuliudriver.domain.PicParserBean;
import com.lornera.chenjunwuliudriver.domain.UpdateParserBean;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseActivity;
import com.lornera.elementlib.common.FileUtil;
import com.lornera.elementlib.common.Logger;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;

import java.util.Date;

/**
 * 启动界面
 */
public class SplashActivity extends BaseActivity {

	/** 开始时间 **/
	private long startTime;

	private TextView tv_version;
	private ImageView img_lay;

	/** UI 线程 **/
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Stored account info decides the target: present goes to MainActivity, null goes
				// to LoginActivity.
				if(Utility.getAccountInfo(SplashActivity.this)!=null){
					startActivity(new Intent(SplashActivity.this, MainActivity.class));
				}else{
					startActivity(new Intent(SplashActivity.this, LoginActivity.class));
				}
				
				
				// Called after the next activity is started, so the splash does not stay in the
				// back stack path.
				back();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.activity_splash);

		tv_version = $(R.id.tv_version);
		img_lay = $(R.id.img_lay);

		tv_version.setText("司机版v" + Utility.getCurrentVersionName(SplashActivity.this));
		
		 //启动后台服务
	       if (!Utility.isServiceRunning(this, "com.lornera.chenjunwuliudriver.control.service.HyhService")) {    
	            startService(new Intent(this, HyhService.class));
	            setVolumeControlStream(AudioManager.STREAM_MUSIC);  
	        } 
	}

	@Override
	protected void initData() {
		// Reference point for the one-second minimum display time enforced in afterConfig.
		startTime = new Date().getTime();
		// Cleared on every launch, before either request is sent.
		Utility.deleteFilesOfDir(FileUtil.getFilePath(SplashActivity.this, "/ChenjunWuliu/upload/"));
		getPic();
		// 获取升级信息
		checkUpdateVersion(true);
	}

	@Override
	public void onClick(View v) {

	}

	/** 检查升级信息 **/
	private void checkUpdateVersion(final boolean inSilence) {
		RequestBean request = new RequestBean();
		request.setContext(this);
		request.setRequestUrl("api/version");
		request.setNeedEncrypting(false);
		request.setHttpType(1);
		request.setParseClass(UpdateParserBean.class);
		serverDataManager.getDataFromServerHttpGet(request, new DataCallback<UpdateParserBean>() {
			@Override
			public void processData(int statusCode, final UpdateParserBean response, String json) {
				if (statusCode == ComParams.SUCCESS_CODE) {
					try {
						if (response != null) {
							boolean isupdate = new UpdateManager(SplashActivity.this, response)
									.checkUpdate(inSilence, new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface arg0) {
											// 是否强制更新：false 不强制更新, true
											// 强制更新
											if (response.isNeedUpdate())
												finish();
											else
												afterConfig();
										}
									});

							// checkUpdate returning false means nothing is pending, so navigation
							// continues at once; when it returns true, navigation waits for the
							// cancel listener above.
							if (!isupdate)
								afterConfig();

						} else {
							afterConfig();
						}
					} catch (Exception e) {
						e.printStackTrace();
						afterConfig();
					}

				} else {
					afterConfig();
				}

			}
		}, inSilence);
	}

	/**
	 * Loads the welcome image; its result does not affect navigation timing.
	 */
	private void getPic() {
		RequestBean request = new RequestBean();
		request.setContext(this);
		request.setRequestUrl("api/auth/system/welcome");
		request.setNeedEncrypting(false);
		request.setParseClass(PicParserBean.class);
		request.setHttpType(1);
		serverDataManager.getDataFromServerHttpGet(request, new DataCallback<PicParserBean>() {
			@Override
			public void processData(int statusCode, final PicParserBean response, String json) {
				if (statusCode == ComParams.SUCCESS_CODE && response != null) {
					Logger.I("wshy", "图片地址 ： " + getResources().getString(R.string.host_url) + "file/" + response.getPicture());
					// The response can arrive after the splash has already moved on; skip touching
					// the view then.
					if (isFinishing()) {
						return;
					}

					// The bundled splash image is decoded and handed to finalBitmap together with
					// the remote URL (host_url + "file/" + picture name).
					Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_driver_splash_bg);
					finalBitmap.display(img_lay, getResources().getString(R.string.host_url) + "file/" + response.getPicture(), bm);
					finalBitmap.display(img_lay, getResources().getString(R.string.host_url) + "file/" + response.getPicture(), bm);

				}
			}
		}, true);

	}

	/**
	 * Ensures the splash stays at least one second. Example: response 300 ms after startTime gives
	 * a 700 ms delay; at 1500 ms the message is sent immediately; at exactly 1000 ms the delayed
	 * branch runs with a 0 ms delay.
	 */
	private void afterConfig() {
		long time = new Date().getTime();
		if (time - startTime > 1000)
			handler.sendEmptyMessage(0);
		else
			handler.sendEmptyMessageDelayed(0, 1000 - (time - startTime));
	}

}
