package com.lornera.chenjunwuliudriver.control.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechError;
import com.lornera.chenjunwuliudriver.common.MyApplication;
import com.lornera.elementlib.common.Logger;

/**
 * Runs as a background service that speaks text with a SpeechSynthesizer. Text arrives by a
 * broadcast whose "flag" extra is stored in the shared text field, and a main-thread Handler then
 * starts one speak call on a worker thread. While isFinished is false, the Handler re-posts itself
 * every 100 ms until the synthesizer callbacks mark the speech as ended. A call-state listener
 * cancels speech when the phone rings, and onDestroy unregisters both listeners and starts the
 * service again.
 */
public class HyhService extends BaseService implements SpeechSynthesizerListener {
	
	// 语音合成对象
	private SpeechSynthesizer speechSynthesizer;
	/**
	 * True while nothing is being spoken. Set false when a speak call starts and on speech start,
	 * and true on speech finish, cancel or error, or when the speak call fails.
	 */
	private boolean isFinished = true;
	
	// 播报广播接收器
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * Kept so onDestroy can pass the same listener back with LISTEN_NONE.
	 */
	private MyPhoneListener phoneListener;
	private MyApplication ap;
	@Override
	public void onCreate() {
		// Runs the base setup first, so the server manager exists before the rest.
		super.onCreate();
		ap = (MyApplication) getApplicationContext();
		// 初始化语音合成对象
		speechSynthesizer = new SpeechSynthesizer(
				getApplicationContext(), "holder", this);
		speechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
		speechSynthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Must be built before registerBroadcastReceiver, which registers this field.
		mBroadcastReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.lornera.chenjunwuliudriver.view.activity.main.bobaoyin")) {
					// Overwrites any text not yet spoken: two broadcasts during one speech leave
					// only the second text to be spoken.
					text = intent.getStringExtra("flag");
					h.sendEmptyMessage(1);
				}

			}
		};
		registerBroadcastReceiver();
		try {
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Service.TELEPHONY_SERVICE);
			// The listener is stored as it is registered; if the telephony lookup throws,
			// phoneListener stays null.
			tm.listen(phoneListener = new MyPhoneListener(), PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Listens only for the speech action that AcceptPushMsgReceiver sends.
	 */
	public void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.lornera.chenjunwuliudriver.view.activity.main.bobaoyin");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Shared between the receiver and the worker thread, which reads it when speak runs, not when
	 * the message was posted.
	 */
	private String text = "";

	@Override
	public void onBufferProgressChanged(SpeechSynthesizer arg0, int arg1) {
		
	}

	@Override
	public void onCancel(SpeechSynthesizer arg0) {
		isFinished = true;
	}

	@Override
	public void onError(SpeechSynthesizer arg0, SpeechError arg1) {
		isFinished = true;
	}

	@Override
	public void onNewDataArrive(SpeechSynthesizer arg0, byte[] arg1, boolean arg2) {
		
		
	}

	@Override
	public void onSpeechFinish(SpeechSynthesizer arg0) {
		isFinished = true;
	}

	@Override
	public void onSpeechPause(SpeechSynthesizer arg0) {
		
	}

	@Override
	public void onSpeechProgressChanged(SpeechSynthesizer arg0, int arg1) {
		
	}

	@Override
	public void onSpeechResume(SpeechSynthesizer arg0) {
		
	}

	@Override
	public void onSpeechStart(SpeechSynthesizer arg0) {
		isFinished = false;
	}

	@Override
	public void onStartWorking(SpeechSynthesizer arg0) {
		
	}

	@Override
	public void onSynthesizeFinish(SpeechSynthesizer arg0) {
		// The synthesized audio may still be playing: speech finish tells when it ends.
	}

	/**
	 * 设置语音合成参数
	 */
	private void setParams() {
		// Applied before every speak call, on the worker thread.
		speechSynthesizer.setParam("per", "0");
		speechSynthesizer.setParam("vol", "5");
		speechSynthesizer.setParam("spd", "5");
		speechSynthesizer.setParam("pit", "5");
		speechSynthesizer.setParam("aue", "1");
		speechSynthesizer.setParam("rate", "4");
	}

	/**
	 * For error code 5, returns the library's description followed by "(5)".
	 */
	private String errorCodeAndDescription(int errorCode) {
		String errorDescription = SpeechError.errorDescription(errorCode);
		return errorDescription + "(" + errorCode + ")";
	}
	
	/**
	 * Created on the thread that constructs the service, so messages are handled there, one at a
	 * time.
	 */
	Handler h = new Handler() {
		public void handleMessage(Message msg) {
			// Message 1 is the only kind used: a request to speak the current text.
			switch (msg.what) {
			case 1:
				
				if(isFinished){
					// Busy from here, so a message handled before speech start waits its turn.
					isFinished = false;
					// Speaks off the main thread; a non-zero return code is logged and ends the turn.
					new Thread(new Runnable() {
						@Override
						public void run() {
							setParams();
							int ret = speechSynthesizer.speak(text);
							// Zero means the speak call was accepted; later state changes come
							// through the callbacks above.
							if (ret != 0) {
								isFinished = true;
								Logger.I("wshy", "开始合成器失败："
										+ errorCodeAndDescription(ret));
							}
						}
					}).start();
					// The worker reads the same text field, so queued duplicates would only repeat
					// the same text.
					h.removeMessages(1);
				}else{
					// 上一段播报未结束，稍后重试
					System.out.println("Handler : 3");
					h.removeMessages(1);
					// Re-checks every 100 ms; a 2-second speech takes about 20 re-checks before
					// the waiting text is spoken.
					h.sendEmptyMessageDelayed(1,100);
				}
				
				break;
			}
		};
	};
	
	/**
	 * Stops both listeners before asking for a new instance of this service.
	 */
	@Override
	public void onDestroy() {
		// The new instance registers its own receiver and call-state listener.
		unregisterReceiver(mBroadcastReceiver);
		((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		startService(new Intent(this, HyhService.class));
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Forwards START_STICKY in the flags argument in place of the received flags.
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
	
	/*电话监听*/
	private final class MyPhoneListener extends PhoneStateListener{
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Ringing cancels speech; going idle calls an empty hook; any other state, such as
			// off-hook, is ignored.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE://电话挂断
				callIsDown();
				break;
			case TelephonyManager.CALL_STATE_RINGING://电话响铃
				callIsComing();
				break;
			default:
					break;
			}
		}
	}
	
	/*电话进来了*/
	public void callIsComing() {
		// Cancels only the speech in progress; text that arrives afterwards is still spoken.
		if(speechSynthesizer!=null){
			speechSynthesizer.cancel();
		}
	}
	
	/*电话挂断*/
	public void callIsDown() {

	}
	
}
