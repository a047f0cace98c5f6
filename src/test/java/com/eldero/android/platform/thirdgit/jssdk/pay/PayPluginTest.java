/*
 * Runs the Pay plugin's pay action with an order given as a JSON array of number, name, price and
 * time. It then opens the ProductGroupPay activity that pay starts for a result and checks the
 * order display and the pay-method check marks. Finally it checks the failure answer, which
 * arrives after the BCPay stub answers CANCEL.
 */
package com.eldero.android.platform.thirdgit.jssdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.platform.thirdgit.jssdk.PluginTestBase;
import com.eldero.platform.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayPluginTest extends PluginTestBase {

	/**
	 * Gives the drawable resource that a method's image background was created from; this tells
	 * whether the method shows as checked or unchecked.
	 */
	private static int check(ProductGroupPay pay, int id) {
		return shadowOf(((ImageView) pay.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	/** The order is shown, the pay method switches, the billing stand-in answers unpaid and the page hears the failure. */
	@Test
	public void payShowsOrderAnswersUnpaid() throws Exception {
		exec("Pay", "pay", "[\"o1001\",\"会议资料费\",\"12.5\",\"2025-06-18\"]");
		Intent started = startedForResult();
		ProductGroupPay pay = start(started);
		assertEquals("会议资料费", ((TextView) pay.findViewById(R.id.name_txt)).getText().toString());
		// The price is shown with a "￥" prefix added to the string passed in.
		assertEquals("￥12.5", ((TextView) pay.findViewById(R.id.pay_price)).getText().toString());
		assertEquals("2025-06-18", ((TextView) pay.findViewById(R.id.time_txt)).getText().toString());
		// The row with id four checks WeChat. The row with id five then checks UnionPay and
		// unchecks the others, so only one method is marked at a time.
		pay.findViewById(R.id.four).performClick();
		assertEquals(R.drawable.product_group_pay_check_on, check(pay, R.id.grouppay_weixi_chooseimg));
		pay.findViewById(R.id.five).performClick();
		assertEquals(R.drawable.product_group_pay_check_on, check(pay, R.id.grouppay_uppay_chooseimg));
		assertEquals(R.drawable.product_group_pay_check_off, check(pay, R.id.grouppay_weixi_chooseimg));
		assertEquals(R.drawable.product_group_pay_check_off, check(pay, R.id.grouppay_alipay_chooseimg));
		// The BCPay stub answers CANCEL with this message on its own thread, so the toast is
		// polled for.
		pay.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> "用户取消支付".equals(ShadowToast.getTextOfLatestToast()));
		pay.findViewById(R.id.back).performClick();
		assertTrue(pay.isFinishing());
		// Hands the finished activity's code and intent to the plugin, which answers the page's
		// callback with the failure.
		result(started, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("cordova.callbackFromNative(\"cb\",false,\"ERROR\",\"支付失败！\")", answer());
	}
}
