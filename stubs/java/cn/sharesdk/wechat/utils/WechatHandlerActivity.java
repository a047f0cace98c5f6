// 替身：ShareSDK 微信工具的 cn.sharesdk.wechat.utils.WechatHandlerActivity（接收微信请求的 Activity）。
// 没有真的微信，消息放在 intent 附加值里："wx_action" 为 "get" 或 "show"，"wx_ext_info" 为附加信息（有则作为 WXAppExtendObject）。
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		WXMediaMessage msg = new WXMediaMessage();
		if (intent.hasExtra("wx_ext_info")) {
			WXAppExtendObject obj = new WXAppExtendObject();
			obj.extInfo = intent.getStringExtra("wx_ext_info");
			msg.mediaObject = obj;
		}
		if ("get".equals(intent.getStringExtra("wx_action"))) {
			onGetMessageFromWXReq(msg);
		} else if ("show".equals(intent.getStringExtra("wx_action"))) {
			onShowMessageFromWXReq(msg);
		}
		finish();
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
