/*
 * Shows the parking fee for one plate, lets the user pick a payment channel, and runs the payment.
 * initIntent chooses the plate and a type code from the launching screen. getOrderId then loads
 * the order and its coupons, fills the labels, and works out the coupon discount and the amount
 * still due (real). The pay button opens a bottom picker dialog whose confirm button sends a
 * balance, Alipay or WeChat request. An Alipay result comes back through mHandler and is checked
 * by YanZhengHttpRequest. Every request shares one static loading dialog and the time, token and
 * sign fields, and reuses the orderId, recordId, tranAmt and couponIds that only a successful
 * getOrderId sets.
 */
package com.lorraria.epark.fukuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * Acts as the click listener for its own screen views and for the rows of the picker dialog, so
 * onClick switches on view id across both layouts.
 */
public class JiaofeiActivity extends Activity implements OnClickListener {
    private LinearLayout lin_back;
    RelativeLayout layout_weixin;
    RelativeLayout layout_alipay;
    RelativeLayout layout_yue;
    private TextView tv_daijiao, tv_jiaofei;
    /**
     * Filled only in getOrderId's success branch; until then they show whatever the layout
     * defines.
     */
    private TextView tv_shirushijian, tv_tingcheshichang, tv_tingchefeiyong, tv_tingchechang, tv_discount, tv_platenumber, tv_realpay;
    private ImageView img_weixin_select, img_alipay_select, img_yue_select;
    /**
     * The message "what" code mHandler uses to recognise an Alipay result posted from the
     * background pay thread.
     */
    private final static int SDK_PAY_FLAG = 1;
    /**
     * Confirm button of the picker dialog, kept as a field so mRunnable1 can re-enable it after
     * the 500 ms lockout.
     */
    private TextView ok;
    /**
     * Selected payment channel. The onClick cases keep exactly one of the three flags true.
     * Balance is the default, and it is restored after each confirm and after the dialog's back
     * button.
     */
    private Boolean isyue = true;
    private Boolean isWeiXin = false;
    private Boolean isAlipay = false;
    /**
     * Points at the most recently created instance, assigned in onCreate.
     */
    public static JiaofeiActivity instance=null;

