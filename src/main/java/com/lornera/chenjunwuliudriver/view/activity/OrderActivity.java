/*
 * Shows a driver's waybills under two tabs, each tab hosting an OrderChildFragment built for one
 * state, "underway" or "signing", in the fragment_content container. A tap on a tab runs onClick,
 * which slides the half-screen-wide indicator line under the chosen tab and then swaps in a new
 * fragment through underwayOnClick or signOnClick. The selected flags of the two tab TextViews are
 * the shared state: they decide whether a tap does anything and which way the line moves. On
 * resume, the fragment currently shown reloads its list when the static isRefresh flag is true.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.content.Intent;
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

/**
 * 订单相关列表
 */
public class OrderActivity extends BaseFragmentActivity{

	private TextView order_underway, order_sign;
	private ImageView line_flag;
	private Animation animation = null;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private OrderChildFragment fragment;
	/**
	 * Read in onResume to decide whether the visible list reloads; initView resets it to false
	 * each time this screen is built.
	 */
	public static boolean isRefresh = false;
	private int linewidth;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_order);
		isRefresh = false;
		order_underway = (TextView) findViewById(R.id.order_underway);
		order_sign = (TextView) findViewById(R.id.order_sign);
		order_underway.setOnClickListener(this);
		order_sign.setOnClickListener(this);
		line_flag = (ImageView) findViewById(R.id.line_flag);
		initImageView();
		fragmentManager = getSupportFragmentManager();
		// Opens on the underway tab; the guard in underwayOnClick lets this through only while
		// that tab is not yet selected.
		underwayOnClick();
	}

	@Override
	protected void initData() {
		showBackBtn();
		setTitle("我的运单");
		showRightBtn(R.mipmap.icon_history, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(OrderActivity.this, WaybillHistoryActivity.class));
			}
		});
	}

	public void underwayOnClick() { //运单
		// The selected check stops a second tap from replacing the fragment with a fresh one,
		// which would discard the loaded list and fetch it again.
		if (!order_underway.isSelected()) {
			order_underway.setSelected(true);
			order_sign.setSelected(false);
			transaction = fragmentManager.beginTransaction();
			// A new fragment is created on every switch, so the list of the tab being left is
			// dropped and the new one loads from page 1.
			fragment = OrderChildFragment.getInstance("underway");
			transaction.replace(R.id.fragment_content, fragment);
			transaction.commit();
		}
	}


	@Override
	protected void onResume() {
		// The container holds whichever tab's fragment was committed last, so only the list on
		// screen is refreshed.
		OrderChildFragment f = (OrderChildFragment) fragmentManager
				.findFragmentById(R.id.fragment_content);
		if (f != null && isRefresh) {
			f.myrefresh();
		}
		super.onResume();
	}

	public void signOnClick() {  //签收
		if (!order_sign.isSelected()) {
			order_underway.setSelected(false);
			order_sign.setSelected(true);
			transaction = fragmentManager.beginTransaction();
			fragment = OrderChildFragment.getInstance("signing");
			transaction.replace(R.id.fragment_content, fragment);
			transaction.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_underway:
			if (!order_underway.isSelected()) {
				// Slide the indicator only when the other tab was selected. This must run before
				// underwayOnClick, which changes the selection state checked here.
				if (order_sign.isSelected()) {
					changeSelected(linewidth * 1, 0);
				}
				underwayOnClick();
			}
			break;
		case R.id.order_sign:
			if (!order_sign.isSelected()) {
				// Same rule as above, in the other direction: slide from 0 to one tab width before
				// signOnClick flips the selection.
				if (order_underway.isSelected()) {
					changeSelected(0, linewidth * 1);
				}
				signOnClick();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化底部浮标
	 */
	private void initImageView() {
		// Each tab takes half the screen, so the indicator is that wide and sits at x 0 or x
		// linewidth; for example, a 1080 px wide screen gives 540.
		linewidth = ElementUtil.getScreenWidth(this) / 2;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(linewidth, Utility.dip2px(this, 2.0F));
		line_flag.setLayoutParams(lp);
	}

	// 底部浮标滚动动画效果
	void changeSelected(int from_x, int to_x) {
		// Offsets are pixels relative to the line's laid-out position, so 0 is under the left tab
		// and linewidth under the right one; the layout itself never moves, which is why the final
		// frame must be kept.
		animation = new TranslateAnimation(from_x, to_x, 0, 0);// 平移动画
		animation.setFillAfter(true);// 动画终止时停留在最后一帧
		animation.setDuration(300);// 动画持续时间
		line_flag.startAnimation(animation);// 是用ImageView来显示动画的
	}


	@Override
	public void onDestroy() {
		if (fragmentManager != null) {
		}

		super.onDestroy();
	}
}
