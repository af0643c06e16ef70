/*
 * Handles the app's push broadcast by parsing the JSON payload from its extras and broadcasting a
 * refresh signal plus the text to speak. It then makes sure the speech service HyhService is
 * running and posts a tapping notification that opens OrderDetailActivity for the pushed order id.
 * The helper save stores a RecommendVo and fetches the waybill, using the application reference
 * that onReceive sets, so it depends on onReceive having run on the same instance first.
 */
package com.lornera.chenjunwuliudriver.control.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.avos.avoscloud.AVOSCloud;
import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.MyApplication;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.control.service.HyhService;
import com.lornera.chenjunwuliudriver.domain.RecommendVo;
import com.lornera.chenjunwuliudriver.view.activity.OrderDetailActivity;
import com.lornera.elementlib.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the action held in ACTION is handled; any other broadcast is ignored.
 */
public class AcceptPushMsgReceiver extends BroadcastReceiver {
	private static final String ACTION = "com.lornera.chenjunwuliudriver.push";
	/**
	 * Set on each onReceive call and read by save, which has no other way to reach the database.
	 */
	private MyApplication ap;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION)) {
			ap = (MyApplication) context.getApplicationContext();
			try {
				// The payload is a JSON string under the extras key the push library uses;
				// malformed JSON ends handling in the catch below, with no broadcast and no
				// notification.
				JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
				Logger.I("wshy", "推送json ："+json.toString());
				
				// All four keys are required: if getString finds any missing, the JSONException
				// skips everything that follows.
				String id = json.getString("objectId");
				String type = json.getString("msgType");
				String title = json.getString("title");
				String msg = json.getString("alert");
				Intent resultIntent = null;
				// Both branches build the same order intent and send the same refresh broadcast;
				// they differ only in the spoken text, the title for a new waybill and the alert
				// for any other type.
				if(Utility.PushMsgType.NEW_WAYBILL.toString().equals(type)){
					resultIntent = new Intent(AVOSCloud.applicationContext,OrderDetailActivity.class);
					resultIntent.putExtra("id", id);
					
					// Sent before the service check, so if HyhService was not yet running, the
					// speech broadcast may arrive before its receiver is registered.
					context.sendBroadcast(new Intent("com.lornera.chenjunwuliudriver.view.activity.MainActivity.push"));
					context.sendBroadcast(new Intent("com.lornera.chenjunwuliudriver.view.activity.main.bobaoyin").putExtra("flag", title));
				}else{
					resultIntent = new Intent(AVOSCloud.applicationContext,OrderDetailActivity.class);
					resultIntent.putExtra("id", id);
					
					context.sendBroadcast(new Intent("com.lornera.chenjunwuliudriver.view.activity.MainActivity.push"));
					context.sendBroadcast(new Intent("com.lornera.chenjunwuliudriver.view.activity.main.bobaoyin").putExtra("flag", msg));
				}
				// A failure to check or start the speech service is only printed, so the
				// notification is still shown.
				try{
					//判断语音播报服务是否正在运行
					if(!Utility.isServiceRunning(context,"com.lornera.chenjunwuliudriver.control.service.HyhService")){
						context.startService(new Intent(context, HyhService.class));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// Always true here, since both branches assign resultIntent.
				if(resultIntent!=null){
					// 定义一个PendingIntent，当用户点击通知时，跳转到某个Activity(也可以发送广播等)
					// The order id gives the request code, so each order's notification keeps its own extras.
					PendingIntent pendingIntent = PendingIntent.getActivity(AVOSCloud.applicationContext, id.hashCode(),
							resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

					// 使用系统提供的映射关系建立Notification.Builder对象
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AVOSCloud.applicationContext)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setContentTitle(msg)
					.setContentText(title);

					// Tapping fires the pending intent and removes the notification.
					mBuilder.setContentIntent(pendingIntent).setAutoCancel(true);

					// Vibration and sound are added to defaults after build, on the built
					// Notification itself.
					Notification notification = mBuilder.build();
					// 调用系统的震动服务
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					// 调用系统的声音服务
					notification.defaults |= Notification.DEFAULT_SOUND;
					// A random id from 0 to 9999, so each push normally gets its own notification
					// instead of replacing the last one.
					int mNotificationId = (int)(Math.random()*10000);
					NotificationManager mNotifyMgr = (NotificationManager) AVOSCloud.applicationContext
							.getSystemService(Context.NOTIFICATION_SERVICE);
					mNotifyMgr.notify(mNotificationId, notification);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Records that the order was pushed to the logged-in account; it does nothing when there is no
	 * account info.
	 */
	void save(String id,Context context,String msg){
		// The same account lookup is repeated below to read the phone, so both calls must agree.
		if(Utility.getAccountInfo(context)==null)
		return;
		RecommendVo recommendVo = new RecommendVo();
		recommendVo.setObjectid(id);
		recommendVo.setTime(System.currentTimeMillis());
		recommendVo.setPhone(Utility.getAccountInfo(context).getPhone());
		// ap comes from onReceive; calling save on an instance that never received a broadcast
		// leaves ap null.
		ap.db.save(recommendVo);
		// Loads the waybill details for the stored order id after the local record is written.
		ap.getWayBillInfo(id);
		// Tells the main screen to refresh once the record is saved.
		context.sendBroadcast(new Intent("com.lornera.chenjunwuliudriver.view.activity.main.MainActivity"));
	}
}
