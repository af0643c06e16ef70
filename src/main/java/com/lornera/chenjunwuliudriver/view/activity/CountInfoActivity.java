/*
 * Shows the driver's bill summary above the unpaid bill list. initView inflates the layout and
 * adds an OrderChildFragment created with "no_pay" into fragment_content. initData sets the header
 * and adds a right-side icon that opens CountHistoryActivity for paid bills. It then requests
 * api/report, whose CountParserBean fills the price, deal count and distance texts. Only the
 * summary texts depend on the request; the fragment does not.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.ComParams;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.domain.CountParserBean;
import com.lornera.chenjunwuliudriver.domain.UserInfoParserBean;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseFragmentActivity;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;

public class CountInfoActivity extends BaseFragmentActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Summary texts are written only by the report callback; until it succeeds they keep their
     * layout values.
     */
    private TextView count_price ,count_deal,count_distance;
    private OrderChildFragment fragment;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_count_info);
        count_price = (TextView) findViewById(R.id.count_price);
        count_deal = (TextView) findViewById(R.id.count_deal);
        count_distance = (TextView) findViewById(R.id.count_distance);
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        fragment = OrderChildFragment.getInstance("no_pay");
        transaction.add(R.id.fragment_content,fragment);
        transaction.commit();
    }

    @Override
    protected void initData() {
        setTitle("账单管理");
        showRightBtn(R.mipmap.icon_history, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CountInfoActivity.this,CountHistoryActivity.class));
            }
        });
        showBackBtn();
        getData();
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * Any exception while building or sending the report request is printed, and the screen keeps
     * its defaults.
     */
    private void getData() {
        try {
            final RequestBean bean = new RequestBean();
            bean.setContext(this);
            bean.setParseClass(UserInfoParserBean.class);
            bean.setRequestUrl("api/report");
            bean.setHttpType(0);
            bean.setNeedEncrypting(false);
            bean.setParseClass(CountParserBean.class);
            bean.setNeedSetCookie(true);

            serverDataManager.getDataFromServerHttpGet(bean, new DataCallback<CountParserBean>() {
                @Override
                public void processData(int statusCode, CountParserBean response, String json) {
                    // The inner try keeps a failure while setting the texts from escaping the
                    // callback.
                    try {
                        // Values get unit suffixes: a price of 120, 3 deals and a distance of 56.5
                        // show as "120元", "3笔" and "56.5km".
                        if (statusCode == ComParams.SUCCESS_CODE && response != null) {
                            count_price.setText(response.getPrice()+"元");
                            count_deal.setText(response.getDealCount()+"笔");
                            count_distance.setText(response.getDealDistance()+"km");
                        } else {
                            // Non-success codes are passed to Utility.judgeStatusCode with the raw
                            // json; its result leads to no further action.
                            if (!Utility.judgeStatusCode(CountInfoActivity.this, statusCode, json)) {

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
