/*
 * Sends the feedback text to the server as a signed asynchronous POST. Back finishes at once.
 * Submit first checks the network, then builds the body from the content, the current time and the
 * stored token, and signs them with the private key from Data. The reply's message is shown as a
 * toast whatever its status.
 */
package com.lorraria.epark;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorraria.epark.data.AllDate;
import com.lorraria.epark.data.Data;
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

/**
 * 在线反馈: sends the typed text and closes on success.
 */
public class Feedback_Online_Activity extends Activity implements View.OnClickListener {
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_online);
        et_content = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.lin_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_back) {
            finish();
        } else if (Util.isNetworkUnavailable(this)) {
            Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
        } else {
            String content = et_content.getText().toString();
            // Local time to the second. The same value goes both into the body and into the signed
            // text, so it is formatted once and reused.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            String token = (String) SPUtils.get(this, "token", "");
            RequestParams params = new RequestParams();
            params.addBodyParameter("content", content);
            params.addBodyParameter("time", time);
            params.addBodyParameter("token", token);
            // The signed text joins the fields as key=value pairs in the order content, time,
            // token, separated by &. Content "hi" and token "t" give
            // "content=hi&time=...&token=t". Adding or renaming a body parameter means changing
            // this string to match.
            params.addBodyParameter("sign", SignUtils.sign("content=" + content + "&time=" + time + "&token=" + token,
                    Data.getPrivate_key()));
            new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.parking.example/elife/do/custom/feedback.do",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            AllDate info = new Gson().fromJson(responseInfo.result, AllDate.class);
                            Toast.makeText(Feedback_Online_Activity.this, info.getMessage(), Toast.LENGTH_SHORT).show();
                            // Only "000" closes the screen. Any other code leaves the typed text
                            // in place so it can be sent again.
                            if ("000".equals(info.getIsok())) {
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Toast.makeText(Feedback_Online_Activity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
