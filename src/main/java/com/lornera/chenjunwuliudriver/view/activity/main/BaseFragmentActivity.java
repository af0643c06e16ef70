/*
 * Base for activities that host fragments and show the include_title bar. onCreate builds a
 * ServerDataManager for host_url and then calls initView before initData, so initView must set the
 * layout before anything looks up views. The title helpers look up fixed ids in the current
 * layout, so they throw a NullPointerException on a layout without that bar.
 */
package com.lornera.chenjunwuliudriver.view.activity.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.elementlib.model.ServerDataManager;

/**
 * 带 Fragment 的界面的基类：onCreate 里依次调用 initView()、initData()；标题栏（include_title）的公共方法。
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    protected ServerDataManager serverDataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serverDataManager = new ServerDataManager(this, getString(R.string.host_url), null, null);
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Casts findViewById's result to whatever type the caller assigns it to; a wrong type fails
     * with ClassCastException at that assignment.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    public void showBackBtn() {
        View backBtn = findViewById(R.id.common_title_btn_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.common_title_tv_title)).setText(title);
    }

    /**
     * 标题栏右侧图片按钮
     */
    public void showRightBtn(int resId, View.OnClickListener listener) {
        // The icon goes on the inner ImageView, while the click listener and the visibility go on
        // the outer container.
        View rightBtn = findViewById(R.id.common_title_btn_right);
        ((ImageView) findViewById(R.id.common_title_btn_right_iv)).setImageResource(resId);
        rightBtn.setOnClickListener(listener);
        rightBtn.setVisibility(View.VISIBLE);
    }
}
