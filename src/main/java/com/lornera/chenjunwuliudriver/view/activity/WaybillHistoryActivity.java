/*
 * Shows a two-tab history screen. Tapping a label swaps an OrderChildFragment for completed or
 * closed orders into one container, and an underline bar half a screen wide slides under the
 * chosen label. The selected state of the two labels is the only record of the active tab: onClick
 * reads it to ignore repeat taps and to pick the slide direction, and finishOnClick and
 * closeOnClick set it. initImageView sizes the bar, and initData opens on the completed tab.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseFragmentActivity;
import com.lornera.elementlib.common.ElementUtil;

public class WaybillHistoryActivity extends BaseFragmentActivity {
    private final String TAG = WaybillHistoryActivity.class.getSimpleName();

    private TextView tv_finish, tv_close;
    private ImageView iv_line;

    /**
     * Half the screen width in pixels; on a 1080-pixel-wide screen it is 540, so the bar covers
     * one tab and slides between x offsets 0 and 540.
     */
    private int lineWith;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private OrderChildFragment fragment;

    private Animation animation = null;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_waybill_history);

        tv_finish = $(R.id.waybill_history_tv_finish);
        tv_close = $(R.id.waybill_history_tv_close);
        iv_line = $(R.id.waybill_history_line_flag);

        tv_finish.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        // 得到FragmentManager
        fragmentManager = getSupportFragmentManager();
        initImageView();
    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("历史运单");
        finishOnClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.waybill_history_tv_finish:
                // A repeat tap on the active tab returns early, so the fragment is not replaced
                // again; the bar slides only when the other tab was selected.
                if(tv_finish.isSelected())break;
                if(tv_close.isSelected()){
                    changeSelected(lineWith, 0);
                }
                finishOnClick();
                break;
            case R.id.waybill_history_tv_close:
                if(tv_close.isSelected())break;
                if(tv_finish.isSelected()){
                    changeSelected(0,lineWith);
                }
                closeOnClick();
                break;

            default:
                break;
        }
    }

    /* 已完成(默认) */
    private void finishOnClick() {
        tv_finish.setSelected(true);
        tv_close.setSelected(false);

        // A fresh transaction is begun each time because a committed one cannot be reused; replace
        // drops the previous fragment in the container.
        transaction = fragmentManager.beginTransaction();
        fragment = OrderChildFragment.getInstance("completed");
        transaction.replace(R.id.waybill_history_fragment_content, fragment);
        transaction.commit();
    }

    /* 已撤销 */
    private void closeOnClick() {
        tv_finish.setSelected(false);
        tv_close.setSelected(true);

        transaction = fragmentManager.beginTransaction();
        fragment = OrderChildFragment.getInstance("closed");
        transaction.replace(R.id.waybill_history_fragment_content, fragment);
        transaction.commit();
    }

    private void initImageView() {
        lineWith = ElementUtil.getScreenWidth(this) / 2;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(lineWith,
                Utility.dip2px(this, 2.0F));
        iv_line.setLayoutParams(lp);
    }

    /* 动画切换效果 */

    void changeSelected(int from_x, int to_x) {
        animation = new TranslateAnimation(from_x, to_x, 0, 0);
        // setFillAfter keeps the bar at to_x after the 300 ms animation; without it the bar would
        // snap back to its layout position at x 0.
        animation.setFillAfter(true);
        animation.setDuration(300);
        iv_line.startAnimation(animation);
    }
}