    /**
     * Read once when the activity object is constructed and passed to every SignUtils.sign call in
     * this class.
     */
    private String private_key = Data.getPrivate_key();
    /**
     * Scratch values that each request overwrites just before it sends, so their contents always
     * belong to the last request built.
     */
    private String time, sign, token;
    /**
     * carPlateNumber comes from initIntent. The rest come from the calParking response and are
     * resent unchanged by the payment requests.
     */
    private String orderId, enterTime, tranAmt, carTime, parkName, parkType, recordId, carPlateNumber;
    /**
     * count is the sum of coupon values and real is tranAmt minus count, floored at 0. Both are
     * recomputed on every successful getOrderId.
     */
    private double real = 0.00, count = 0.00;
    private List<CouponsModel> coupons;
    /**
     * Coupon ids joined with commas and no trailing comma, for example "12,34". The string is
     * empty when no coupons were returned.
     */
    private String couponIds;
    private String laiyuan;//来源页面
    /**
     * Private "data" preferences file, where getOrderId stores the latest orderId.
     */
    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaofei);
        instance = this;
        // Builds the static loading dialog and the WeChat api before initIntent fires the first
        // request, because ShowLoadingDialog and the payment paths use both of them.
        dialog = new AlertDialog.Builder(this).create();
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        pref = getSharedPreferences("data", MODE_PRIVATE);
        initView();
        initIntent();
    }

    /**
     * Picks the plate and the type code sent to calParking from the "laiyuan" extra. With the
     * replace-pay screen, the plate comes from the intent and the type is "d". With the main
     * screen, the plate comes from the stored "showcarnumber" and the type is "j". Any other value
     * sends no request, so tranAmt stays null and the pay button only shows the no-fee toast.
     */
    private void initIntent() {
        laiyuan = getIntent().getStringExtra("laiyuan");
        if ("Repalce_Pay_Activity".equals(laiyuan)) {
            this.carPlateNumber = getIntent().getStringExtra("carPlateNumber");
            getOrderId(carPlateNumber, "d");
        } else if ("MainActivity".equals(laiyuan)) {
            this.carPlateNumber = (String) SPUtils.get(JiaofeiActivity.this, "showcarnumber", "");
            getOrderId(carPlateNumber, "j");
        }

        System.out.println("______________carPlateNumber_______________" + carPlateNumber);
        // getOrderId only queues the request, so orderId is still whatever it was before; the
        // field is set later, in the response callback.
        System.out.println("______________orderId_______________" + orderId);
    }

    /**
     * Sends the synchronous Alipay result string to the server for checking. On "000" it opens
     * SuccessActivity with the returned data and closes this screen. Other codes show the server
     * message, and 112/113 also log the user out.
     */
    protected void YanZhengHttpRequest(String result) {
        if (Util.isNetworkUnavailable(JiaofeiActivity.this)) {
            Toast.makeText(JiaofeiActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown only after the network check passes, so the early return leaves no dialog open.
        // Both callbacks cancel it.
        ShowLoadingDialog(JiaofeiActivity.this, "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        this.time = formatter.format(date);
        this.token = (String) SPUtils.get(this, "token", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("result", result);
        params.addBodyParameter("time", time);
        // Every signed string in this class lists its keys in ascending alphabetical order, with
        // the same values as the body parameters. Adding or changing a parameter means changing
        // both places in the same way.
        sign = SignUtils.sign("result=" + result + "&time=" + time + "&token=" + token, private_key);
        params.addBodyParameter("sign", sign);
        System.out.println("_______支付宝验证____________result=" + result + "&time=" + time);

        HttpUtils utils = new HttpUtils();
        utils.send(HttpMethod.POST, "https://api.parking.example/elifealipay/do/pay/zfbCheck.do", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                CancelLoadingDialog(JiaofeiActivity.this, "");
                Toast.makeText(JiaofeiActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CancelLoadingDialog(JiaofeiActivity.this, "");
                // Parses with Gson straight into the response type; the "isok" code then selects
                // the branch.
                Yanzheng YanZheng = new Gson().fromJson(responseInfo.result, Yanzheng.class);
                if (YanZheng != null && !"".equals(YanZheng)) {
                    if ("000".equals(YanZheng.getIsok())) {
                        Bundle mBundle = new Bundle();
                        Intent in = new Intent(JiaofeiActivity.this, SuccessActivity.class);
                        mBundle.putSerializable("yanzhengdata", YanZheng.getData());
                        in.putExtras(mBundle);
                        startActivity(in);
                        finish();
                    } else if ("112".equals(YanZheng.getIsok()) || "113".equals(YanZheng.getIsok())) {
                        Toast.makeText(JiaofeiActivity.this, YanZheng.getMessage().toString(), Toast.LENGTH_SHORT).show();
                        Data.setIsLoginAgain(true);
                        SPUtils.clear(JiaofeiActivity.this);
                        Data.setUnlogin(true);
                        JPushInterface.stopPush(JiaofeiActivity.this);
                        stopService(new Intent(JiaofeiActivity.this, MyService.class));
                        Intent intent = new Intent(JiaofeiActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(JiaofeiActivity.this, YanZheng.getMessage().toString(), Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Toast.makeText(JiaofeiActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    /**
     * Asks calParking for the current parking order of the plate. On "000" it stores orderId,
     * fills the screen fields, and derives count, couponIds, the discount and real from the coupon
     * list.
     */
    private void getOrderId(String plateNumber, String type) {
        if (Util.isNetworkUnavailable(JiaofeiActivity.this)) {
            Toast.makeText(JiaofeiActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        ShowLoadingDialog(JiaofeiActivity.this, "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        this.time = formatter.format(date);
        this.token = (String) SPUtils.get(this, "token", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("time", time);
        params.addBodyParameter("type", type);
        // The body and the signature use the carPlateNumber field, which initIntent sets to the
        // same value it passes in as plateNumber.
        params.addBodyParameter("plateNumber", carPlateNumber);
        sign = SignUtils.sign("plateNumber=" + carPlateNumber + "&time=" + time + "&token=" + token + "&type=" + type, private_key);
        params.addBodyParameter("sign", sign);
        System.out.println("___________getOrderId_________________" + "time=" + time + "&type=j&plateNumber=" + plateNumber + "&sign="+ sign);

        HttpUtils utils = new HttpUtils();
        utils.send(HttpMethod.POST, "https://api.parking.example/elife/do/tran/calParking.do", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                CancelLoadingDialog(JiaofeiActivity.this, "");
                Toast.makeText(JiaofeiActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CancelLoadingDialog(JiaofeiActivity.this, "");
                Jiaofei1 jiaofei = new Gson().fromJson(responseInfo.result, Jiaofei1.class);
                if (jiaofei != null && !"".equals(jiaofei)) {
                    if ("000".equals(jiaofei.getIsok())) {
                        // This orderId is the one every later payment request sends.
                        orderId = jiaofei.getData().getOrderId();

                        //将orderId保存本地
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("orderId", orderId);
                        // commit writes synchronously, so the stored id is on disk before the
                        // labels are filled.
                        editor.commit();

                        enterTime = jiaofei.getData().getEnterTime();
                        tranAmt = jiaofei.getData().getTranAmt();
                        carTime = jiaofei.getData().getCarTime();
                        // A missing duration becomes a single space instead of going through
                        // Util.HourAndMinitus.
                        if (("").equals(carTime) || null == carTime) {
                            carTime = " ";
                        } else {
                            carTime = Util.HourAndMinitus(carTime);
                        }
                        parkName = jiaofei.getData().getParkName();
                        parkType = jiaofei.getData().getParkType();
                        recordId = jiaofei.getData().getRecordId();

                        //记录可用的红包信息,求红包总额
                        coupons = jiaofei.getData().getCoupons();
                        // Reset before summing so a repeated call does not add onto the previous
                        // order's coupons.
                        count = 0;
                        couponIds = "";
                        // If a coupon amount fails to parse, the loop stops at that coupon and
                        // keeps the sums and ids gathered so far.
                        try {
                            for (int i = 0; i < coupons.size(); i++) {
                                count = count + Double.parseDouble(coupons.get(i).getCouponMoney());
                                couponIds = couponIds + String.valueOf(coupons.get(i).getCouponId()) + ",";
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        //去除couponIds的最后一个","逗号符
                        if (couponIds.length() > 0) {
                            couponIds = couponIds.substring(0, couponIds.length() - 1);
                        }

                        //减掉红包中的费用
                        double discount = 0;
                        // The discount is capped at the fee. With coupons of 5 and 3 (count 8), a
                        // tranAmt of "10" gives a discount of 8, and "6" gives 6.
                        if (Double.valueOf(tranAmt) > count) {
                            discount = count;
                        } else {
                            discount = Double.valueOf(tranAmt);
                        }

                        tv_discount.setText(Util.doubleMoney(String.valueOf(discount)) + "元");
                        tv_platenumber.setText(carPlateNumber);
                        tv_shirushijian.setText(enterTime);
                        tv_tingcheshichang.setText(carTime);
                        tv_tingchefeiyong.setText(Util.doubleMoney(tranAmt) + "元");
                        // Same cap from the other side: 10 against 8 leaves 2 due, while 6 against
                        // 8 leaves 0 and never goes negative.
                        real = Double.valueOf(tranAmt) > count ? Double.valueOf(tranAmt) - count : 0;
                        tv_realpay.setText(Util.doubleMoney(String.valueOf(real)) + "元");
                        tv_tingchechang.setText(parkName);
                        System.out.println("_______id________" + jiaofei.getData().getOrderId() + "____" + parkName + "____" + carTime);

                    } else if ("112".equals(jiaofei.getIsok()) || "113".equals(jiaofei.getIsok())) {
                        Toast.makeText(JiaofeiActivity.this, jiaofei.getMessage().toString(), Toast.LENGTH_SHORT).show();
                        Data.setIsLoginAgain(true);
                        SPUtils.clear(JiaofeiActivity.this);
                        Data.setUnlogin(true);
                        JPushInterface.stopPush(JiaofeiActivity.this);
                        stopService(new Intent(JiaofeiActivity.this, MyService.class));
                        Intent intent = new Intent(JiaofeiActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(JiaofeiActivity.this, jiaofei.getMessage().toString(), Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Toast.makeText(JiaofeiActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Finds only the main-screen views; the picker's rows and icons are looked up in ShowDialog
     * each time it opens.
     */
    private void initView() {
        tv_shirushijian = (TextView) findViewById(R.id.tv_shirushijian);
        tv_tingcheshichang = (TextView) findViewById(R.id.tv_tingcheshichang);
        tv_tingchefeiyong = (TextView) findViewById(R.id.tv_tingchefeiyong);
        tv_tingchechang = (TextView) findViewById(R.id.tv_tingchechang);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_platenumber = (TextView) findViewById(R.id.tv_platenumber);
        tv_realpay = (TextView) findViewById(R.id.tv_realpay);
        tv_daijiao = (TextView) findViewById(R.id.tv_daijiao);
        tv_daijiao.setOnClickListener(JiaofeiActivity.this);
        tv_jiaofei = (TextView) findViewById(R.id.tv_jiaofei);
        tv_jiaofei.setOnClickListener(JiaofeiActivity.this);
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        lin_back.setOnClickListener(JiaofeiActivity.this);
    }

    /**
     * Also receives the picker-row clicks registered in ShowDialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.tv_daijiao:
                startActivity(new Intent(JiaofeiActivity.this, Repalce_Pay_Activity.class));
                finish();
                break;
            case R.id.tv_jiaofei:

                // If no order has loaded, tranAmt is null or empty and fee is 0, so the user gets
                // the no-fee toast instead of the picker.
                double fee = tranAmt != null && !"".equals(tranAmt) ? Double.valueOf(tranAmt) : 0;
                if (fee > 0) {
                    // Disables the button for 500 ms so a double tap cannot open two pickers.
                    // mRunnable re-enables it on the main thread.
                    tv_jiaofei.setEnabled(false);
                    mHandler.postDelayed(mRunnable, 500);
                    ShowDialog();
                } else {
                    Toast.makeText(this, "您无需缴费，可直接离场", Toast.LENGTH_SHORT).show();
                }
                break;
            // These three ids live in the picker dialog, and the image fields are assigned in
            // ShowDialog, so these cases only run while a picker is open.
            case R.id.layout_weixin:
                isWeiXin = true;
                isAlipay = false;
                isyue = false;
                img_weixin_select.setImageResource(R.drawable.button_selected);
                img_alipay_select.setImageResource(R.drawable.button_select_n);
                img_yue_select.setImageResource(R.drawable.button_select_n);
                break;
            case R.id.layout_alipay:
                isWeiXin = false;
                isAlipay = true;
                isyue = false;
                img_weixin_select.setImageResource(R.drawable.button_select_n);
                img_alipay_select.setImageResource(R.drawable.button_selected);
                img_yue_select.setImageResource(R.drawable.button_select_n);
                break;
            case R.id.layout_yue:
                isWeiXin = false;
                isAlipay = false;
                isyue = true;
                img_weixin_select.setImageResource(R.drawable.button_select_n);
                img_alipay_select.setImageResource(R.drawable.button_select_n);
                img_yue_select.setImageResource(R.drawable.button_selected);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a bottom-anchored, non-cancelable picker that shows park, duration, plate and the
     * amount due. Its confirm button sends the request for the selected channel.
     */
    private void ShowDialog() {
        // This local dialog hides the static loading dialog field, so the cancel calls in the
        // listeners below close only this picker.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.activity_jiaofei_item);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        layout_weixin = (RelativeLayout) window.findViewById(R.id.layout_weixin);
        layout_weixin.setOnClickListener(JiaofeiActivity.this);
        layout_alipay = (RelativeLayout) window.findViewById(R.id.layout_alipay);
        layout_alipay.setOnClickListener(JiaofeiActivity.this);
        layout_yue = (RelativeLayout) window.findViewById(R.id.layout_yue);
        layout_yue.setOnClickListener(JiaofeiActivity.this);
        img_weixin_select = (ImageView) window.findViewById(R.id.img_weixin_select);
        img_alipay_select = (ImageView) window.findViewById(R.id.img_alipay_select);
        img_yue_select = (ImageView) window.findViewById(R.id.img_yue_select);
        ok = (TextView) window.findViewById(R.id.tv_queren);
        LinearLayout lin_back;
        lin_back = (LinearLayout) window.findViewById(R.id.lin_back);
        TextView tv_chepai, tv_tingchefeiyong, tv_tingchechang, tv_tingcheshichang;
        tv_tingchechang = (TextView) window.findViewById(R.id.tv_tingchechang);
        tv_tingcheshichang = (TextView) window.findViewById(R.id.tv_tingcheshichang);
        tv_chepai = (TextView) window.findViewById(R.id.tv_chepai);
        tv_tingchefeiyong = (TextView) window.findViewById(R.id.tv_tingchefeiyong);
        tv_tingchechang.setText(parkName);
        tv_tingcheshichang.setText(carTime);
        tv_chepai.setText(carPlateNumber);
        // Shows real, the amount after coupons, not the raw tranAmt shown on the main screen.
        tv_tingchefeiyong.setText(Util.doubleMoney(String.valueOf(real)) + "元");

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 500 ms lockout as the pay button, released by mRunnable1.
                ok.setEnabled(false);
                mHandler.postDelayed(mRunnable1, 500);
                // When coupons cover the whole fee (real is 0), Alipay is skipped and the balance
                // endpoint settles the order. For example, a fee of 6 with 8 in coupons goes to
                // YuEHttpRequest.
                if (isAlipay) {
                    if (real == 0) {
                        YuEHttpRequest();
                    } else {
                        HttpRequest();
                    }
                    // Restores the default selection before closing, so the next picker starts on
                    // balance.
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
                    // A zero amount due takes the balance path here too, without requiring WeChat
                    // to be installed.
                    if (real == 0) {
                        YuEHttpRequest();
                        dialog.cancel();
                    } else {
                        // If WeChat is not installed, the toast appears and the picker stays open
                        // with the WeChat choice still selected.
                        if (api.isWXAppInstalled()) {
                            WeiXinXiaDan();
                            isyue = true;
                            isWeiXin = false;
                            isAlipay = false;
                            dialog.cancel();
                        } else {
                            Toast.makeText(JiaofeiActivity.this, "您还没有安装微信!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // Closing the picker also resets the choice to balance.
        lin_back.setOnClickListener(new OnClickListener() {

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
     * Posted 500 ms after a pay tap to make the pay button usable again.
     */
    Runnable mRunnable = new Runnable() {
        public void run() {
            tv_jiaofei.setEnabled(true);
        }
    };

    Runnable mRunnable1 = new Runnable() {
        public void run() {
            ok.setEnabled(true);
        }
    };

    /**
     * Places a WeChat order with the same fields as the Alipay request (paymentMethod "TC"). On
     * "000", StartWeiXin receives the returned prepay data.
     */
    protected void WeiXinXiaDan() {

        if (Util.isNetworkUnavailable(JiaofeiActivity.this)) {
            Toast.makeText(JiaofeiActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        ShowLoadingDialog(JiaofeiActivity.this, "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        this.time = formatter.format(date);
        this.token = (String) SPUtils.get(this, "token", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("orderId", orderId);// 订单ID
        params.addBodyParameter("paymentMethod", "TC");// 业务类型
        params.addBodyParameter("time", time);
        params.addBodyParameter("recordId", recordId);
        params.addBodyParameter("tranAmt", tranAmt);
        params.addBodyParameter("plateNumber", carPlateNumber);
        params.addBodyParameter("couponIds", couponIds);
        // Same alphabetical key order as the other signatures, with paymentMethod fixed to "TC".
        sign = SignUtils.sign("couponIds=" + couponIds + "&orderId=" + orderId + "&paymentMethod=TC&plateNumber=" + carPlateNumber + "&recordId=" + recordId + "&time=" + time + "&token=" + token + "&tranAmt=" + tranAmt, private_key);
        params.addBodyParameter("sign",
                sign);

        System.out.println("_______zhifubao______________couponIds" + couponIds + "&orderId=" + orderId + "&time=" + time + "&paymentMethod=TC&sign=" + sign);

        HttpUtils utils = new HttpUtils();
        utils.send(HttpMethod.POST, "https://api.parking.example/elifewechat/do/tran/wx.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CancelLoadingDialog(JiaofeiActivity.this, "");
                JiaoFei_WeiXin mJiaofei = new Gson().fromJson(responseInfo.result, JiaoFei_WeiXin.class);

                System.out.println("__________arg0.result____________" + responseInfo.result + "___mJiaofei_______" + mJiaofei);

                if (mJiaofei != null && !"".equals(mJiaofei)) {
                    if ("000".equals(mJiaofei.getIsok())) {
                        StartWeiXin(mJiaofei.getData());
                    } else if ("112".equals(mJiaofei.getIsok()) || "113".equals(mJiaofei.getIsok())) {
                        Toast.makeText(JiaofeiActivity.this, mJiaofei.getMessage().toString(), Toast.LENGTH_SHORT).show();
                        Data.setIsLoginAgain(true);
                        SPUtils.clear(JiaofeiActivity.this);
                        Data.setUnlogin(true);
                        JPushInterface.stopPush(JiaofeiActivity.this);
                        stopService(new Intent(JiaofeiActivity.this, MyService.class));
                        Intent intent = new Intent(JiaofeiActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(JiaofeiActivity.this, mJiaofei.getMessage().toString(), Toast.LENGTH_SHORT).show();

                    }

                } else {
                    CancelLoadingDialog(JiaofeiActivity.this, "");
                    Toast.makeText(JiaofeiActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                CancelLoadingDialog(JiaofeiActivity.this, "");
                Toast.makeText(JiaofeiActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Created in onCreate from APP_ID.
     */
    private IWXAPI api;
    /**
     * Used both to create api and as PayReq.appId, so the two always match.
     */
    private String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Checks that the five fields needed for a WeChat pay request are present and non-empty. It
     * then hands the request to WeChat and closes this screen; no pay result is handled here.
     */
    protected void StartWeiXin(JiaoFei_WeiXin_item mJiaofei_WeiXin) {
        if (mJiaofei_WeiXin.getPartnerid() == null || "".equals(mJiaofei_WeiXin.getPartnerid())
                || mJiaofei_WeiXin.getPrepayid() == null || "".equals(mJiaofei_WeiXin.getPrepayid())
                || mJiaofei_WeiXin.getNoncestr() == null || "".equals(mJiaofei_WeiXin.getNoncestr())
                || mJiaofei_WeiXin.getTimestamp() == null || "".equals(mJiaofei_WeiXin.getTimestamp())
                || mJiaofei_WeiXin.getSign() == null || "".equals(mJiaofei_WeiXin.getSign())) {

            Toast.makeText(JiaofeiActivity.this, "服务器返回错误,数据解析失败!", Toast.LENGTH_SHORT).show();
        } else {
            PayReq request = new PayReq();
            request.appId = APP_ID; // 微信开放平台的应用APPID
            request.partnerId = mJiaofei_WeiXin.getPartnerid(); // 商户号
            request.prepayId = mJiaofei_WeiXin.getPrepayid(); // 预支付订单号
            // Fixed package value of the WeChat SDK's app-pay request; it does not come from the
            // server response.
            request.packageValue = "Sign=WXPay";
            request.nonceStr = mJiaofei_WeiXin.getNoncestr(); // 随机字符串
            request.timeStamp = mJiaofei_WeiXin.getTimestamp(); // 时间戳
            request.sign = mJiaofei_WeiXin.getSign();// 签名
            api.sendReq(request);
            // Finishes right after sendReq, so the WeChat result has to be handled outside this
            // activity.
            finish();
        }

        // Runs in both branches, so the loading dialog closes even when the response is rejected.
        CancelLoadingDialog(this, "");
    }

    /**
     * Pays from the account balance, and is also used whenever nothing is due after coupons. This
     * request uses the key businessType where the third-party requests use paymentMethod. On "000"
     * it shows the server message and closes the screen.
     */
    private void YuEHttpRequest() {
        if (Util.isNetworkUnavailable(JiaofeiActivity.this)) {
            Toast.makeText(JiaofeiActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        ShowLoadingDialog(JiaofeiActivity.this, "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        this.time = formatter.format(date);
        this.token = (String) SPUtils.get(this, "token", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("businessType", "TC");// 业务类型
        params.addBodyParameter("time", time);
        params.addBodyParameter("tranAmt", tranAmt);
        params.addBodyParameter("recordId", recordId);
        params.addBodyParameter("plateNumber", carPlateNumber);
        params.addBodyParameter("couponIds", couponIds);
        // businessType comes first here because the keys stay in alphabetical order.
        sign = SignUtils.sign("businessType=TC&couponIds=" + couponIds + "&orderId=" + orderId + "&plateNumber=" + carPlateNumber + "&recordId=" + recordId + "&time=" + time + "&token=" + token + "&tranAmt=" + tranAmt, private_key);
        params.addBodyParameter("sign", sign);
        System.out.println("_______yue_____________orderId=" + orderId + "&time=" + time + "&businessType=TC&sign=" + sign);

        HttpUtils utils = new HttpUtils();
        utils.send(HttpMethod.POST, "https://api.parking.example/elife/do/tran/pay.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CancelLoadingDialog(JiaofeiActivity.this, "");
                AllDate re = new Gson().fromJson(responseInfo.result, AllDate.class);
                if (re != null && !"".equals(re)) {
                    if ("000".equals(re.getIsok())) {
                        Toast.makeText(JiaofeiActivity.this, re.getMessage().toString(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ("112".equals(re.getIsok()) || "113".equals(re.getIsok())) {
                        Toast.makeText(JiaofeiActivity.this, re.getMessage().toString(), Toast.LENGTH_SHORT).show();
                        Data.setIsLoginAgain(true);
                        SPUtils.clear(JiaofeiActivity.this);
                        Data.setUnlogin(true);
                        JPushInterface.stopPush(JiaofeiActivity.this);
                        stopService(new Intent(JiaofeiActivity.this, MyService.class));
                        Intent intent = new Intent(JiaofeiActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(JiaofeiActivity.this, re.getMessage().toString(), Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Toast.makeText(JiaofeiActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                CancelLoadingDialog(JiaofeiActivity.this, "");
                Toast.makeText(JiaofeiActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the server for an Alipay order string for the current order and coupons. On "000" it
     * passes that string to StartZFB.
     */
    private void HttpRequest() {
        if (Util.isNetworkUnavailable(JiaofeiActivity.this)) {
            Toast.makeText(JiaofeiActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        ShowLoadingDialog(JiaofeiActivity.this, "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        this.time = formatter.format(date);
        this.token = (String) SPUtils.get(this, "token", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("orderId", orderId);// 订单ID
        params.addBodyParameter("paymentMethod", "TC");// 业务类型
        params.addBodyParameter("time", time);
        params.addBodyParameter("recordId", recordId);
        params.addBodyParameter("tranAmt", tranAmt);
        params.addBodyParameter("plateNumber", carPlateNumber);
        params.addBodyParameter("couponIds", couponIds);
        sign = SignUtils.sign("couponIds=" + couponIds + "&orderId=" + orderId + "&paymentMethod=TC&plateNumber=" + carPlateNumber + "&recordId=" + recordId + "&time=" + time + "&token=" + token + "&tranAmt=" + tranAmt, private_key);
        params.addBodyParameter("sign",
                sign);

        System.out.println("_______zhifubao______________orderId=" + orderId + "&time=" + time + "&paymentMethod=TC&sign=" + sign);

        HttpUtils utils = new HttpUtils();
        utils.send(HttpMethod.POST, "https://api.parking.example/elifealipay/do/tran/zfb", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CancelLoadingDialog(JiaofeiActivity.this, "");
                Jiaofei mJiaofei = new Gson().fromJson(responseInfo.result, Jiaofei.class);
                if (mJiaofei != null && !"".equals(mJiaofei)) {
                    if ("000".equals(mJiaofei.getIsok())) {
                        System.out.println("_________OrderStr____________" + mJiaofei.getData().getOrderStr());
                        StartZFB(mJiaofei.getData().getOrderStr());
                    } else if ("112".equals(mJiaofei.getIsok()) || "113".equals(mJiaofei.getIsok())) {
                        Toast.makeText(JiaofeiActivity.this, mJiaofei.getMessage().toString(), Toast.LENGTH_SHORT).show();
                        Data.setIsLoginAgain(true);
                        SPUtils.clear(JiaofeiActivity.this);
                        Data.setUnlogin(true);
                        JPushInterface.stopPush(JiaofeiActivity.this);
                        stopService(new Intent(JiaofeiActivity.this, MyService.class));
                        Intent intent = new Intent(JiaofeiActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(JiaofeiActivity.this, mJiaofei.getMessage().toString(), Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Toast.makeText(JiaofeiActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                CancelLoadingDialog(JiaofeiActivity.this, "");
                Toast.makeText(JiaofeiActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * PayTask.payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread. The
     * result map is posted to mHandler as SDK_PAY_FLAG so it is handled on the main thread.
     */
    private void StartZFB(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(JiaofeiActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Created with the activity on the main thread, so handleMessage and the delayed re-enable
     * runnables run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // A "9000" status alone does not open the success screen. The result string
                    // goes to YanZhengHttpRequest, and only that server's "000" reply does.
                    String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        YanZhengHttpRequest(resultInfo);
                    } else {
                        // 其他值判断为支付失败
                        Toast.makeText(JiaofeiActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Static, so it is shared across instances. Each onCreate replaces it with a dialog bound to
     * the new activity.
     */
    private static AlertDialog dialog;

    /**
     * Shows the shared dialog full-screen and non-cancelable, setting its content view again on
     * each show. onCreate must have run first, or dialog is null.
     */
    public static void ShowLoadingDialog(Context ct, String title) {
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
     * Each request's success and failure callbacks call this, so every ShowLoadingDialog is paired
     * with a cancel.
     */
    public static void CancelLoadingDialog(Context ct, String title) {
        dialog.cancel();
    }
}
