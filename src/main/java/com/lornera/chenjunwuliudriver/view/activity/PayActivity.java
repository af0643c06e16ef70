/*
 * Payment screen for one transport order. initData reads the order id from the "id" extra and
 * shows it, and the pay button posts that id as transportOrderId to api/pay. On success the
 * activity finishes with RESULT_OK; for other codes not handled by judgeStatusCode, the raw
 * response body is shown as the toast text.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.view.View;
import android.widget.TextView;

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
 * 支付运输订单，订单号由 "id" 传入；支付成功返回 RESULT_OK
 */
public class PayActivity extends BaseActivity {

    private String id;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay);
        findViewById(R.id.pay_commit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("支付");
        // If the extra is missing, id is null and string concatenation makes the label end with
        // the text null.
        id = getIntent().getStringExtra("id");
        TextView orderNoTv = $(R.id.pay_order_no);
        orderNoTv.setText("订单号：" + id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_commit:
                pay();
                break;
        }
    }

    private void pay() {
        try {
            RequestBean bean = new RequestBean();
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("transportOrderId", id);
            bean.setRequestDataMap(map);
            bean.setContext(this);
            bean.setRequestUrl("api/pay");
            bean.setNeedEncrypting(false);
            bean.setHttpType(3);
            serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {
                @Override
                public void processData(int statusCode, BaseParserBean parserObject, String json) {
                    if (statusCode == ComParams.SUCCESS_CODE) {
                        showToastShort("支付成功");
                        // RESULT_OK is set before finish so that it reaches the caller's
                        // onActivityResult.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        if (!Utility.judgeStatusCode(PayActivity.this, statusCode, json)) {
                            // The response body itself is the message here, unlike the fixed text
                            // FeedBackActivity shows.
                            showToastShort(json);
                        }
                    }
                }
            }, false);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }
}
