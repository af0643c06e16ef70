/*
 * Runs the driver login screen: a phone-number field with a drop-down of accounts saved in the
 * local database, a password field and a remember-password box. initView builds the views and
 * loads the saved entries into the shared datas list, and initData then prefills the newest entry
 * and watches the number field, so initData needs initView to have run first. onClick routes taps;
 * a login tap passes validate, and doLogin posts the credentials to api/auth. On success it
 * requests api/profile through getPersonInfo and rewrites the saved entry; the profile reply
 * stores account info and opens MainActivity.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.ComParams;
import com.lornera.chenjunwuliudriver.common.MyApplication;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.domain.LoginData;
import com.lornera.chenjunwuliudriver.domain.UserInfoParserBean;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseActivity;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.ElementParserBean;
import com.lornera.elementlib.domain.RequestBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity {
    private final String TAG = LoginActivity.class.getSimpleName();

    private AutoCompleteTextView mobileET;
    private EditText passwordET;
    private LinearLayout registerLayout;
    private LinearLayout forgetLayout;
    private Button commitBtn;
    private CheckBox checkBox;
    private ImageView login_name_select;
    private ImageView login_name_clear;
    private MyApplication app;
    /**
     * Saved accounts, newest first; read by the drop-down adapter, the initial prefill, the text
     * watcher and the post-login update.
     */
    private List<LoginData> datas;

    @Override
    protected void initView() {
        datas = new ArrayList<LoginData>();
        setContentView(R.layout.activity_login);
        app = (MyApplication)getApplicationContext();

        checkBox = (CheckBox) findViewById(R.id.remember_password);
        login_name_select = (ImageView) findViewById(R.id.login_name_select);
        login_name_clear = (ImageView) findViewById(R.id.login_name_clear);
        // Ordering by "id desc" puts the entry saved last at index 0, and since a successful login
        // deletes and re-saves the account's entry, that is the most recently used account.
        datas = app.db.findAll(LoginData.class, "id desc");
        mobileET = (AutoCompleteTextView) findViewById(R.id.login_mobile);
        mobileET.setDropDownBackgroundResource(R.mipmap.edit_bg);
        // The listener reads passwordET only when an item is clicked, so assigning passwordET
        // further down in this method is in time.
        mobileET.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position refers to the filtered drop-down list, not to datas
                LoginData vo = (LoginData) parent.getItemAtPosition(position);
                if (vo.isRemember()) {
                    checkBox.setChecked(true);
                    passwordET.setText(vo.getPassword());
                    passwordET.setSelection(vo.getPassword().length());
                }else{
                    checkBox.setChecked(false);
                    passwordET.setText("");
                }
            }

        });

        // The adapter shows each LoginData through its string form and filters against it as the
        // user types.
        ArrayAdapter<LoginData> adapter = new ArrayAdapter<LoginData>(this, R.layout.item_auto_textview, datas);
        mobileET.setAdapter(adapter);
        passwordET = (EditText) findViewById(R.id.login_password);
        registerLayout = (LinearLayout) findViewById(R.id.login_register);
        forgetLayout = (LinearLayout) findViewById(R.id.login_forget);
        commitBtn = (Button) findViewById(R.id.login_commit);

        registerLayout.setOnClickListener(this);
        forgetLayout.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        login_name_select.setOnClickListener(this);
        login_name_clear.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        this.setTitle("登录");
        if (datas != null && datas.size() > 0) {
            // Prefills with the newest saved account, e.g. the number that logged in last, and
            // puts the cursor at its end.
            mobileET.setText(datas.get(0).getName());
            mobileET.setSelection(datas.get(0).getName().length());
            System.out.println("datas.get(0).isRemember1() : " + datas.get(0).isRemember());
            // The saved password is restored only when the entry was stored with remember set;
            // otherwise the password box stays empty and unchecked.
            if (datas.get(0).isRemember()) {
                checkBox.setChecked(true);
                passwordET.setText(datas.get(0).getPassword());
                passwordET.setSelection(datas.get(0).getPassword().length());
            }else{
                passwordET.setText("");
                checkBox.setChecked(false);
            }
            // Setting text on the AutoCompleteTextView can open the filtered drop-down, so it is
            // closed again after the prefill.
            mobileET.dismissDropDown();
        }

        //当文本框状态改变时
        mobileET.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            //输入之后
            public void afterTextChanged(Editable str) {
                //如果输入框没东西
                if ("".equals(str.toString())) {
                    //删除按钮隐藏，取消记住密码
                    login_name_clear.setVisibility(View.GONE);
                    checkBox.setChecked(false);
                    passwordET.setText("");
                } else {
                    // A partial or malformed number clears the password at once, so while typing
                    // "138" nothing is filled; lookup starts only once the text is a valid mobile
                    // number.
                    if (Utility.isMobileNO(str.toString()) == false) {
                        checkBox.setChecked(false);
                        passwordET.setText("");
                    } else {
                        LoginData vo = null;
                        // The loop has no break, so if several entries share the name the last one
                        // in the list wins.
                        for (int i = 0; i < datas.size(); i++) {
                            if (str.toString().equals(datas.get(i).getName())) {
                                vo = datas.get(i);
                            }
                        }
                        if (vo != null && vo.isRemember()) {
                            checkBox.setChecked(true);
                            passwordET.setText(vo.getPassword());
                            passwordET.setSelection(vo.getPassword().length());
                        }else{
                            checkBox.setChecked(false);
                            passwordET.setText("");
                        }
                    }
                    // The clear icon shows for any non-empty text, valid number or not.
                    login_name_clear.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_name_select:
                // The drop-down is only opened when at least one saved account exists; moving the
                // cursor to the end first keeps the filter on the full text.
                if (datas != null && datas.size() > 0) {
                    mobileET.setSelection(mobileET.length());
                    mobileET.showDropDown();
                }
                break;
            case R.id.login_name_clear:
                // Clearing the number also runs the text watcher's empty branch, which unchecks
                // remember-password.
                mobileET.setText("");
                passwordET.setText("");
                break;
            case R.id.login_register:
                // 注册
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.login_forget:
                // 忘记密码
                startActivity(new Intent(LoginActivity.this, UpdatePasswordOneActivity.class));
                break;
            case R.id.login_commit:
                // 立即登录
                if (validate()) {
                    doLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断输入框是否合法
     */
    private boolean validate() {
        // Checks run in order and only the first failure is toasted: empty number, bad number
        // format, empty password, then password length.
        boolean isTrue = false;
        if (Utility.isNull(mobileET.getText().toString())) {
            showToastShort("请输入手机号码");
        } else if (!ElementUtil.isMobileNO(mobileET.getText().toString())) {
            showToastShort("手机号码格式不正确");
        } else if (Utility.isNull(passwordET.getText().toString())) {
            showToastShort("请输入密码");
        } else if (passwordET.getText().toString().length() < 6) {
            showToastShort("密码位数至少为6位");
        } else {
            isTrue = true;
        }

        return isTrue;
    }

    /**
     * 登录
     */
    private void doLogin() {
        try {
            RequestBean rb = new RequestBean();
            // A LinkedHashMap keeps username before password in the order they were put.
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

            map.put("username", mobileET.getText().toString());
            map.put("password", passwordET.getText().toString());
            rb.setRequestDataMap(map);
            rb.setContext(this);
            rb.setRequestUrl("api/auth");
            rb.setNeedEncrypting(false);
            rb.setNeedSetCookie(true);
            rb.setHttpType(3);
            serverDataManager.getDataFromServer(rb, new DataCallback<ElementParserBean>() {
                @Override
                public void processData(int statusCode, ElementParserBean response, String json) {
                    // getPersonInfo runs asynchronously, so the local account record below is
                    // updated right after the profile request is issued, not after its reply.
                    if (statusCode == ComParams.SUCCESS_CODE) {
                        getPersonInfo();

                        boolean isHaving = false;
                        if (datas != null) {
                            for (int i = 0; i < datas.size(); i++) {
                                LoginData vo = datas.get(i);
                                // A matching entry is deleted and saved anew instead of updated,
                                // which gives it a fresh id and so moves it to the top of the "id
                                // desc" order used on the next launch.
                                if (vo.getName().equals(mobileET.getText().toString())) {
                                    isHaving = true;
                                    app.db.delete(vo);
                                    LoginData vonew = new LoginData();
                                    vonew.setName(vo.getName().toString().trim());
                                    // The password is stored only when remember-password is
                                    // checked; otherwise an empty string is saved with remember
                                    // false.
                                    vonew.setPassword(checkBox.isChecked() ? passwordET.getText().toString() : "");
                                    vonew.setRemember(checkBox.isChecked());
                                    app.db.save(vonew);
                                    break;
                                }
                            }
                        }
                        // A number with no saved entry gets a new one with the same remember rule.
                        if (!isHaving) {
                            LoginData data = new LoginData(mobileET.getText().toString(), checkBox.isChecked() ? passwordET.getText().toString() : "", checkBox.isChecked());
                            app.db.save(data);
                        }

                        ((MyApplication) getApplicationContext()).requestLocation(true);
                    } else {
                        // The wrong-credentials toast appears only when Utility.judgeStatusCode
                        // returns false for this status code.
                        if (!Utility.judgeStatusCode(LoginActivity.this, statusCode,json)) {
                            showToastShort("手机号或密码错误");
                        }
                    }
                }
            },false);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }

    }
    /**
     * 获取账户信息
     */
    private void getPersonInfo() {
        try {
            RequestBean rb = new RequestBean();

            rb.setContext(this);
            rb.setNeedEncrypting(false);
            rb.setNeedSetCookie(true);
            rb.setHttpType(2);
            rb.setRequestUrl("api/profile");
            // The reply is parsed into UserInfoParserBean, which the callback receives as
            // parserBean.
            rb.setParseClass(UserInfoParserBean.class);

            serverDataManager.getDataFromServerHttpGet(rb,
                    new DataCallback<UserInfoParserBean>() {
                        @Override
                        public void processData(int status, UserInfoParserBean parserBean, String json) {
                            Log.i(TAG, "json:"+json);
                            // Both a success status and a parsed bean are needed; a success code
                            // with a null bean falls to the error branch.
                            if (status == ComParams.SUCCESS_CODE && parserBean != null) {
                                Log.i(TAG, "json:"+json);
                                // Account info is stored before MainActivity starts, and finish
                                // removes this screen so Back does not return to login.
                                Utility.setAccountInfo(LoginActivity.this, parserBean);
                                showToastShort("登录成功！");
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                finish();
                            } else {
                                // "网络错误" is shown only when judgeStatusCode returns false for the
                                // failing status.
                                boolean flag = Utility.judgeStatusCode(LoginActivity.this, status,json);
                                if (!flag) {
                                    showToastShort("网络错误");
                                }
                            }

                        }
                    }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
