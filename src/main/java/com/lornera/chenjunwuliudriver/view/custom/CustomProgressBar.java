/*
 * Animates a vehicle icon along a route bar on the given activity, advancing one percent every
 * half second from 0 to 100 and then marking the end address selected. The constructor looks up
 * the views, sizes the icon to one percent of the usable width, marks the start selected and posts
 * the first step. Each step handled by mHandler updates the bar, slides the vehicle from the
 * previous position to the new one and schedules the next step. The activity's layout must already
 * hold these views when the constructor runs.
 */
package com.lornera.chenjunwuliudriver.view.custom;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.elementlib.common.ElementUtil;

public class CustomProgressBar {

  private ProgressBar progressBar;
  private ImageView iv_car;
  private LinearLayout vehicleLay;
  private LinearLayout lay_startAdress;
  private TextView tv_stopAdress;

  private Activity context;
  /**
   * Percent now shown; mFromX holds the previous step's percent, the start of each slide.
   */
  private int mProgressStatus = 0;
  private float mFromX = 0;
  private Animation animation = null;
  /**
   * Pixels per percent, also the car icon's width.
   */
  private int linewidth;
  private final int Animation_TIME = 100;
  private final int Refresh_TIME = 500;
  /**
   * Built without a Looper argument, so it runs on the thread that created this object; message
   * 1000 reschedules itself for 101 steps (0 through 100), about 50 seconds in all.
   */
  Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1000:
          // A closed screen ends the run, so no further step keeps it alive.
          if (context.isFinishing()) {
            break;
          }
          progressBar.setProgress(mProgressStatus);
          // Percents are scaled to pixels: with linewidth 7, the step from 41 to 42 slides from
          // 287 to 294.
          changeSelected(mFromX * linewidth, mProgressStatus * linewidth);
          vehicleLay.setVisibility(View.VISIBLE);
          if (mProgressStatus < 100) {
            mFromX = mProgressStatus;
            mProgressStatus++;
            Message message = Message.obtain();
            message.what = 1000;
            mHandler.sendMessageDelayed(message, Refresh_TIME);
          } else {
            tv_stopAdress.setSelected(true);
          }
          break;
      }
    }
  };

  public CustomProgressBar(Activity context) {
    this.context = context;
    initView();
    initData();
  }

  private void initView() {
    progressBar = $(R.id.waybill_detail_way_progressBar);
    iv_car = $(R.id.waybill_detail_way_iv_car);
    vehicleLay = $(R.id.waybill_detail_way_vehicle_lay);
    lay_startAdress = $(R.id.waybill_detail_way_lay_start);
    tv_stopAdress = $(R.id.waybill_detail_way_tv_end);
  }

  private void initData() {
    initImageView();
    lay_startAdress.setSelected(true);
    // Although sent from a new thread, the message is handled on mHandler's thread, where all view
    // changes happen.
    new Thread(new Runnable() {
      public void run() {
        Message message = Message.obtain();
        message.what = 1000;
        mHandler.sendMessage(message);
      }
    }).start();
  }

  private void initImageView() {
    // Integer division: if the screen is 1080 px and dip2px gives 363 px for 121 dp, then (1080 -
    // 363) / 100 = 7, and the remainder is dropped.
    linewidth = (ElementUtil.getScreenWidth(context) - Utility.dip2px(context, 121f)) / 100;
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(linewidth,
        Utility.dip2px(context, 30f));
    iv_car.setLayoutParams(lp);
  }

  void changeSelected(float f, float t) {
    // use TranslateAnimation
    animation = new TranslateAnimation(f, t, 0f, 0f);
    // Fill-after holds the vehicle at the slide's end until the next step starts from there.
    animation.setFillAfter(true);
    animation.setDuration(Animation_TIME);
    vehicleLay.startAnimation(animation);
  }

  /**
   * Unchecked cast to the caller's target type; a wrong type throws ClassCastException at the
   * assignment, and an id not in the layout gives null.
   */
  public <T> T $(int resId) {
    return (T) (context.findViewById(resId));
  }
}
