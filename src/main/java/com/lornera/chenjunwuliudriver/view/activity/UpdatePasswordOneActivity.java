/*
 * First step of changing the password: the user enters a phone number, requests an SMS code and
 * types it in. A successful captcha request starts a countdown driven by the handler, which
 * re-posts message 1000 every second and writes the remaining seconds into the send button. The
 * button's label doubles as the countdown state: a new code can be requested only while it reads
 * "发验证码". Next opens EditPasswordActivity with the code and phone number; when that returns
 * RESULT_OK, this screen finishes too.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.ComParams;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseActivity;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;

/**
 * 修改密码第一步(输入手机号,验证码)
 */
public class UpdatePasswordOneActivity extends BaseActivity {

	private final String TAG = UpdatePasswordOneActivity.class.getSimpleName();
	/**
	 * Countdown length in seconds, also used to reset time after the countdown ends.
	 */
	private final int LAST_TIME = 120;// 发送短信验证码间隔
	/**
	 * Decremented once per handler tick and restored to LAST_TIME when it reaches 0.
	 */
	private int time = LAST_TIME;

	private EditText telEt, yzmEt;
	private TextView sendYzmBtn;
	private TextView nextBtn;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_update_password_one);

		telEt = $(R.id.update_password_one_et_tel);
		yzmEt = $(R.id.update_password_one_et_yzm);
		sendYzmBtn = $(R.id.update_password_one_tv_send_yzm);
		nextBtn = $(R.id.update_password_one_tv_next);

		sendYzmBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		showBackBtn();
		setTitle("修改密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_password_one_tv_send_yzm:
			if (telEt.getText().toString().trim().equals("")) {
				showToastShort("请填写手机号码");
			} else if (!Utility.isMobileNO(telEt.getText().toString().trim())) {
				showToastShort("手机号码格式不正确");
			} else if (!sendYzmBtn.getText().toString().trim().equals("发验证码")) {
				showToastShort("请稍后...");
			} else {
				getYzmCode();
			}
			break;
		case R.id.update_password_one_tv_next:
			isOkNext();
			break;
		}
	}

	private void getYzmCode() {
		try {
			RequestBean request = new RequestBean();
			request.setContext(this);
			request.setNeedSetCookie(true);// 是否需要set Cookie.
			// The cookie flag is set on this request.
			request.setRequestUrl("api/auth/password/reset/captcha?phone=" + telEt.getText().toString().trim() + "&way=sms");
			request.setHttpType(3);
			serverDataManager.getDataFromServer(request, new DataCallback() {
				@Override
				public void processData(int statusCode, Object response, String json) {
					// The toast and the countdown start only when the server sent the code.
					if (statusCode != ComParams.SUCCESS_CODE) {
						// A generic failure toast appears only when judgeStatusCode returns false
						// for this status.
						if (!Utility.judgeStatusCode(UpdatePasswordOneActivity.this, statusCode, json)) {
							showToastShort("获取验证码失败，请稍后重试");
						}
						return;
					}
					showToastShort("验证码获取成功!");
					Log.i(TAG, "json:" + json);
					// Kicks off the first countdown tick immediately.
					Message message = Message.obtain();
					message.what = 1000;
					handler.sendMessage(message);

				}
			}, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void isOkNext() {
		if (telEt.getText().toString().trim().equals("")) {
			showToastShort("请填写手机号码");
		} else if (!Utility.isMobileNO(telEt.getText().toString().trim())) {
			showToastShort("手机号码格式不正确");
		} else if (yzmEt.getText().toString().trim().equals("")) {
			showToastShort("请填写验证码");
		} else {
			// Request code 1000 is matched in onActivityResult; it is unrelated to handler message
			// 1000.
			startActivityForResult(new Intent(UpdatePasswordOneActivity.this, EditPasswordActivity.class)
					.putExtra("sms", yzmEt.getText().toString().trim()).putExtra("accountName", telEt.getText().toString().trim()), 1000);
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				// Example: the first tick shows "120秒" and sets time to 119, then re-posts after
				// 1000 ms. The tick that shows "1秒" drops time to 0 and immediately replaces the
				// label with "发验证码", resetting time to 120.
				sendYzmBtn.setText(time + "秒");
				time--;
				if (time > 0) {
					Message message = Message.obtain();
					message.what = 1000;
					handler.sendMessageDelayed(message, 1000);
				} else {
					sendYzmBtn.setText("发验证码");
					time = LAST_TIME;
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops pending ticks so the handler does not update views of a destroyed activity.
		handler.removeMessages(1000);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the password edit succeeds, this first step closes as well.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1000:
				finish();
				break;
			}
		}
	}

}
