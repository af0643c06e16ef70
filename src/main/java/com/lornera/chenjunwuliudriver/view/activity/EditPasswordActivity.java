/*
 * Handles two password flows on one screen, chosen by whether the launching intent carries a psw
 * extra. Without it (psw stays empty), the screen resets a forgotten password. validate checks the
 * new and repeat fields, then editPassword sends accountName, the sms captcha from the intent and
 * the new password to api/auth/password/reset. On success it clears the stored account and opens
 * LoginActivity. With the extra, the old-password row is shown and updatePwdValidate also checks
 * the old password. updatePwd then sends the old and new passwords with cookies to
 * api/profile/password. Both flows report success with RESULT_OK and close the screen.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.ComParams;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.domain.BaseParserBean;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseActivity;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class EditPasswordActivity extends BaseActivity {

    private EditText oldET, newET, againET;
    private Button commitBtn;
    /**
     * Empty means reset mode; any non-empty value from the intent switches onClick to the
     * change-password path.
     */
    private String psw="";
    /**
     * Sent only in the reset request; it stays empty if the intent has no accountName extra.
     */
    private String accountName = "";
    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_password);
        oldET = (EditText) findViewById(R.id.edit_password_old);
        newET = (EditText) findViewById(R.id.edit_password_new);
        againET = (EditText) findViewById(R.id.edit_password_again);
        commitBtn = (Button) findViewById(R.id.edit_password_commit);
        commitBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("密码修改");
        if(getIntent().hasExtra("psw")){
            psw = getIntent().getStringExtra("psw");
            // The old-password row is revealed only when psw is supplied, which is the case where
            // updatePwdValidate requires it.
            findViewById(R.id.edit_password_old_lay).setVisibility(View.VISIBLE);
        }
        if(getIntent().hasExtra("accountName")){
            accountName = getIntent().getStringExtra("accountName");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_password_commit:
                // An intent whose psw extra is an empty string also lands here in reset mode, even
                // though the old-password row is visible.
                if(psw.equals("")){
                    if (validate()) {
                        editPassword();
                    }
                }else{
                    if (updatePwdValidate()){
                        updatePwd();
                    }
                }

                break;
        }
    }

    public void editPassword() {
        try {
            // The captcha comes from the intent. When sms is absent, no request is made and no
            // message is shown; if the intent has no extras at all, the exception is logged.
            String sms = getIntent().getExtras().getString("sms");
            if (sms != null) {
                RequestBean bean = new RequestBean();
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("accountName", accountName);
                map.put("captcha", sms);
                // The new password is sent as typed, without trimming.
                map.put("password", newET.getText().toString());
                bean.setRequestDataMap(map);
                bean.setContext(this);
                bean.setRequestUrl("api/auth/password/reset");
                bean.setNeedEncrypting(false);
                bean.setHttpType(3);
                serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {
                    @Override
                    public void processData(int statusCode, BaseParserBean parserObject, String json) {

                        if (statusCode == ComParams.SUCCESS_CODE) {
                            showToastShort("修改密码成功！");
                            setResult(RESULT_OK);
                            // Account info is cleared and LoginActivity is started with CLEAR_TOP,
                            // which drops activities above an existing LoginActivity in the task.
                            Utility.setAccountInfo(EditPasswordActivity.this, null);
                            Intent intent = new Intent(EditPasswordActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            back();
                        } else {
                            // A false result from Utility.judgeStatusCode leads to a generic
                            // failure toast.
                            if (!Utility.judgeStatusCode(EditPasswordActivity.this, statusCode, json)) {
                                showToastShort("修改密码失败");
                            }
                        }
                    }
                }, false);
            }
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }

    }
    private void updatePwd(){
        try {
            RequestBean bean = new RequestBean();
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            // Both passwords are trimmed before sending.
            map.put("newPassword", newET.getText().toString().trim());
            map.put("oldPassword", oldET.getText().toString().trim());
            bean.setRequestDataMap(map);
            bean.setContext(this);
            bean.setHttpType(3);
            bean.setNeedSetCookie(true);
            bean.setNeedEncrypting(false);
            bean.setRequestUrl("api/profile/password");
            serverDataManager.getDataFromServer(bean, new DataCallback() {
                @Override
                public void processData(int statusCode, Object response, String json) {
                    if(statusCode == ComParams.SUCCESS_CODE){
                        showToastShort("密码修改成功！");
                        // On success, the login-page helper is called before the result is set and
                        // this screen closes.
                        Utility.showLoginPageNoToast(EditPasswordActivity.this);
                        setResult(RESULT_OK);
                        back();
                    }else{
                        if(!Utility.judgeStatusCode(EditPasswordActivity.this, statusCode, json)){

                        }
                    }
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Checks run in order and stop at the first failure, whose toast is the only feedback. For
     * example, a new password of "abc12" gets the six-character message, and "abc123" with repeat
     * "abc124" gets the mismatch message.
     */
    private boolean validate() {
        boolean flag = false;
        if (Utility.isNull(newET.getText().toString())) {
            showToastShort("请输入新密码");
        } else if (newET.getText().toString().length() < 6) {
            showToastShort("密码位数至少为6位");
        } else if (Utility.isNull(againET.getText().toString())) {
            showToastShort("请重新输入一遍");
        } else if (!newET.getText().toString().equals(againET.getText().toString())) {
            showToastShort("密码不一致");
        } else {
            flag = true;
        }
        return flag;
    }
   /**
    * Runs the same chain as validate, with the old password checked first. Emptiness of the old
    * password is tested on trimmed text and its length on untrimmed text, so " 12345" passes both
    * checks.
    */
   private boolean updatePwdValidate() {
        boolean flag = false;
       findViewById(R.id.edit_password_old_lay).setVisibility(View.VISIBLE);
        if (Utility.isNull(oldET.getText().toString().trim())) {
            showToastShort("请输入旧密码");
        }else if (oldET.getText().toString().length() < 6) {
            showToastShort("原密码位数至少为6位");
        }else if (Utility.isNull(newET.getText().toString())) {
            showToastShort("请输入新密码");
        } else if (newET.getText().toString().length() < 6) {
            showToastShort("密码位数至少为6位");
        } else if (Utility.isNull(againET.getText().toString())) {
            showToastShort("请重新输入一遍");
        } else if (!newET.getText().toString().equals(againET.getText().toString())) {
            showToastShort("密码不一致");
        } else {
            flag = true;
        }
        return flag;
    }
}
