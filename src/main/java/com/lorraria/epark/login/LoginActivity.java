/*
 * Checks the typed phone and password, then posts a signed login request. On a "000" reply it
 * saves the token, phone and plate to SPUtils, clears the Data login flags, starts MyService and
 * opens MainActivity. onClick runs the checks in a fixed order and shows only the first one that
 * fails. login builds the request, and its callbacks update the screen. The register and
 * forgot-password links replace this screen instead of stacking on it.
 */
package com.lorraria.epark.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorraria.epark.MyService;
import com.lorraria.epark.R;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.LoginInfo;
import com.lorraria.epark.main.MainActivity;
import com.lorraria.epark.utils.MD5Util;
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

public class LoginActivity extends Activity implements View.OnClickListener {
	private LinearLayout lin_back;
	private EditText et_phone, et_password;
	private Button btn_login;
	private TextView tx_register, tx_wangjimima;
	/**
	 * RSA signing key, read once from Data when the activity is created; both login and its
	 * signature use it.
	 */
	private String private_key = Data.getPrivate_key();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		tx_register = (TextView) findViewById(R.id.tx_register);
		tx_wangjimima = (TextView) findViewById(R.id.tx_wangjimima);
		lin_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tx_register.setOnClickListener(this);
		tx_wangjimima.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		case R.id.tx_register:
			startActivity(new Intent(this, RegisterActivity.class));
			finish();
			break;
		case R.id.tx_wangjimima:
			startActivity(new Intent(this, WangjimimaActivity.class));
			finish();
			break;
		case R.id.btn_login:
			// Both values are trimmed, so input of only spaces counts as empty.
			String phone = et_phone.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			if ("".equals(phone)) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (!Util.isMobileNumber(phone)) {
				Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
			} else if ("".equals(password)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else if (Util.isNetworkUnavailable(this)) {
				Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
			} else {
				login(phone, password);
			}
			break;
		}
	}

	private void login(final String phone, String password) {
		// Local time to the second; the same string goes into the body and into the signed text.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// The request carries the 32-character lowercase MD5 hex of the password, and that digest
		// is what gets signed.
		String passWord = MD5Util.getMD5String(password).toLowerCase();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("passWord", passWord);
		params.addBodyParameter("time", time);
		// The signed text joins the three parameters as key=value pairs with '&', names in
		// alphabetical order, using exactly the values sent; any other value or order gives a
		// different signature.
		params.addBodyParameter("sign", SignUtils.sign("passWord=" + passWord + "&phone=" + phone + "&time=" + time, private_key));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://www.parking-service.example/elifesso/do/login.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Gson returns null for an empty body, which the next check turns into a
						// parse-error toast.
						LoginInfo loginInfo = new Gson().fromJson(responseInfo.result, LoginInfo.class);
						if (loginInfo == null) {
							Toast.makeText(LoginActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
						} else if ("000".equals(loginInfo.getIsok())) {
							// The token, phone and plate are saved before MainActivity starts,
							// because its onResume reads all three from SPUtils to choose what to
							// show.
							SPUtils.put(LoginActivity.this, "token", loginInfo.getData().getToken().toString());
							SPUtils.put(LoginActivity.this, "phone", phone);
							SPUtils.put(LoginActivity.this, "showcarnumber", loginInfo.getData().getCarNumber());
							Data.setIsLoginAgain(false);
							Data.setUnlogin(false);
							startService(new Intent(LoginActivity.this, MyService.class));
							startActivity(new Intent(LoginActivity.this, MainActivity.class));
							finish();
						} else {
							// Any other code shows the server's message text as the toast.
							Toast.makeText(LoginActivity.this, loginInfo.getMessage().toString(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Every transport failure shows the same no-network toast, whatever msg
						// holds.
						Toast.makeText(LoginActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
