/*
 * Loads the parking bill for one plate number, shows the fee, the coupon discount and the amount
 * still due, and takes payment by account balance, Alipay or WeChat. onCreate runs initView and
 * then initIntent, which calls getOrderId; its response fills the shared fields orderId, recordId,
 * tranAmt, couponIds and real, which every later payment request reads. The pay button opens
 * ShowDialog, where three flags record the chosen method; confirming calls YuEHttpRequest,
 * HttpRequest (then StartZFB, mHandler and YanZhengHttpRequest) or WeiXinXiaDan (then
 * StartWeiXin). Every request is a signed POST, and all of them share one static loading dialog.
 */
package com.lorraria.epark.fukuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lorraria.epark.MyService;
import com.lorraria.epark.R;
import com.lorraria.epark.car.Repalce_Pay_Activity;
import com.lorraria.epark.data.AllDate;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.PayResult;
import com.lorraria.epark.data.jiaofei.JiaoFei_WeiXin;
import com.lorraria.epark.data.jiaofei.JiaoFei_WeiXin_item;
import com.lorraria.epark.data.jiaofei.Jiaofei;
import com.lorraria.epark.data.jiaofei.Jiaofei1;
import com.lorraria.epark.data.yanzheng.Yanzheng;
import com.lorraria.epark.login.LoginActivity;
import com.lorraria.epark.model.CouponsModel;
import com.lorraria.epark.utils.SPUtils;
import com.lorraria.epark.utils.SignUtils;
import com.lorraria.epark.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for the page's buttons and also for the three method rows
 * inside the payment dialog, so one onClick switch serves both.
 */
