// 替身：银联支付插件的 com.unionpay.a（安装银联支付控件）；替身什么也不安装。
package com.unionpay;

import android.content.Context;

public class a {
	public static void a(Context context) {
	}
}
