/*
 * Activity that shows an order's price, title and date from its launching Intent and starts a
 * BeeCloud payment by the method the user picks. Each of the three rows sets whichpay and swaps
 * the check images, and the pay button shows a progress dialog and then switches on whichpay.
 * Every request reports to bcCallback, which turns the result string into a toast on the UI
 * thread. When the UnionPay plugin is missing or outdated, bcCallback posts what 1 to mHandler,
 * which offers to install it. The price is read in yuan and converted to fen for the Alipay
 * request.
 */
package com.eldero.android.platform.thirdgit.jssdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.thirdgit.materialdialogs.Theme;
import com.eldero.platform.R;
import com.unionpay.a;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

//团购订单支付相关类
public class ProductGroupPay extends Activity {
    private ImageView alipay_chooseimg,weixi_chooseimg,uppay_chooseimg;
    private RelativeLayout backrl,third_ali,four_wechat,five_up;
    private TextView payprice_txt,name_txt,time_txt;//订单详细数据
    private TextView btn_pay; //确认支付按钮
    private String order_price,order_title,order_date,userid,orderid; //获取订单数据
    private DecimalFormat df;
    private float bcpayprice;
    private Handler handler;
    /**
     * The initial value "1" matches no case in the pay switch, so a user who never picks a row
     * pays through the default Alipay branch.
     */
    private String whichpay = "1";
    private MaterialDialog md;
    private float bcpayprice100;//分为单位价格


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_group_pay);
        // prepareParams must run first because initView shows the fields it reads. It throws if
        // the allprice extra is missing or is not a number.
        prepareParams();
        findViewById();
        initView();
        //设置BeeCloud应用ID和密钥
        BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET");

        //初始化微信支付
        BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");
    }
    public void prepareParams(){
        Intent intent_data = getIntent();
        order_price=intent_data.getStringExtra("allprice");
        bcpayprice = Float.parseFloat(order_price);
        // Example: an allprice extra of "12.5" gives bcpayprice 12.5 and bcpayprice100 1250.0.
        bcpayprice100 = 100*bcpayprice;
        order_title= intent_data.getStringExtra("title");
        order_date= intent_data.getStringExtra("date");
        userid = intent_data.getStringExtra("userid");
        orderid = intent_data.getStringExtra("orderid");
    }
    public void findViewById(){
        backrl = (RelativeLayout) findViewById(R.id.back);
        third_ali = (RelativeLayout) findViewById(R.id.third);
        four_wechat = (RelativeLayout) findViewById(R.id.four);
        five_up = (RelativeLayout) findViewById(R.id.five);

        payprice_txt = (TextView) findViewById(R.id.pay_price);
        name_txt = (TextView) findViewById(R.id.name_txt);
        time_txt = (TextView) findViewById(R.id.time_txt);
        btn_pay = (TextView) findViewById(R.id.btn_pay);

        alipay_chooseimg = (ImageView) findViewById(R.id.grouppay_alipay_chooseimg);
        weixi_chooseimg = (ImageView) findViewById(R.id.grouppay_weixi_chooseimg);
        uppay_chooseimg = (ImageView) findViewById(R.id.grouppay_uppay_chooseimg);
    }
    public void initView(){
        // Shows the raw extra string, not the parsed float, so "12.50" appears exactly as it was
        // passed.
        payprice_txt.setText("￥" + order_price);
        name_txt.setText(order_title);
        time_txt.setText(order_date);

        backrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //选择阿里支付
        third_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row sets whichpay, marks its own image on and the other two off, so only
                // one method ever looks selected.
                whichpay = "alipay";
                alipay_chooseimg.setBackgroundResource(R.drawable.product_group_pay_check_on);
                weixi_chooseimg.setBackgroundResource(R.drawable.product_group_pay_check_off);
                uppay_chooseimg.setBackgroundResource(R.drawable.product_group_pay_check_off);

            }
        });
        //微信支付
        four_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichpay = "wechat";
                alipay_chooseimg.setBackgroundResource(R.drawable.product_group_pay_check_off);
                weixi_chooseimg.setBackgroundResource(R.drawable.product_group_pay_check_on);
                uppay_chooseimg.setBackgroundResource(R.drawable.product_group_pay_check_off);
            }
        });
        //银联支付
        five_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichpay = "unpay";
                alipay_chooseimg.setBackgroundResource(R.drawable.product_group_pay_check_off);
                weixi_chooseimg.setBackgroundResource(R.drawable.product_group_pay_check_off);
                uppay_chooseimg.setBackgroundResource(R.drawable.product_group_pay_check_on);
            }
        });
        handler=new Handler(){
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 123:
                        String strRet = (String) msg.obj;
                        if ("success".equals(strRet.trim())) {
                            Toast.makeText(ProductGroupPay.this, "支付成功！", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(ProductGroupPay.this, "支付失败！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is kept in md so bcCallback can close it when the payment finishes.
                md = new MaterialDialog.Builder(ProductGroupPay.this)
                        .theme(Theme.LIGHT)
                        .content("启动第三方支付，请稍候...")
                        .progress(true, 0)
                        .progressIndeterminateStyle(false)
                        .show();

                // Switching on a String uses equals, so these cases must match exactly the values
                // the row listeners set.
                switch (whichpay) {
                    case "alipay":
                        onAliPay();
                        break;
                    case "wechat":
                        onWeChat();
                        break;
                    case "unpay":
                        onUnionPay();
                        break;
                    default:
                        onAliPay();
                        break;
                }

            }
        });
    }

    //支付回调函数
    BCCallback bcCallback = new BCCallback() {
        @Override
        public void done(final BCResult bcResult) {
            // The result of each pay request is cast to BCPayResult so its result, error message
            // and detail fields can be read.
            final BCPayResult bcPayResult = (BCPayResult) bcResult;
            //此处关闭loading界面
            md.dismiss();

            // The toasts are posted with runOnUiThread so they are shown on the main thread
            // whatever thread done is called on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String result = bcPayResult.getResult();

                    // The result is checked against SUCCESS, CANCEL, FAIL and UNKNOWN in that
                    // order; any other value gets a generic toast.
                    if (result.equals("SUCCESS")) {
                        Toast.makeText(ProductGroupPay.this, "用户支付成功", Toast.LENGTH_LONG).show();
                    } else if (result.equals("CANCEL")) {
                        Toast.makeText(ProductGroupPay.this, "用户取消支付", Toast.LENGTH_LONG).show();
                    } else if (result.equals("FAIL")) {
                        Toast.makeText(ProductGroupPay.this, "支付失败, 原因: " + bcPayResult.getErrMsg() +
                                ", " + bcPayResult.getDetailInfo(), Toast.LENGTH_LONG).show();

                        // Only these two error codes lead to the install prompt; every other
                        // failure ends with the toast.
                        if (bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NOT_INSTALLED") ||
                                bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NEED_UPGRADE")) {
                            //用户银联支付没有安装银联控件
                            Message msg = mHandler.obtainMessage();
                            // mHandler is created as a field when the activity is built, so the
                            // prompt is shown on the main thread.
                            msg.what = 1;
                            mHandler.sendMessage(msg);

                        }
                    }
                    else if (result.equals("UNKNOWN")) {
                        Toast.makeText(ProductGroupPay.this, "订单状态未知", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ProductGroupPay.this, "invalid return", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    };

    /**
     * Uses a Handler.Callback rather than a subclass. Returning true marks every message as
     * handled, including codes other than 1.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ProductGroupPay.this);
                builder.setTitle("提示");
                builder.setMessage("完成支付需要安装银联支付控件，是否安装？");
                // The negative button carries the confirm label and the positive button carries
                // the cancel label, so pressing confirm starts the install.
                builder.setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                //银联支付时需要联网安装银联支付控件
                                a.a(ProductGroupPay.this);
                                dialog.dismiss();

                            }
                        });

                builder.setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
            return true;
        }
    });

    //beecloud支付宝
    public void onAliPay() {

        // The progress dialog is closed before the request is sent; bcCallback dismisses it again
        // later.
        md.dismiss();


        // attach is sent with the request as extra key-value data. money repeats the amount in fen
        // as a string, for example "1250" for a price of 12.5.
        Map<String, String> attach = new HashMap<>();
        attach.put("paymentid", "");
        attach.put("consumptioncode", "consumptionCode");
        attach.put("money", (int)bcpayprice100+"");

        // The cast truncates toward zero, so any fraction of a fen is dropped.
        int paypricecode = (int)bcpayprice100;//传入消费价格,以分为单位


        // Each request gets a new 32-character bill number, made from a random UUID with its four
        // hyphens removed.
        BCPay.getInstance(ProductGroupPay.this).reqAliPaymentAsync(
                order_title, //订单标题
                paypricecode,  //订单价格,以"分"为单位
                UUID.randomUUID().toString().replace("-", ""),  //订单流水号, 商户自定义
                attach,
                bcCallback //支付完成后的回调函数
        );

    }

    //BeeCloud微信支付
    public void onWeChat() {
        // testkey is extra key-value data sent with the WeChat request.
        Map<String, String> testkey = new HashMap<>();
        testkey.put("testkey1", "测试value值1");

        // If WeChat is not installed or does not support payment, no request is made and
        // bcCallback never runs.
        if (BCPay.isWXAppInstalledAndSupported() && BCPay.isWXPaySupported()) {
            // This request uses a fixed title and an amount of 1 fen instead of the order's title
            // and price.
            BCPay.getInstance(ProductGroupPay.this).reqWXPaymentAsync
                    ("微信支付测试",
                            1, //订单总金额, 微信支付总费用以"分"为单位, 这里是1分钱
                            UUID.randomUUID().toString().replace("-", "")  //订单流水号, 商户自定义
                            , testkey,
                            bcCallback);
        }

    }

    //BeeCloud银联支付
        public void onUnionPay() {

                // As with WeChat, the title and the 1-fen amount are fixed here, and no extra data
                // is attached.
                BCPay.getInstance(ProductGroupPay.this).reqUnionPaymentAsync
                        ("银联支付测试",
                                1, //订单总金额, 以"分"为单位, 这里是1分钱
                                UUID.randomUUID().toString().replace("-", "")  //订单流水号, 商户自定义
                                , null,
                                bcCallback);

        }

}