public class Jiaofei1Activity extends Activity implements OnClickListener {
    /**
     * Message code that carries the Alipay result map from the payment thread to mHandler on the
     * main thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Static loading dialog used by ShowLoadingDialog and CancelLoadingDialog; it is rebuilt in
     * every onCreate, so it always belongs to the most recently created instance.
     */
    private static AlertDialog dialog;
    RelativeLayout layout_weixin, layout_alipay, layout_yue;
    private TextView tv_shirushijian, tv_tingcheshichang, tv_tingchefeiyong,
            tv_tingchechang, tv_realpay, tv_discount, tv_jiaofei, tv_platenumber,tv_daijiao;
    private LinearLayout lin_back;
    private ImageView img_weixin_select, img_alipay_select, img_yue_select;
    /**
     * Exactly one of these flags is true after any row click; balance is the default, and the code
     * returns to it after each confirmation or cancel.
     */
    private Boolean isyue = true, isWeiXin = false, isAlipay = false;
    /**
     * Set to the current activity in onCreate so other screens can reach it through the class.
     */
    public static Jiaofei1Activity instance = null;
    private IWXAPI api;
    private SharedPreferences pref;
    /**
     * time, token and sign are rebuilt for each request; orderId, recordId, enterTime, tranAmt,
     * carTime, parkName, parkType and couponIds stay null until getOrderId succeeds; laiyuan comes
     * from the launching intent.
     */
    private String time, token, orderId, sign, private_key = Data
            .getPrivate_key(), recordId, enterTime, tranAmt, carTime,
            carPlateNumber, couponIds, parkName, parkType,laiyuan;
    /**
     * count is the sum of coupon values; real is tranAmt minus count, floored at zero, and it is
     * what the dialog shows and what decides whether an external payment app is needed.
     */
    private double count = 0, real = 0;
    /**
     * Coupons returned by the bill request; their ids go into couponIds and their values into
     * count.
     */
    private List<CouponsModel> coupons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaofei1);
        instance = this;
        // Built before initIntent, because getOrderId shows this dialog straight away.
        dialog = new AlertDialog.Builder(this).create();
        // Used for the WeChat install check and to send the PayReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Private preferences file where the last fetched orderId is written.
        pref = getSharedPreferences("data", MODE_PRIVATE);
        // initView must run first: the bill response writes into the TextViews it looks up.
        initView();
        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // The source screen decides both the plate and the type code sent to the server; for any
        // other value no request is made and every bill field stays null.
        laiyuan = intent.getStringExtra("laiyuan");
        // When coming from the proxy-payment screen, the plate comes from the extra and type "d"
        // is sent.
        if ("Repalce_Pay_Activity".equals(laiyuan)) {
            carPlateNumber = intent.getStringExtra("carPlateNumber");
            getOrderId(carPlateNumber,"d");
        } else if ("MainActivity".equals(laiyuan)) {
            carPlateNumber = (String) SPUtils.get(Jiaofei1Activity.this, "showcarnumber", "");
            getOrderId(carPlateNumber,"j");
        }
        // The xUtils request is asynchronous, so the orderId printed here is the value from before
        // the response arrives.
        System.out.println("______________carPlateNumber_______________"
                + carPlateNumber);
        System.out.println("______________orderId_______________"
                + orderId);
    }

    /**
     * Looks up only the page's own views; the payment-method views exist only inside the dialog
     * and are found in ShowDialog.
     */
    private void initView() {
        tv_shirushijian = (TextView) findViewById(R.id.tv_shirushijian);
        tv_tingcheshichang = (TextView) findViewById(R.id.tv_tingcheshichang);
        tv_tingchefeiyong = (TextView) findViewById(R.id.tv_tingchefeiyong);
        tv_tingchechang = (TextView) findViewById(R.id.tv_tingchechang);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_platenumber = (TextView) findViewById(R.id.tv_platenumber);
        tv_realpay = (TextView) findViewById(R.id.tv_realpay);
        tv_daijiao= (TextView) findViewById(R.id.tv_daijiao);
        tv_daijiao.setOnClickListener(this);
        tv_jiaofei = (TextView) findViewById(R.id.tv_jiaofei);
        tv_jiaofei.setOnClickListener(this);
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        lin_back.setOnClickListener(this);
    }

    /**
     * The layout_weixin, layout_alipay and layout_yue cases can fire only after ShowDialog has
     * registered this listener and set the image fields those cases change.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 选择微信弹出框
            case R.id.layout_weixin:
                // Each selection sets its own flag, clears the other two and swaps the three check
                // images, so the flags and the images stay in step.
                isWeiXin = true;
                isAlipay = false;
                isyue = false;
                img_alipay_select.setImageResource(R.drawable.button_select_n);
                img_weixin_select.setImageResource(R.drawable.button_selected);
                img_yue_select.setImageResource(R.drawable.button_select_n);
                break;
            // 选择支付宝弹出框
            case R.id.layout_alipay:
                isWeiXin = false;
                isAlipay = true;
                isyue = false;
                img_alipay_select.setImageResource(R.drawable.button_selected);
                img_weixin_select.setImageResource(R.drawable.button_select_n);
                img_yue_select.setImageResource(R.drawable.button_select_n);
                break;
            case R.id.layout_yue:
                // 选择余额弹出框
                isWeiXin = false;
                isAlipay = false;
                isyue = true;
                img_alipay_select.setImageResource(R.drawable.button_select_n);
                img_weixin_select.setImageResource(R.drawable.button_select_n);
                img_yue_select.setImageResource(R.drawable.button_selected);
                break;
            // 返回按钮
            case R.id.lin_back:
                finish();
                break;
            // 代缴按钮
            case R.id.tv_daijiao:
                // Opens the proxy-payment screen without finishing this one; later successful
                // payments close both screens.
                Intent intent = new Intent(Jiaofei1Activity.this, Repalce_Pay_Activity.class);
                startActivity(intent);
                break;
            // 缴费按钮
            case R.id.tv_jiaofei:
                // An unset or empty tranAmt counts as zero. For example, "12.5" gives 12.5 and
                // opens the dialog, while "0" shows the no-payment-needed toast.
                double fee;
                if (null != tranAmt
                        && !"".equals(tranAmt)) {
                    fee = Double
                            .valueOf(tranAmt).doubleValue();
                } else {
                    fee = 0;
                }
                // The test uses the full fee, not real, so a bill fully covered by coupons still
                // opens the dialog and is settled through the balance request.
                if (fee>0) {
                    // Disables the button and re-enables it through mRunnable after 500 ms, so a
                    // quick double tap cannot open two dialogs.
                    tv_jiaofei.setEnabled(false);
                    mHandler.postDelayed(mRunnable,500);
                    ShowDialog();
                }else {
                    Toast.makeText(this, "您无需缴费，可直接离场", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Builds a new bottom-sheet dialog on each call, separate from the static loading dialog,
     * wires its three method rows to this activity and fills its summary from the fields set by
     * getOrderId.
     */
    private void ShowDialog() {
        AlertDialog dialog = new AlertDialog.Builder(Jiaofei1Activity.this)
                .create();
        // Not cancelable, so the only ways out are the confirm button and the back row, and both
        // of them reset the method flags.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        // 设置窗口的内容页面
        window.setContentView(R.layout.activity_jiaofei_item);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.AnimBottom);
        layout_weixin = (RelativeLayout) window
                .findViewById(R.id.layout_weixin);
        layout_weixin.setOnClickListener(this);
        layout_alipay = (RelativeLayout) window
                .findViewById(R.id.layout_alipay);
        layout_alipay.setOnClickListener(this);
        layout_yue = (RelativeLayout) window.findViewById(R.id.layout_yue);
        layout_yue.setOnClickListener(this);
        img_weixin_select = (ImageView) window
                .findViewById(R.id.img_weixin_select);
        img_alipay_select = (ImageView) window
                .findViewById(R.id.img_alipay_select);
        img_yue_select = (ImageView) window.findViewById(R.id.img_yue_select);
        // Kept in a field so mRunnable1 can re-enable this dialog's confirm button.
        ok = (TextView) window.findViewById(R.id.tv_queren);
        LinearLayout lin_wxdialog_cancel = (LinearLayout) window
                .findViewById(R.id.lin_back);
        TextView tv_tingchechang = (TextView) window
                .findViewById(R.id.tv_tingchechang);
        tv_tingchechang.setText(parkName);
        TextView tv_tingcheshichang = (TextView) window
                .findViewById(R.id.tv_tingcheshichang);
        tv_tingcheshichang.setText(carTime);
        TextView tv_chepai = (TextView) window.findViewById(R.id.tv_chepai);
        tv_chepai.setText(carPlateNumber);
        TextView tv_tingchefeiyong = (TextView) window
                .findViewById(R.id.tv_tingchefeiyong);
        // Shows the amount after coupons: with tranAmt 10 and coupons worth 3, real is 7 and the
        // label shows the formatted 7 followed by 元.
        tv_tingchefeiyong.setText(Util.doubleMoney(String.valueOf(real)) + "元");
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 500 ms lock as the pay button, here protecting against a double confirm
                // that would send two payment requests.
                ok.setEnabled(false);
                mHandler.postDelayed(mRunnable1,500);
                // With Alipay chosen and real at zero, no Alipay order is made; the balance
                // request settles a bill that coupons cover in full.
                if (isAlipay) {
                    if (real == 0) {
                        YuEHttpRequest();
                    } else {
                        HttpRequest();
                    }
                    // Restores the balance default before closing, so the next dialog starts from
                    // the same state as a first open.
                    isyue = true;
                    isWeiXin = false;
                    isAlipay = false;
                    dialog.cancel();
                } else if (isyue) {
                    YuEHttpRequest();
                    isyue = true;
                    isWeiXin = false;
                    isAlipay = false;
                    dialog.cancel();

                } else if (isWeiXin) {
                    // Same zero-amount shortcut as Alipay; in this branch the flags are left as
                    // they are.
                    if (real == 0) {
                        YuEHttpRequest();
                        dialog.cancel();
                    } else {
                        // If WeChat is missing, the dialog stays open and the flags are kept, so
                        // the user can pick another method.
                        if (api.isWXAppInstalled()) {
                            WeiXinXiaDan();
                            isyue = true;
                            isWeiXin = false;
                            isAlipay = false;
                            dialog.cancel();
                        } else {
                            Toast.makeText(Jiaofei1Activity.this, "您还没有安装微信!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // The back row inside the dialog only resets the flags and closes it; the bill data is
        // kept for the next try.
        lin_wxdialog_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isyue = true;
                isWeiXin = false;
                isAlipay = false;
                dialog.cancel();
            }
        });

    }

    /**
     * 微信支付的下单
     */
    protected void WeiXinXiaDan() {
        // The network check returns before the loading dialog is shown, so no cancel is needed on
        // this path.
        if (Util.isNetworkUnavailable(Jiaofei1Activity.this)) {
            Toast.makeText(Jiaofei1Activity.this, "网络不给力,请检查您的网络设置",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        ShowLoadingDialog(this, "");
        // The timestamp is part of both the body and the signature, so it is formatted once and
        // reused for both.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time = format.format(new Date());
        // Token read from SPUtils with an empty-string default.
        token = (String) SPUtils.get(this, "token", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("recordId", recordId);
        params.addBodyParameter("paymentMethod", "DJ");
        params.addBodyParameter("time", time);
        params.addBodyParameter("tranAmt", tranAmt);
        params.addBodyParameter("plateNumber", carPlateNumber);
        params.addBodyParameter("couponIds", couponIds);
        // The signed string joins the same values as the body, as key=value pairs in ascending key
        // order; any change to a body parameter needs the same change here.
        sign = SignUtils.sign("couponIds=" + couponIds + "&orderId="
                        + orderId + "&paymentMethod=DJ" + "&plateNumber="
                        + carPlateNumber + "&recordId=" + recordId + "&time="
                        + time + "&token=" + token + "&tranAmt=" + tranAmt,
                private_key);
        params.addBodyParameter("sign", sign);
        System.out.println("_______zhifubao_____guding_________"
                + ("couponIds=" + couponIds + "&orderId=" + orderId + "&time="
                + time + "&paymentMethod=TC" + "&sign=" + sign));
        HttpUtils http = new HttpUtils();
        http.send(HttpMethod.POST,
                "https://www.parking-pay.example/elifewechat/do/tran/wx.do",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        CancelLoadingDialog(Jiaofei1Activity.this, "");
                        Toast.makeText(Jiaofei1Activity.this, "网络不给力,请检查您的网络设置",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // On "000" the loading dialog stays up here and is closed by StartWeiXin;
                        // every other branch closes it itself.
                        Gson gson = new Gson();
                        JiaoFei_WeiXin mJiaofei = gson.fromJson(responseInfo.result, JiaoFei_WeiXin.class);
                        System.out.println("__________arg0.result____________"
                                + responseInfo.result + "___mJiaofei_______" + mJiaofei);
                        // Gson returns null for an empty body, which this check turns into the
                        // network toast.
                        if (mJiaofei == null || "".equals(mJiaofei)) {
                            Toast.makeText(Jiaofei1Activity.this,
                                    "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
                            CancelLoadingDialog(Jiaofei1Activity.this, "");
                        } else if ("000".equals(mJiaofei.getIsok())) {
                            System.out.println("_________OrderStr____________"
                                    + mJiaofei.getData().getPrepayid());
                            StartWeiXin(mJiaofei.getData());
                        } else if ("112".equals(mJiaofei.getIsok()) ||
                                "113".equals(mJiaofei.getIsok())) {
                            // Codes 112 and 113 force a logout: it shows the server message, calls
                            // SPUtils.clear and the two Data login setters, stops push and
                            // MyService, and opens LoginActivity. The same block appears in every
                            // response handler.
                            Toast.makeText(Jiaofei1Activity.this, mJiaofei
                                    .getMessage().toString(), Toast.LENGTH_SHORT)
                                    .show();
                            Data.setIsLoginAgain(true);
                            SPUtils.clear(Jiaofei1Activity.this);
                            // 设置未登录状态
                            Data.setUnlogin(true);
                            JPushInterface.stopPush(Jiaofei1Activity.this);
                            stopService(new Intent(Jiaofei1Activity.this, MyService.class));
                            Intent intent = new Intent(Jiaofei1Activity.this, LoginActivity.class);
                            startActivity(intent);
                            CancelLoadingDialog(Jiaofei1Activity.this, "");
                        } else {
                            CancelLoadingDialog(Jiaofei1Activity.this, "");
                            Toast.makeText(Jiaofei1Activity.this, mJiaofei
                                    .getMessage().toString(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    /**
     * 微信支付
     *
     * @param item
     */
    protected void StartWeiXin(JiaoFei_WeiXin_item item) {
        // All five WeChat fields must be non-null and non-empty; if any one is missing, only a
        // toast is shown and the activity stays open.
        if (item.getPartnerid() == null
                || "".equals(item.getPartnerid())
                || item.getPrepayid() == null
                || "".equals(item.getPrepayid())
                || item.getNoncestr() == null
                || "".equals(item.getNoncestr())
                || item.getTimestamp() == null
                || "".equals(item.getTimestamp())
                || item.getSign() == null
                || "".equals(item.getSign())) {
            Toast.makeText(this, "服务器返回错误,数据解析失败!", Toast.LENGTH_SHORT).show();
        } else {
            // The app id and package value are fixed; the partner id, prepay id, nonce, timestamp
            // and sign come straight from the server.
            PayReq req = new PayReq();
            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = item.getPartnerid();
            req.prepayId = item.getPrepayid();
            req.packageValue = "Sign=WXPay";
            req.nonceStr = item.getNoncestr();
            req.timeStamp = item.getTimestamp();
            req.sign = item.getSign();
            api.sendReq(req);
            // After handing off to WeChat, closes this screen and the proxy-payment screen if it
            // is open; the payment result is not read here.
            finish();
            if (Repalce_Pay_Activity.instance != null) Repalce_Pay_Activity.instance.finish();
        }
        // Runs on both branches, closing the loading dialog that WeiXinXiaDan left open on
        // success.
        CancelLoadingDialog(this, "");
    }

    // 余额支付
    private void YuEHttpRequest() {
        // Settles a bill from the account balance; the dialog also uses it for Alipay or WeChat
        // when real is zero.
        if (Util.isNetworkUnavailable(Jiaofei1Activity.this)) {
            Toast.makeText(Jiaofei1Activity.this, "网络不给力,请检查您的网络设置",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        ShowLoadingDialog(this, "");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time = format.format(new Date());
        token = (String) SPUtils.get(this, "token", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("orderId", orderId);
        // This request sends businessType where the Alipay and WeChat orders send paymentMethod,
        // and its signature uses the same key.
        params.addBodyParameter("businessType", "DJ");
        params.addBodyParameter("time", time);
        params.addBodyParameter("tranAmt", tranAmt);
        params.addBodyParameter("recordId", recordId);
        params.addBodyParameter("plateNumber", carPlateNumber);
        params.addBodyParameter("couponIds", couponIds);
        // Keys again in ascending order, with businessType first, matching the body above.
        sign = SignUtils.sign("businessType=DJ&couponIds="
                        + couponIds + "&orderId=" + orderId + "&plateNumber="
                        + carPlateNumber + "&recordId=" + recordId + "&time="
                        + time + "&token=" + token + "&tranAmt=" + tranAmt,
                private_key);
        params.addBodyParameter("sign", sign);
        System.out.println("_______yue_____________"
                + ("orderId=" + orderId + "&time=" + time
                + "&businessType=TC" + "&sign=" + sign));
        HttpUtils http = new HttpUtils();
        http.send(HttpMethod.POST,
                "https://www.parking-pay.example/elife/do/tran/pay.do",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        CancelLoadingDialog(Jiaofei1Activity.this, "");
                        Toast.makeText(Jiaofei1Activity.this, "网络不给力,请检查您的网络设置",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The loading dialog is closed before parsing, so every branch below
                        // starts with it gone.
                        CancelLoadingDialog(Jiaofei1Activity.this, "");
                        Gson gson = new Gson();
                        AllDate mAllDate = gson.fromJson(responseInfo.result,
                                AllDate.class);
                        if (mAllDate == null || "".equals(mAllDate)) {
                            Toast.makeText(Jiaofei1Activity.this, "数据解析失败",
                                    Toast.LENGTH_SHORT).show();
                        } else if ("000"
                                .equals(mAllDate.getIsok())) {
                            // On success it shows the server message and closes both payment
                            // screens without opening SuccessActivity.
                            Toast.makeText(Jiaofei1Activity.this, mAllDate
                                    .getMessage().toString(), Toast.LENGTH_SHORT)
                                    .show();
                            Jiaofei1Activity.this.finish();
                            if (Repalce_Pay_Activity.instance != null) Repalce_Pay_Activity.instance.finish();

                        } else if ("112".equals(mAllDate.getIsok()) ||
                                "113".equals(mAllDate.getIsok())) {
                            Toast.makeText(Jiaofei1Activity.this, mAllDate
                                    .getMessage().toString(), Toast.LENGTH_SHORT)
                                    .show();
                            Data.setIsLoginAgain(true);
                            SPUtils.clear(Jiaofei1Activity.this);
                            // 设置未登录状态
                            Data.setUnlogin(true);
                            JPushInterface.stopPush(Jiaofei1Activity.this);
                            stopService(new Intent(Jiaofei1Activity.this, MyService.class));
                            Intent intent = new Intent(Jiaofei1Activity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(Jiaofei1Activity.this, mAllDate
                                    .getMessage().toString(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    /**
     * Fetches the current bill and fills every field the payment requests need. The body and
     * signature use the field carPlateNumber, which initIntent sets to the same value just before
     * calling; plateNumber appears only in the log line.
     */
    private void getOrderId(String plateNumber,String type) {
        if (Util.isNetworkUnavailable(Jiaofei1Activity.this)) {
            Toast.makeText(Jiaofei1Activity.this, "网络不给力,请检查您的网络设置",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        ShowLoadingDialog(this, "");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time = format.format(new Date());
        token = (String) SPUtils.get(this, "token", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("time", time);
        // Sends the type code chosen in initIntent.
        params.addBodyParameter("type", type);
        params.addBodyParameter("plateNumber", carPlateNumber);
        // Signed string in ascending key order: plateNumber, time, token, type.
        sign = SignUtils.sign("plateNumber=" + carPlateNumber +
                        "&time=" + time +
                        "&token=" + token +
                        "&type="+type,
                private_key);
        params.addBodyParameter("sign", sign);
        System.out.println("___________getOrderId_________________"
                + ("time=" + time + "&type=j" + "&plateNumber="
                + plateNumber + "&sign=" + sign));
        HttpUtils http = new HttpUtils();
        http.send(HttpMethod.POST,
                    "https://www.parking-pay.example/elife/do/tran/calParking.do",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        CancelLoadingDialog(Jiaofei1Activity.this, "");
                        Toast.makeText(Jiaofei1Activity.this, "网络不给力,请检查您的网络设置",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Closed before parsing, so the bill screen is visible again whatever the
                        // outcome.
                        CancelLoadingDialog(Jiaofei1Activity.this, "");
                        Gson gson = new Gson();
                        Jiaofei1 mJiaofei1 = gson.fromJson(responseInfo.result, Jiaofei1.class);
                        System.out.println("___________getOrderIdcouponIds__________"
                                + responseInfo.result);
                        if (mJiaofei1 == null || "".equals(mJiaofei1)) {
                            Toast.makeText(Jiaofei1Activity.this, "数据解析失败",
                                    Toast.LENGTH_SHORT).show();
                        } else if ("000"
                                .equals(mJiaofei1.getIsok())) {
                            // Saved with commit, which writes synchronously, so the id is on disk
                            // before the next line runs.
                            orderId = mJiaofei1.getData().getOrderId();
                            Editor editor = pref.edit();
                            editor.putString("orderId", orderId);
                            editor.commit();
                            enterTime = mJiaofei1.getData().getEnterTime();
                            tranAmt = mJiaofei1.getData().getTranAmt();
                            carTime = mJiaofei1.getData().getCarTime();
                            // An empty or null duration becomes a single space; any other value is
                            // formatted by Util.HourAndMinitus.
                            if (!"".equals(carTime) && null != carTime) {
                                carTime = Util.HourAndMinitus(carTime);
                            } else {
                                carTime = " ";
                            }
                            parkName = mJiaofei1.getData().getParkName();
                            parkType = mJiaofei1.getData().getParkType();
                            recordId = mJiaofei1.getData().getRecordId();
                            coupons = mJiaofei1.getData().getCoupons();
                            // Reset before summing, so a repeated fetch does not add coupons onto
                            // an earlier total.
                            couponIds = "";
                            count = 0;
                            try {
                                // Builds a comma-joined id list and a money total. For coupons
                                // ("a1", "2") and ("b2", "3.5") this gives count 5.5 and "a1,b2,".
                                // A value that fails to parse ends the loop: the coupons before it
                                // stay counted, and its own id is not added, because the parse
                                // runs before the append.
                                for (int i = 0; i < coupons.size(); i++) {
                                    count += Double.parseDouble(coupons
                                            .get(i).getCouponMoney());
                                    couponIds += coupons.get(i).getCouponId() + ",";
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // Trims the trailing comma; with no coupons the list stays empty.
                            if (couponIds.length() > 0) {
                                couponIds = couponIds.substring(0, couponIds.length() - 1);
                            }
                            // The discount shown is the smaller of the fee and the coupon total.
                            // For example, fee 4 with coupons 5.5 shows -4, and fee 10 shows -5.5.
                            double discount = 0;
                            if (Double.valueOf(tranAmt).doubleValue() > count) {
                                discount = count;
                            } else {
                                discount = Double.valueOf(tranAmt)
                                        .doubleValue();
                            }
                            tv_discount.setText("-" + Util.doubleMoney(String.valueOf(discount)) + "元");
                            tv_platenumber.setText(carPlateNumber);
                            tv_shirushijian.setText(enterTime);
                            tv_tingcheshichang.setText(carTime);
                            tv_tingchefeiyong.setText(Util.doubleMoney(tranAmt) + "元");
                            // Continuing that example, fee 10 gives real 4.5, while fee 4 gives
                            // real 0, which sends any method through the balance request.
                            if (Double.valueOf(tranAmt).doubleValue() > count) {
                                real = Double.valueOf(tranAmt).doubleValue() - count;
                            } else {
                                real = 0;
                            }
                            tv_realpay.setText(Util.doubleMoney(String.valueOf(real)) + "元");
                            tv_tingchechang.setText(parkName);

                            System.out.println("_______id________"
                                    + mJiaofei1.getData().getOrderId() + "____"
                                    + parkName + "____" + carTime);
                        } else if ("112".equals(mJiaofei1.getIsok()) ||
                                "113".equals(mJiaofei1.getIsok())) {
                            Toast.makeText(Jiaofei1Activity.this, mJiaofei1
                                    .getMessage().toString(), Toast.LENGTH_SHORT)
                                    .show();
                            Data.setIsLoginAgain(true);
                            SPUtils.clear(Jiaofei1Activity.this);
                            // 设置未登录状态
                            Data.setUnlogin(true);
                            JPushInterface.stopPush(Jiaofei1Activity.this);
                            stopService(new Intent(Jiaofei1Activity.this, MyService.class));
                            Intent intent = new Intent(Jiaofei1Activity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(Jiaofei1Activity.this, mJiaofei1
                                    .getMessage().toString(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    /**
     * Confirm button of the dialog most recently built by ShowDialog.
     */
    private TextView ok;

    /**
     * 支付宝下单
     */
    private void HttpRequest() {
        // Creates an Alipay order using the same parameters and signature as the WeChat order; on
        // success the server's order string goes to StartZFB.
        if (Util.isNetworkUnavailable(Jiaofei1Activity.this)) {
            Toast.makeText(Jiaofei1Activity.this, "网络不给力,请检查您的网络设置",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        ShowLoadingDialog(this, "");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time = format.format(new Date());
        token = (String) SPUtils.get(this, "token", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("recordId", recordId);
        params.addBodyParameter("paymentMethod", "DJ");
        params.addBodyParameter("time", time);
        params.addBodyParameter("tranAmt", tranAmt);
        params.addBodyParameter("plateNumber", carPlateNumber);
        params.addBodyParameter("couponIds", couponIds);
        // Same key set and ascending order as WeiXinXiaDan; only the endpoint differs.
        sign = SignUtils.sign("couponIds=" + couponIds +
                        "&orderId=" + orderId +
                        "&paymentMethod=DJ" +
                        "&plateNumber=" + carPlateNumber +
                        "&recordId=" + recordId +
                        "&time=" + time +
                        "&token=" + token +
                        "&tranAmt=" + tranAmt,
                private_key);
        params.addBodyParameter("sign", sign);
        HttpUtils http = new HttpUtils();
        http.send(HttpMethod.POST,
                "https://www.parking-pay.example/elifealipay/do/tran/zfb",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        CancelLoadingDialog(Jiaofei1Activity.this, "");
                        Toast.makeText(Jiaofei1Activity.this, "网络不给力,请检查您的网络设置",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        CancelLoadingDialog(Jiaofei1Activity.this, "");
                        Gson gson = new Gson();
                        Jiaofei mJiaofei = gson.fromJson(responseInfo.result,
                                Jiaofei.class);
                        if (mJiaofei == null || "".equals(mJiaofei)) {
                            Toast.makeText(Jiaofei1Activity.this, "数据解析失败",
                                    Toast.LENGTH_SHORT).show();
                        } else if ("000"
                                .equals(mJiaofei.getIsok())) {
                            System.out.println("_________OrderStr____________"
                                    + mJiaofei.getData().getOrderStr());
                            // The Alipay SDK is started only on "000"; other codes never reach it.
                            StartZFB(mJiaofei.getData().getOrderStr());
                        } else if ("112".equals(mJiaofei.getIsok()) ||
                                "113".equals(mJiaofei.getIsok())) {
                            Toast.makeText(Jiaofei1Activity.this, mJiaofei
                                    .getMessage().toString(), Toast.LENGTH_SHORT)
                                    .show();
                            Data.setIsLoginAgain(true);
                            SPUtils.clear(Jiaofei1Activity.this);
                            // 设置未登录状态
                            Data.setUnlogin(true);
                            JPushInterface.stopPush(Jiaofei1Activity.this);
                            stopService(new Intent(Jiaofei1Activity.this, MyService.class));
                            Intent intent = new Intent(Jiaofei1Activity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(Jiaofei1Activity.this, mJiaofei
                                    .getMessage().toString(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    /**
     * Sends the raw Alipay result string back to the server together with time and token; it is
     * called only from mHandler when the SDK status is "9000".
     */
    protected void YanZhengHttpRequest(String result) {
        if (Util.isNetworkUnavailable(Jiaofei1Activity.this)) {
            Toast.makeText(Jiaofei1Activity.this, "网络不给力,请检查您的网络设置",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        ShowLoadingDialog(this, "");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time = format.format(new Date());
        token = (String) SPUtils.get(this, "token", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("result", result);
        params.addBodyParameter("time", time);
        // The sign is computed inline and stored in the shared sign field, over result, time and
        // token in ascending key order.
        params.addBodyParameter("sign", sign = SignUtils.sign("result="
                + result + "&time=" + time + "&token=" + token, private_key));
        System.out
                .println("_______支付宝验证____________"
                        + ("result=" + result + "&time=" + time));
        HttpUtils http = new HttpUtils();
        http.send(HttpMethod.POST,
                "https://www.parking-pay.example/elifealipay/do/pay/zfbCheck.do",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        CancelLoadingDialog(Jiaofei1Activity.this, "");
                        Toast.makeText(Jiaofei1Activity.this, "网络不给力,请检查您的网络设置",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        CancelLoadingDialog(Jiaofei1Activity.this, "");
                        Gson gson = new Gson();
                        Yanzheng mYanzheng = gson.fromJson(responseInfo.result,
                                Yanzheng.class);
                        if (mYanzheng == null || "".equals(mYanzheng)) {
                            Toast.makeText(Jiaofei1Activity.this, "数据解析失败",
                                    Toast.LENGTH_SHORT).show();
                        } else if ("000"
                                .equals(mYanzheng.getIsok())) {
                            // The server's data object goes to SuccessActivity as a Serializable
                            // under "yanzhengdata"; after that, both payment screens are closed.
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent(
                                    Jiaofei1Activity.this, SuccessActivity.class);
                            bundle.putSerializable("yanzhengdata",
                                    mYanzheng.getData());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                            if (Repalce_Pay_Activity.instance != null) Repalce_Pay_Activity.instance.finish();
                        } else if ("112".equals(mYanzheng.getIsok()) ||
                                "113".equals(mYanzheng.getIsok())) {
                            Toast.makeText(Jiaofei1Activity.this, mYanzheng
                                    .getMessage().toString(), Toast.LENGTH_SHORT)
                                    .show();
                            Data.setIsLoginAgain(true);
                            SPUtils.clear(Jiaofei1Activity.this);
                            // 设置未登录状态
                            Data.setUnlogin(true);
                            JPushInterface.stopPush(Jiaofei1Activity.this);
                            stopService(new Intent(Jiaofei1Activity.this, MyService.class));
                            Intent intent = new Intent(Jiaofei1Activity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(Jiaofei1Activity.this, mYanzheng
                                    .getMessage().toString(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    /**
     * 支付宝支付业务
     */
    private void StartZFB(String orderInfo) {
        // payV2 blocks until the user finishes in Alipay, so it runs on a new thread; the second
        // argument asks the SDK to show its own loading indicator.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(Jiaofei1Activity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                // The result map is handed back through mHandler, because the Toast and the
                // verification request that follow must run on the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // 支付宝验证
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult is built from the map the payment thread sent; the status decides
                    // whether the server is asked to verify.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // resultStatus 为“9000”时向服务器验证支付结果
                    if (TextUtils.equals(resultStatus, "9000")) {

                        YanZhengHttpRequest(resultInfo);

                    } else {
                        // For any status other than "9000", only a failure toast is shown and the
                        // server is not contacted.
                        Toast.makeText(Jiaofei1Activity.this, "支付失败", Toast.LENGTH_SHORT)
                                .show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Works only on the static dialog, so it needs onCreate to have run first; both parameters are
     * ignored. It fills the screen with the loading layout.
     */
    public static void ShowLoadingDialog(Context context, String msg) {
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.activity_dialog);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(Gravity.CENTER);
        System.out.println("_______ShowLoadingDialog______________");
    }

    /**
     * Cancels the shared dialog. Each response path calls it once, except WeChat "000", where
     * StartWeiXin does it.
     */
    public static void CancelLoadingDialog(Context context, String msg) {
        dialog.cancel();

    }
    /**
     * Re-enables the pay button 500 ms after a tap, ending the lock set in onClick.
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            tv_jiaofei.setEnabled(true);
        }
    };

    /**
     * Re-enables the confirm button of the current dialog 500 ms after a tap.
     */
    Runnable mRunnable1 = new Runnable() {

        @Override
        public void run() {
            ok.setEnabled(true);
        }
    };
}
