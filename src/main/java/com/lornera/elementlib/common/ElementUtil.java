package com.lornera.elementlib.common;

import android.content.Context;

/**
 * 常用工具: 屏幕宽度, 手机号校验.
 */
public class ElementUtil {

	/** 屏幕宽度 (像素) */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 中国大陆手机号: 11 位, 1 开头, 第二位 3-9 */
	public static boolean isMobileNO(String mobile) {
		return mobile.matches("1[3-9]\\d{9}");
	}
}
