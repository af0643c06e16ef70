/*
 * Registers a new account from a phone number, password and SMS code. getCode requests a code for
 * the typed number, and only on success does startCount begin a 120-second countdown. The handler
 * drives that countdown with delayed message 0, and while it runs the code button has no click
 * listener. The commit button runs validate and then commit, which posts the form to
 * api/auth/sign-up and leaves the screen through back on success. Both onDestroy and back remove
 * pending message 0, so no tick fires after the screen is gone.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.ComParams;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.domain.BaseParserBean;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseActivity;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

/**
 * 注册
 *
 */

public class RegisterActivity extends BaseActivity {
    private EditText mobileET, passwordET, repeatET, codeET;
    private Button getCodeBtn, commitBtn;
    private RelativeLayout location_lay;
    private TextView location_btn;
    /**
     * Seconds left on the code button; startCount resets it to 120 and each tick lowers it by one.
     */
    private int secondsLeft = 120;
    TelephonyManager telephonyManager;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // Dropping other queued ticks keeps a single countdown chain, so the
                        // button never counts down faster than once per second.
                        handler.removeMessages(0);
                        secondsLeft--;
                        // Example: startCount shows 120 and posts a tick. The first tick shows
                        // 119, and the 120th tick, about 120 seconds later, brings the count to 0
                        // and restores the listener and label.
                        if (secondsLeft > 0) {
                            getCodeBtn.setText(secondsLeft + "秒后重试");
                            handler.sendEmptyMessageDelayed(0, 1000);
                        } else {
                            getCodeBtn.setOnClickListener(RegisterActivity.this);
                            getCodeBtn.setText("获取验证码");
                        }
                    } catch (Exception e) {
                        LogTool.e(TAG, e);
                    }
                    break;
                case 1:
                    commit();
                    break;
            }
        }

    };

    @Override
    protected void onDestroy() {
        // Stops the countdown so the handler does not touch the button after the activity is
        // destroyed.
        handler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mobileET = (EditText) findViewById(R.id.register_mobile);
        passwordET = (EditText) findViewById(R.id.register_password);
        repeatET = (EditText) findViewById(R.id.register_repeat);
        codeET = (EditText) findViewById(R.id.register_code);

        getCodeBtn = (Button) findViewById(R.id.register_get_code);
        commitBtn = (Button) findViewById(R.id.register_commit);
        getCodeBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);

        location_lay = (RelativeLayout) findViewById(R.id.location_lay);
        location_btn = (TextView) findViewById(R.id.location_btn);
        location_btn.setOnClickListener(this);
        location_lay.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("注册");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_get_code:
                // Only emptiness and an exact length of 11 characters are checked before a code is
                // requested; the stricter ElementUtil.isMobileNO check runs later, in validate.
                if (Utility.isNull(mobileET.getText().toString())) {
                    showToastShort("请输入手机号码");
                } else if (mobileET.getText().toString().length() != 11) {
                    showToastShort("手机号码格式错误");
                } else {
                    // 获取验证码
                    getCode();
                }
                break;
            case R.id.register_commit:
                if (validate()) {
                    commit();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 表单验证
     */
    private boolean validate() {
        // Checks run in order and stop at the first failure, which shows one toast. For example, a
        // six-character password with a different repeat passes the length check and fails on the
        // match check. The method returns true only when every check passes.
        boolean validate = false;
        if (Utility.isNull(mobileET.getText().toString())) {
            showToastShort("请输入手机号码");
        } else if (!ElementUtil.isMobileNO(mobileET.getText().toString())) {
            showToastShort("手机号码格式不正确");
        } else if (Utility.isNull(passwordET.getText().toString())) {
            showToastShort("请输入密码");
        } else if (passwordET.getText().toString().length() < 6) {
            showToastShort("密码位数至少为6位");
        } else if (Utility.isNull(repeatET.getText().toString())) {
            showToastShort("请重复密码");
        } else if (!repeatET.getText().toString().equals(passwordET.getText().toString())) {
            showToastShort("重复密码与原密码不符");
        } else if (Utility.isNull(codeET.getText().toString())) {
            showToastShort("请输入验证码");
        } else {
            validate = true;
        }
        return validate;
    }

    /**
     * 开启验证码倒计时
     */
    private void startCount() {
        // Clearing pending ticks first means a second call restarts from 120 instead of running
        // two chains.
        handler.removeMessages(0);
        // Removing the listener blocks repeat requests until the handler puts it back at zero.
        getCodeBtn.setOnClickListener(null);
        secondsLeft = 120;
        getCodeBtn.setText(secondsLeft + "秒后重试");
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        try {
            RequestBean bean = new RequestBean();
            bean.setContext(RegisterActivity.this);
            // The phone is URL-encoded as UTF-8 into the query string, followed by way=sms. An
            // encoding failure lands in the catch and is only logged.
            bean.setRequestUrl("api/auth/sign-up/captcha?phone=" + URLEncoder.encode(mobileET.getText().toString(), "UTF-8")+"&way=sms");
            bean.setNeedEncrypting(false);
            // Only this request asks the request layer to set a cookie; the sign-up call does not.
            bean.setNeedSetCookie(true);
            bean.setHttpType(3);
            serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {
                @Override
                public void processData(int statusCode, BaseParserBean response, String json) {
                    if (statusCode == ComParams.SUCCESS_CODE) {
                        showToastShort("获取验证码成功！");
                        // The countdown starts only after the server confirms, so a failed request
                        // leaves the button clickable.
                        startCount();
                    } else {
                        // The generic toast appears only when Utility.judgeStatusCode returns
                        // false for this code and body.
                        if (!Utility.judgeStatusCode(RegisterActivity.this, statusCode, json)) {

                            showToastShort("获取验证码失败，请稍后重试");
                        }
                    }
                }
            }, false);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * 注册
     */
    private void commit() {
        try {
            RequestBean bean = new RequestBean();
            // LinkedHashMap keeps the fields in insertion order: account name, password, then
            // captcha. The repeated password is not sent.
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("accountName", mobileET.getText().toString());
            map.put("password", passwordET.getText().toString());
            map.put("captcha", codeET.getText().toString());

            bean.setRequestDataMap(map);
            bean.setContext(RegisterActivity.this);
            bean.setRequestUrl("api/auth/sign-up");
            bean.setNeedEncrypting(false);
            bean.setHttpType(3);

            serverDataManager.getDataFromServer(bean,
                    new DataCallback<BaseParserBean>() {
                        @Override
                        public void processData(int statusCode,
                                                BaseParserBean response, String json) {
                            if (statusCode == ComParams.SUCCESS_CODE) {
                                showToastShort("注册成功！");
                                // back also cancels any running countdown before leaving.
                                back();
                            } else {
                                if (!Utility.judgeStatusCode(
                                        RegisterActivity.this, statusCode,
                                        json)) {
                                    showToastShort("注册失败，请稍后重试");
                                }
                            }
                        }
                    }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void back() {
        // Cancels the countdown before the base back handling runs.
        handler.removeMessages(0);
        super.back();
    }

}
