/*
 * Shows the signed-in user's wallet balance and sends taps to recharge, transaction details or
 * back. Each time the screen resumes, unless Data's login-again flag is set, HttpRequest checks
 * connectivity, shows a full-screen loading dialog, signs a time-and-token string with the shared
 * private key and POSTs token, time and sign with xUtils. The callback cancels the dialog first,
 * then parses the JSON with Gson and does one of three things: it shows the formatted balance,
 * ends the session and opens login, or toasts the server message. The loading dialog is a static
 * field created in onCreate, so the static show and cancel helpers depend on onCreate having run.
 */
package com.lorraria.epark.qianbao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lorraria.epark.MyService;
import com.lorraria.epark.R;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.MyWalletInfo;
import com.lorraria.epark.login.LoginActivity;
import com.lorraria.epark.utils.SPUtils;
import com.lorraria.epark.utils.SignUtils;
import com.lorraria.epark.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

//我的钱包
public class MyWalletActivity extends Activity implements View.OnClickListener {

    private LinearLayout lin_back;
    private ImageView img_recharge;     //充值
    private TextView tx_details;        //交易详情
    private TextView tx_remain_money;   //剩余余额

    /**
     * Read once, when the activity object is constructed, and reused for every signature this
     * screen makes.
     */
    private String private_key = Data.getPrivate_key();
    private String time;
    private String token;
    private String sign;
    private MyWalletInfo myWalletInfo;

    /**
     * Static so the static helpers can reach it; each onCreate replaces it with a dialog bound to
     * the newest instance.
     */
    private static AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        img_recharge = (ImageView) findViewById(R.id.img_recharge);
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        tx_details = (TextView) findViewById(R.id.tx_details);
        tx_remain_money = (TextView) findViewById(R.id.tx_remain_money);
        // Must exist before the first onResume request, because ShowLoadingDialog uses it without
        // a null check.
        dialog = new AlertDialog.Builder(this).create();
        initOnClickListener();
    }

    private void HttpRequest() {
        // When offline it returns before the dialog is shown, so there is nothing to cancel.
        if(Util.isNetworkUnavailable(this)){
            Toast.makeText(this,"网络不给力,请检查您的网络设置",Toast.LENGTH_SHORT).show();
            return;
        }
        MyWalletActivity.ShowLoadingDialog(MyWalletActivity.this,"");

//      访问服务端接口，获取钱包余额数据
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time = sdf.format(new Date());
        token = (String) SPUtils.get(MyWalletActivity.this, "token", "");
        // The signed string is time, then token, joined in query form; the same two values go into
        // the body separately, with the signature added as sign.
        String param = "time=" + time + "&token=" + token;
        sign = SignUtils.sign(param, private_key);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("time", time);
        requestParams.addBodyParameter("sign", sign);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.wallet-api.example/elife/do/tran/walletInfo.do", requestParams, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // Cancelled before anything else in both callbacks, so the blocking,
                // non-cancellable dialog does not stay on screen.
                MyWalletActivity.CancelLoadingDialog(MyWalletActivity.this,"");
                Toast.makeText(MyWalletActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MyWalletActivity.CancelLoadingDialog(MyWalletActivity.this,"");
                Gson gson = new Gson();
                myWalletInfo = gson.fromJson(responseInfo.result, MyWalletInfo.class);
                if (myWalletInfo != null && !"".equals(myWalletInfo)) {
                    // Only isok "000" updates the balance text; the data value is formatted by
                    // Util.doubleMoney.
                    if("000".equals(myWalletInfo.getIsok())){
                        tx_remain_money.setText(Util.doubleMoney(myWalletInfo.getData()));
                    }else if("112".equals(myWalletInfo.getIsok())||"113".equals(myWalletInfo.getIsok())){
                        Toast.makeText(MyWalletActivity.this, myWalletInfo.getMessage().toString(), Toast.LENGTH_SHORT).show();
                        Data.setIsLoginAgain(true);
                        SPUtils.clear(getApplicationContext());
                        Data.setUnlogin(true);
                        JPushInterface.stopPush(MyWalletActivity.this);
                        stopService(new Intent(MyWalletActivity.this,MyService.class));
                        Intent intent = new Intent(MyWalletActivity.this, LoginActivity.class);
                        MyWalletActivity.this.startActivity(intent);
                    }else {
                        Toast.makeText(MyWalletActivity.this, myWalletInfo.getMessage().toString(), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // Reached when Gson returns null, for example for an empty body.
                    Toast.makeText(MyWalletActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initOnClickListener() {
        img_recharge.setOnClickListener(this);
        tx_details.setOnClickListener(this);
        lin_back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_recharge://充值
                Intent intent_recharge = new Intent(MyWalletActivity.this, MyWalletActivity_Recharge.class);
                startActivity(intent_recharge);
                break;
            case R.id.tx_details://查看交易详情
                Intent intent_details = new Intent(MyWalletActivity.this, MyWalletActivity_DetailActivity.class);
                startActivity(intent_details);
                break;
            case R.id.lin_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the flag is set, nothing is fetched and the balance keeps whatever text it already
        // shows.
        if(!Data.getIsLoginAgain()){
            token = (String) SPUtils.get(MyWalletActivity.this, "token", "");
            HttpRequest();
        }
    }

    /**
     * The custom layout is set on the window after show(), when the window exists, and is
     * stretched to fill the screen.
     */
    public static void ShowLoadingDialog( Context context, String msg){
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.activity_dialog);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(Gravity.CENTER);
        System.out.println("_______ShowLoadingDialog______________");
    }

    public static void CancelLoadingDialog( Context context, String s){
        dialog.cancel();
    }
}
