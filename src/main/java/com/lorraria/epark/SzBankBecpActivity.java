/*
 * Forwards a contract request to the bank for the bound plate. onCreate reads the three extras,
 * sets the title and button to the open or close wording, and shows the plate stored under
 * "showcarnumber". onClick posts sign and params, as received, to the bank's contract endpoint. A
 * "000" reply closes the screen, any other reply keeps it open and shows the message, and a failed
 * request shows the network toast.
 */
package com.lorraria.epark;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorraria.epark.data.AllDate;
import com.lorraria.epark.utils.SPUtils;
import com.lorraria.epark.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * The bank's 无感支付 contract page for the bound plate: extras "sign" and "params" come from the server and go to the
 * bank unchanged; "sit" = "1" opens the contract, without it the contract is closed.
 */
public class SzBankBecpActivity extends Activity implements View.OnClickListener {
    /**
     * Kept exactly as the caller passed them; this screen neither builds nor checks them, and a
     * missing extra leaves the field null.
     */
    private String sign, params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_szbank_becp);
        sign = getIntent().getStringExtra("sign");
        params = getIntent().getStringExtra("params");
        // Any value other than exactly "1" picks the close wording, and so does a missing extra.
        // For example, "sit" = "0" shows 关闭银行卡无感支付.
        boolean open = "1".equals(getIntent().getStringExtra("sit"));
        ((TextView) findViewById(R.id.tx_title)).setText(open ? "开通银行卡无感支付" : "关闭银行卡无感支付");
        ((TextView) findViewById(R.id.tx_carnumber)).setText((String) SPUtils.get(this, "showcarnumber", ""));
        Button btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setText(open ? "确认开通" : "确认关闭");
        btn_submit.setOnClickListener(this);
        findViewById(R.id.lin_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_back) {
            finish();
        } else if (Util.isNetworkUnavailable(this)) {
            Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams rp = new RequestParams();
            // Open or close changes only the labels. The request body is these same two fields
            // either way.
            rp.addBodyParameter("sign", sign);
            rp.addBodyParameter("params", params);
            new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://becp.bank.example/do/bank/contract", rp,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            AllDate info = new Gson().fromJson(responseInfo.result, AllDate.class);
                            Toast.makeText(SzBankBecpActivity.this, info.getMessage(), Toast.LENGTH_SHORT).show();
                            // Success is read from the same isok code as the app's own server
                            // replies.
                            if ("000".equals(info.getIsok())) {
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Toast.makeText(SzBankBecpActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
