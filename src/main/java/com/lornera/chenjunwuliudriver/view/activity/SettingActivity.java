/*
 * Fills the settings screen from the account info cached by Utility.getAccountInfo and routes each
 * row tap to another screen. initData sends the user to login when no cached account exists;
 * otherwise setInfo fills in the version, name, plate and vehicle type. The update row asks
 * api/version for release data and hands it to UpdateManager. onActivityResult closes this screen
 * once the password screen returns RESULT_OK.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.ComParams;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.control.manager.UpdateManager;
import com.lornera.chenjunwuliudriver.domain.UpdateParserBean;
import com.lornera.chenjunwuliudriver.domain.UserInfoParserBean;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseActivity;
import com.lornera.elementlib.common.Logger;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;

/**
 * 系统设置
 * 
 */
public class SettingActivity extends BaseActivity {

    private TextView setting_type;
    private TextView setting_platenumber;
    private TextView setting_tv_version;
    private ImageView settting_img_head;
    private LinearLayout setting_message_lay;
    /**
     * One Intent shared by the feedback and about rows; each sets its own target class with
     * setClass before starting it.
     */
    private Intent it = new Intent();
    /**
     * 姓名
     */
    private TextView tv_name;
    /**
     * 车辆认证状态
     */
    private TextView isVehicleTv  ;
    /**绑定账户 状态*/
    private TextView isBindAccountTv;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting);
        findViewById(R.id.setting_personinfo_lay).setOnClickListener(this);
        findViewById(R.id.setting_bill_lay).setOnClickListener(this);
        findViewById(R.id.setting_password_lay).setOnClickListener(this);
        findViewById(R.id.setting_update_lay).setOnClickListener(this);
        findViewById(R.id.setting_aboutus_lay).setOnClickListener(this);
        findViewById(R.id.setting_message_lay).setOnClickListener(this);
        findViewById(R.id.setting_feedback_lay).setOnClickListener(this);
        setting_type = $(R.id.setting_type);
        setting_platenumber = $(R.id.setting_platenumber);
        setting_tv_version = $(R.id.setting_tv_version);
        settting_img_head = $(R.id.setting_img_head);
        tv_name = $(R.id.tv_name);
        findViewById(R.id.btn_cancellation_of_account).setOnClickListener(this);
        findViewById(R.id.setting_vehicle_certification).setOnClickListener(this);
        findViewById(R.id.setting_account_lay).setOnClickListener(this);

        isVehicleTv	= $(R.id.setting_tv_isCerfication);
        isBindAccountTv = $(R.id.setting_tv_isBinding);
    }

    /**
     * 设置界面内容
     */
    private void setInfo(UserInfoParserBean bean) {
        // Any exception, including a missing package entry, is caught, so the fields after the
        // failing step keep their layout values.
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            setting_tv_version.setText("当前版本  V " + version);
            tv_name.setText(bean.getRealName());
            // Plate and type are set only when a vehicle exists, and the type only when the
            // vehicle has one; otherwise those views keep their layout text.
            if (bean.getVehicle() != null) {
                setting_platenumber.setText(bean.getVehicle().getPlateNumber());
                if (bean.getVehicle().getVehicleType() != null) {
                    setting_type.setText(bean.getVehicle().getVehicleType().getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        showBackBtn();

        // Reads the locally stored account, not the server; PersonalInformationActivity refreshes
        // this copy through Utility.setAccountInfo.
        UserInfoParserBean bean  = Utility.getAccountInfo(this);
        // Without stored info the login page opens and the title is never set.
        if (bean == null){
            Utility.showLoginPage(this);
        } else {
            setInfo(bean);

            setTitle("系统信息");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_bill_lay://我的收益
                startActivity(new Intent(this, CountInfoActivity.class));
                break;
            case R.id.setting_message_lay://消息通知
                startActivity(new Intent(this, NewsActivity.class));
                break;
            case R.id.setting_vehicle_certification://车辆认证
                startActivity(new Intent(this, VehicleCertificationActivity.class));
                break;
            case R.id.setting_account_lay://我的收款账户
                startActivity(new Intent(this, CollectionAccountActivity.class));
                break;
            case R.id.setting_personinfo_lay://个人信息
                // Started for result with request 0, which onActivityResult does not act on, so a
                // RESULT_OK from an avatar change leaves this screen open.
                startActivityForResult(new Intent(this, PersonalInformationActivity.class), 0);
                break;
            case R.id.setting_password_lay://修改密码
                // The "psw" extra goes to the password screen; request 1001 is the one
                // onActivityResult watches.
                startActivityForResult(new Intent(this, EditPasswordActivity.class).putExtra("psw", "psw"), 1001);
                break;
            case R.id.setting_update_lay://系统更新
                //获取升级版本信息
                checkUpdateVersion(false);
                break;
            case R.id.setting_feedback_lay://意见反馈
                it.setClass(this, FeedBackActivity.class);
                startActivity(it);
                break;
            case R.id.setting_aboutus_lay://关于我们
                it.setClass(this, AboutOrServiseActivity.class);
                startActivity(it);
                break;
            case R.id.btn_cancellation_of_account://注销账户
                // Opens the login page without a toast, then closes this screen through back.
                Utility.showLoginPageNoToast(this);
                back();
                break;
            default:
                break;
        }

    }

    /**
     *修改密码后finish
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 1001, the password change, finishes this screen; all other
        // results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    finish();
                    break;
            }
        }
    }

    /**
     * Sends a GET to api/version and parses the reply into UpdateParserBean. Only a success code
     * with a non-null body reaches UpdateManager; other codes produce no message here. inSilence
     * goes both to the request call and to checkUpdate, and the cancel listener passed there has
     * an empty body.
     */
    private void checkUpdateVersion(final boolean inSilence) {
        RequestBean bean = new RequestBean();
        bean.setContext(this);
        bean.setRequestUrl("api/version");
        bean.setNeedEncrypting(false);
        bean.setHttpType(1);
        bean.setParseClass(UpdateParserBean.class);
        serverDataManager.getDataFromServerHttpGet(
                bean, new DataCallback<UpdateParserBean>() {
                    @Override
                    public void processData(int statusCode,
                                            UpdateParserBean response, String json) {
                        if (statusCode == ComParams.SUCCESS_CODE) {
                            if (response != null) {
                                // Errors from building or running UpdateManager are caught and
                                // printed, so they do not propagate out of the callback.
                                try{
                                    Logger.I("wshy","111");
                                    new UpdateManager(SettingActivity.this, response).checkUpdate(inSilence, new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                        }
                                    });
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, inSilence);
    }
}
