/*
 * Shows paid bills by placing an OrderChildFragment created with the "pay" argument into the
 * fragment_content container, under a title and back button, with no click handling of its own.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseFragmentActivity;

public class CountHistoryActivity extends BaseFragmentActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private OrderChildFragment fragment;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_count_history);
        fragmentManager = getSupportFragmentManager();
        // The transaction is opened and committed right here, so the fragment is added as soon as
        // the layout exists.
        transaction = fragmentManager.beginTransaction();
        fragment = OrderChildFragment.getInstance("pay");
        transaction.add(R.id.fragment_content,fragment);
        transaction.commit();
    }

    @Override
    protected void initData() {
        setTitle("已支付账单");
        showBackBtn();
    }

    @Override
    public void onClick(View v) {

    }
}
