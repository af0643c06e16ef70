/*
 * Shows a single text prompt and returns what the user types. The caller's CODE extra picks the
 * prompt text, and for the bind-phone code it also switches the field to numeric input; KEY_TEXT
 * prefills the field. Confirm returns the trimmed, non-empty text with result code 200 in the
 * "content" extra. Cancel just finishes.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.ComParams;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseActivity;

/**
 * 车辆认证信息输入
 */
public class VehicleCertifiedInfoInputActivity extends BaseActivity {

	private final String TAG = VehicleCertifiedInfoInputActivity.class.getSimpleName();

	private TextView tipTv;
	private EditText contentEt;
	private TextView sureTv, cancelTv;

	/**
	 * Stays 0 if no CODE extra is given, in which case none of the prompt branches match.
	 */
	private int CODE = 0;
	private String text = "";

	@Override
	protected void initView() {
		setContentView(R.layout.activity_vehicle_cer_info_input);
		tipTv = $(R.id.vehicle_certied_info_tv_tip);
		contentEt = $(R.id.vehicle_certied_info_et);
		sureTv = $(R.id.vehicle_certied_info_tv_sure);
		cancelTv = $(R.id.vehicle_certied_info_tv_cancel);

		sureTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		try {
			if (getIntent().hasExtra("CODE")) {
				CODE = getIntent().getIntExtra("CODE", 0);
			}
			if (getIntent().hasExtra("KEY_TEXT")) {
				text = getIntent().getStringExtra("KEY_TEXT");
				contentEt.setText(text);
			}

			if (CODE == ComParams.ACCOUNT_NAME_CODE) {
				tipTv.setText("请输入姓名");
			} else if (CODE == ComParams.INPUT_VEHICLE_NUM_CODE) {
				tipTv.setText("请输入车牌号");
			} else if (CODE == ComParams.INPUT_XSZ_CODE) {
				tipTv.setText("请输入行驶证号");
			} else if (CODE == ComParams.INPUT_JSZ_CODE) {
				tipTv.setText("请输入驾驶证号");
			} else if (CODE == ComParams.ACCOUNT_CARD_NUM) {
				tipTv.setText("请输入卡号");
			}else if (CODE == ComParams.ACCOUNT_BIND_TEL) {
				tipTv.setText("请输入手机号码");
				// Only the phone-number prompt restricts the keyboard to digits.
				contentEt.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vehicle_certied_info_tv_sure:
			commit();
			break;
		case R.id.vehicle_certied_info_tv_cancel:
			finish();
			break;
		}
	}

	private void commit() {
		String contentStr = contentEt.getText().toString().trim();
		// Text that is empty after trimming keeps the screen open with a toast instead of
		// returning a result.
		if (contentStr != null && !contentStr.equals("")) {
			Intent intent = new Intent();
			intent.putExtra("content", contentStr);
			// Callers check for 200, not RESULT_OK, to recognise entered text.
			setResult(200, intent);
			finish();
		} else {
			showToastShort("请填写内容");
		}
	}

}
