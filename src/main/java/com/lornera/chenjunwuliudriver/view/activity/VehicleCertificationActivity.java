/*
 * Vehicle certification form that collects the driver name, plate number, two document numbers and
 * two document photos. Each text field opens VehicleCertifiedInfoInputActivity with a per-field
 * request code; the value comes back with custom result code 200 in the "content" extra. Each
 * photo area opens MultiImageSelectorActivity in single-select mode through one shared intent. The
 * picked path list comes back with RESULT_OK in "select_result", is stored per document, and is
 * offered as the preselection next time. The first path is shown in the matching ImageView.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.ComParams;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseActivity;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 车辆认证
 */
public class VehicleCertificationActivity extends BaseActivity {

	private final String TAG = VehicleCertificationActivity.class.getSimpleName();

	private TextView nameEt, vehicleNumEt, xszNumEt, jszNumEt;
	private ImageView xszIv, jszIv;

	/** 相册选择返回 **/
	private ArrayList<String> xszPicPaths = new ArrayList<String>();
	private ArrayList<String> jszPicPaths = new ArrayList<String>();

	private final int JSZ_CODE = 1001;
	private final int XSZ_CODE = 1002;

	/**
	 * Shared intent for both photo pickers, created in initData; selectPic adjusts its extras
	 * before each launch.
	 */
	private Intent intent;

	@Override
	protected void initView() {
		setContentView(R.layout.activty_vehicle_certification);

		nameEt = $(R.id.vehicle_certification_et_name);
		vehicleNumEt = $(R.id.vehicle_certification_et_vehicleNum);
		xszNumEt = $(R.id.vehicle_certification_et_xszNum);
		jszNumEt = $(R.id.vehicle_certification_et_jszNum);
		xszIv = $(R.id.vehicle_certification_iv_xszPic);
		jszIv = $(R.id.vehicle_certification_iv_jszPic);

		findViewById(R.id.vehicle_certification_lay_xsz).setOnClickListener(this);
		findViewById(R.id.vehicle_certification_lay_jsz).setOnClickListener(this);
		findViewById(R.id.vehicle_certification_lay_cartype).setOnClickListener(this);
		nameEt.setOnClickListener(this);
		vehicleNumEt.setOnClickListener(this);
		xszNumEt.setOnClickListener(this);
		jszNumEt.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		showBackBtn();
		setTitle("车辆认证");
		intent = new Intent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vehicle_certification_lay_xsz:
			selectPic(XSZ_CODE);
			break;
		case R.id.vehicle_certification_lay_jsz:
			selectPic(JSZ_CODE);
			break;
		case R.id.vehicle_certification_et_name:
		case R.id.vehicle_certification_et_vehicleNum:
		case R.id.vehicle_certification_et_xszNum:
		case R.id.vehicle_certification_et_jszNum:
			goInputInfo((TextView) v);
			break;
		}
	}

	/** 打开输入页，CODE 与 onActivityResult 中的 1003–1006 对应 **/
	private void goInputInfo(TextView tv) {
		// Any view that is not the name, plate or xsz field falls through to the jsz code. The
		// chosen code serves both as the CODE extra and as the request code.
		int code = tv == nameEt ? ComParams.ACCOUNT_NAME_CODE : tv == vehicleNumEt ? ComParams.INPUT_VEHICLE_NUM_CODE
				: tv == xszNumEt ? ComParams.INPUT_XSZ_CODE : ComParams.INPUT_JSZ_CODE;
		Intent input = new Intent(this, VehicleCertifiedInfoInputActivity.class);
		input.putExtra("CODE", code);
		// The current text is passed so the input screen opens prefilled for editing.
		input.putExtra("KEY_TEXT", tv.getText().toString().trim());
		startActivityForResult(input, code);
	}

	private void selectPic(int code) {
		intent.setClass(this, MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		// 单选模式
		intent.putExtra("select_count_mode", 0);
		// The intent is reused: the other picker's earlier selection must not be preselected.
		intent.removeExtra("default_list");

		if (code == XSZ_CODE) {
			// The list can be null because it is overwritten from getStringArrayListExtra in
			// onActivityResult.
			if (xszPicPaths != null && xszPicPaths.size() > 0) {
				intent.putExtra("default_list", xszPicPaths);
			}
			startActivityForResult(intent, XSZ_CODE);
		} else if (code == JSZ_CODE) {
			if (jszPicPaths != null && jszPicPaths.size() > 0) {
				intent.putExtra("default_list", jszPicPaths);
			}
			startActivityForResult(intent, JSZ_CODE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An input screen closed via cancel calls finish without setResult, so data is null and
		// nothing is changed.
		if (data != null) {

			// 200 is the result code set by VehicleCertifiedInfoInputActivity.commit; the request
			// code then picks which field receives the text.
			if (resultCode == 200) {
				String text = data.getStringExtra("content").toString();
				switch (requestCode) {
				case ComParams.INPUT_VEHICLE_NUM_CODE:
					vehicleNumEt.setText(text);
					break;
				case ComParams.INPUT_XSZ_CODE:
					xszNumEt.setText(text);
					break;
				case ComParams.INPUT_JSZ_CODE:
					jszNumEt.setText(text);
					break;
				case ComParams.ACCOUNT_NAME_CODE:
					nameEt.setText(text);
					break;
				}

			} else if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case JSZ_CODE:
					// Stored so the next selectPic for this document preselects it; only the first
					// path is displayed, matching single-select mode.
					jszPicPaths = data.getStringArrayListExtra("select_result");
					if (jszPicPaths != null && jszPicPaths.size() > 0) {
						finalBitmap.display(jszIv, jszPicPaths.get(0).toString());
					}
					break;
				case XSZ_CODE:
					xszPicPaths = data.getStringArrayListExtra("select_result");
					if (xszPicPaths != null && xszPicPaths.size() > 0) {
						finalBitmap.display(xszIv, xszPicPaths.get(0).toString());
					}
					break;
				}

			}

		}
	}

}
