package com.lorraria.epark.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.epark.R;
import com.lorraria.epark.data.Data;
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

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Home screen: the login state, the bound plate, and the entries to the app's screens. When logged in it
 * fetches the car-park list and caches it under "parkInfoMapList" for the map and list screens.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private TextView tx_login, tx_carnumber;
	private String token;
	private String private_key = Data.getPrivate_key();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tx_login = (TextView) findViewById(R.id.tx_login);
		tx_carnumber = (TextView) findViewById(R.id.tx_carnumber);
		tx_login.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		token = (String) SPUtils.get(this, "token", "");
		String plate = (String) SPUtils.get(this, "showcarnumber", "");
		tx_carnumber.setText("".equals(plate) ? "未绑定车辆" : plate);
		if ("".equals(token)) {
			tx_login.setText("登录/注册");
		} else {
			tx_login.setText((String) SPUtils.get(this, "phone", ""));
			getParkList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_login:
			if ("".equals(token)) {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		}
	}

	private void getParkList() {
		if (Util.isNetworkConnected(this)) {
			Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		RequestParams params = new RequestParams();
		params.addBodyParameter("time", time);
		params.addBodyParameter("token", token);
		params.addBodyParameter("sign", SignUtils.sign("time=" + time + "&token=" + token, private_key));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://api.parking.example/elife/do/park/list.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							if ("000".equals(json.getString("isok"))) {
								SPUtils.put(MainActivity.this, "parkInfoMapList", json.getJSONArray("data").toString());
							}
						} catch (Exception e) {
							Toast.makeText(MainActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(MainActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
