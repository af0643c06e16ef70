/*
 * Feedback screen that sends the entered text to api/feedback through the activity's shared
 * ServerDataManager. BaseActivity calls initView and then initData, so the layout and the button
 * listener exist before the title bar is set up. Tapping commit with blank text only shows a hint;
 * otherwise success closes the screen, and a failure shows a message unless judgeStatusCode
 * already handled the code.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.view.View;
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

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

    private EditText contentET;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feedback);
        contentET = $(R.id.feedback_content);
        // The activity itself is the listener; onClick below dispatches on the view id.
        findViewById(R.id.feedback_commit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("意见反馈");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_commit:
                // The text is trimmed here and again in commit, so the check and the sent content
                // agree; isNull also treats the literal text "null" as empty.
                if (Utility.isNull(contentET.getText().toString().trim())) {
                    showToastShort("请输入反馈内容");
                } else {
                    commit();
                }
                break;
        }
    }

    private void commit() {
        try {
            RequestBean bean = new RequestBean();
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("content", contentET.getText().toString().trim());
            bean.setRequestDataMap(map);
            bean.setContext(this);
            bean.setRequestUrl("api/feedback");
            bean.setNeedEncrypting(false);
            bean.setHttpType(3);
            serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {
                @Override
                public void processData(int statusCode, BaseParserBean parserObject, String json) {
                    if (statusCode == ComParams.SUCCESS_CODE) {
                        showToastShort("提交成功");
                        finish();
                    } else {
                        if (!Utility.judgeStatusCode(FeedBackActivity.this, statusCode, json)) {
                            showToastShort("提交失败");
                        }
                    }
                }
            }, false);
        } catch (Exception e) {
            // Exceptions while building or sending the request are only logged, and the user sees
            // no message.
            LogTool.e(TAG, e);
        }
    }
}
