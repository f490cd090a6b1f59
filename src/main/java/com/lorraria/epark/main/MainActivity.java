/*
 * onCreate adds the side menu fragment and wires one listener for every entry. onResume rereads
 * the saved login data each time the screen shows and refreshes the header. onClick routes each
 * entry to its screen. The login state read in onResume alone decides whether getParkList runs.
 * The token field it fills is reused by the login entry and the shared-parking entry.
 */
package com.lorraria.epark.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.epark.MyCouponActivity;
import com.lorraria.epark.R;
import com.lorraria.epark.Search_Park_Activity;
import com.lorraria.epark.WashCarRecordActivity;
import com.lorraria.epark.car.ParkRecordActivity;
import com.lorraria.epark.car.Repalce_Pay_Activity;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.frament.LeftFragment;
import com.lorraria.epark.fukuan.JiaofeiActivity;
import com.lorraria.epark.login.LoginActivity;
import com.lorraria.epark.qianbao.MyWalletActivity;
import com.lorraria.epark.shareParking.ShareParkingActivity;
import com.lorraria.epark.umbrella.JiesanjiluActivity;
import com.lorraria.epark.umbrella.ReturnUmbrellaActivity;
import com.lorraria.epark.utils.SPUtils;
import com.lorraria.epark.utils.SignUtils;
import com.lorraria.epark.utils.Util;
import com.lorraria.epark.yueka.YueKaTabActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zf.myzxing.CaptureActivity;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Home screen: the login state, the bound plate, and the entries to the app's screens. When logged in it
 * fetches the car-park list and caches it under "parkInfoMapList" for the map and list screens.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private TextView tx_login, tx_carnumber;
	private View left_menu;
	/**
	 * Copy of the saved token, taken in onResume; an empty string means logged out.
	 */
	private String token;
	private String private_key = Data.getPrivate_key();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tx_login = (TextView) findViewById(R.id.tx_login);
		tx_carnumber = (TextView) findViewById(R.id.tx_carnumber);
		tx_login.setOnClickListener(this);
		left_menu = findViewById(R.id.left_menu);
		// On recreation the fragment manager restores LeftFragment itself, so adding it again
		// would stack a second copy in left_menu.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.left_menu, new LeftFragment()).commit();
		}
		// Each id must exist in activity_main, since findViewById returns null for a missing one
		// and setOnClickListener would then throw.
		int[] entries = { R.id.img_menu, R.id.btn_findpark, R.id.btn_sharepark, R.id.btn_pay, R.id.btn_pay_other,
				R.id.btn_wallet, R.id.btn_yueka, R.id.btn_coupon, R.id.btn_parkrecord, R.id.btn_scan,
				R.id.btn_washcar, R.id.btn_loan, R.id.btn_return, R.id.btn_jiesanjilu, R.id.btn_washrecord };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, not once, so coming back from LoginActivity, which saves the
		// token, updates the header at once.
		token = (String) SPUtils.get(this, "token", "");
		String plate = (String) SPUtils.get(this, "showcarnumber", "");
		tx_carnumber.setText("".equals(plate) ? "未绑定车辆" : plate);
		if ("".equals(token)) {
			tx_login.setText("登录/注册");
		} else {
			// When logged in, the header shows the saved phone and the car-park cache is
			// refreshed, one request per resume.
			tx_login.setText((String) SPUtils.get(this, "phone", ""));
			getParkList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_login:
			// Once logged in, tapping the header does nothing.
			if ("".equals(token)) {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.img_menu:
			// Toggles between VISIBLE and GONE; any other state, such as INVISIBLE, becomes
			// VISIBLE.
			left_menu.setVisibility(left_menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.btn_findpark:
			startActivity(new Intent(this, Search_Park_Activity.class));
			break;
		case R.id.btn_sharepark:
			// Passes the token as read at the last resume; it is an empty string when logged out.
			startActivity(new Intent(this, ShareParkingActivity.class).putExtra("token", token));
			break;
		case R.id.btn_pay:
			startActivity(new Intent(this, JiaofeiActivity.class).putExtra("laiyuan", "MainActivity"));
			break;
		case R.id.btn_pay_other:
			startActivity(new Intent(this, Repalce_Pay_Activity.class));
			break;
		case R.id.btn_wallet:
			startActivity(new Intent(this, MyWalletActivity.class));
			break;
		case R.id.btn_yueka:
			startActivity(new Intent(this, YueKaTabActivity.class));
			break;
		case R.id.btn_coupon:
			startActivity(new Intent(this, MyCouponActivity.class));
			break;
		case R.id.btn_parkrecord:
			startActivity(new Intent(this, ParkRecordActivity.class));
			break;
		case R.id.btn_scan:
			// The scan, wash and loan entries open the same CaptureActivity and differ only in the
			// function extra: QRCode, washCar or loan.
			startActivity(new Intent(this, CaptureActivity.class).putExtra("function", "QRCode"));
			break;
		case R.id.btn_washcar:
			startActivity(new Intent(this, CaptureActivity.class).putExtra("function", "washCar"));
			break;
		case R.id.btn_loan:
			startActivity(new Intent(this, CaptureActivity.class).putExtra("function", "loan"));
			break;
		case R.id.btn_return:
			startActivity(new Intent(this, ReturnUmbrellaActivity.class));
			break;
		case R.id.btn_jiesanjilu:
			startActivity(new Intent(this, JiesanjiluActivity.class));
			break;
		case R.id.btn_washrecord:
			startActivity(new Intent(this, WashCarRecordActivity.class));
			break;
		}
	}

	private void getParkList() {
		// When offline, the cached list stays as it was and only a toast is shown.
		if (Util.isNetworkUnavailable(this)) {
			Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		RequestParams params = new RequestParams();
		params.addBodyParameter("time", time);
		params.addBodyParameter("token", token);
		// The signed text is time then token in key=value form joined by '&', matching the body
		// values exactly.
		params.addBodyParameter("sign", SignUtils.sign("time=" + time + "&token=" + token, private_key));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.parking.example/elife/do/park/list.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// Only a "000" reply replaces the cache; any other code leaves the
							// previous list in place without a message.
							if ("000".equals(json.getString("isok"))) {
								// The data array is stored as raw JSON text, and
								// ShareParkListActivity rebuilds it into a list of maps, so the
								// order of this array is the order that SelNum indexes.
								SPUtils.put(MainActivity.this, "parkInfoMapList", json.getJSONArray("data").toString());
							}
						} catch (Exception e) {
							// Reached when the body is not JSON, lacks isok, or is a "000" reply
							// with no data array.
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
