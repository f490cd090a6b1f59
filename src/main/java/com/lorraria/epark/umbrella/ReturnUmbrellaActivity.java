/*
 * Shows the user's current umbrella loan, then lets them return it after scanning a code or buy it
 * outright. When the screen is created, a signed POST loads the loan details into text views and
 * stores the park id. Tapping confirm opens the scanner. Its result is checked against that park
 * id before the signed return request is sent. The buy button asks for confirmation before sending
 * its own signed request. All three requests share the same token, time and sign body, the same
 * status-code handling, and the same logout path when the session is rejected.
 */
package com.lorraria.epark.umbrella;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lorraria.epark.MyService;
import com.lorraria.epark.R;
import com.lorraria.epark.data.AllDate;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.login.LoginActivity;
import com.lorraria.epark.reponse.UmbrellaReturnInfoHttpResponse;
import com.lorraria.epark.utils.SPUtils;
import com.lorraria.epark.utils.SignUtils;
import com.lorraria.epark.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zf.myzxing.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReturnUmbrellaActivity extends Activity implements View.OnClickListener{
	private LinearLayout lin_confirm,lin_back;
	private TextView tv_park,tv_deposit,tv_cost,tv_loandate,tv_buy;
	/**
	 * Read once when the instance is built; all three requests use it to sign their bodies.
	 */
	private String private_key=Data.getPrivate_key();
	/**
	 * Stays null until the loan-info request succeeds with status "000". onActivityResult compares
	 * the scanned park against it.
	 */
	private String parkId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_umbrellareturn);

		// The views must be bound before the request starts, because its success callback writes
		// into tv_park, tv_cost, tv_deposit and tv_loandate.
		initView();
		initIntent();
	}

	private void initView(){
		lin_confirm=(LinearLayout)findViewById(R.id.lin_confirm);
		lin_confirm.setOnClickListener(this);
		lin_back=(LinearLayout)findViewById(R.id.lin_back);
		lin_back.setOnClickListener(this);
		tv_park=(TextView)findViewById(R.id.tv_park);
		tv_deposit=(TextView)findViewById(R.id.tv_deposit);
		tv_cost=(TextView)findViewById(R.id.tv_cost);
		tv_loandate=(TextView)findViewById(R.id.tv_loandate);
		tv_buy=(TextView)findViewById(R.id.tv_buy);
		tv_buy.setOnClickListener(this);
	}
	private void initIntent(){
		// Runs once for each onCreate, so the loan details are fetched again whenever the activity
		// is recreated.
		GetUmbrellaReturnInfoHttpRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.lin_back:
			finish();
			break;
		case R.id.lin_confirm:
			// Tells the scanner that this scan is for a return. Request code 1000 is the code
			// onActivityResult checks for.
			Intent intent = new Intent(this,CaptureActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("function","return");
			intent.putExtras(bundle);
			startActivityForResult(intent, 1000);
			break;
		case R.id.tv_buy:
			// Buying goes through a confirm dialog. Only the positive button triggers the purchase
			// request, and the negative button just closes the dialog.
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
			mBuilder.setTitle("您确定要购买这把伞吗？");
			mBuilder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							UmbrellaBuyHttpRequest();
						}
					});
			mBuilder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog mDialog = mBuilder.create();
			mDialog.show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a scan result with request code 1000 and result code 1001 is handled; any other
		// result, such as leaving the scanner without a result, is ignored.
		if(requestCode ==1000 && resultCode == 1001){
			// The scanned parkId must equal the one loaded from the server. For example, if the
			// loaded id is "12", a scan returning "12" sends the return request, while "7" shows
			// the wrong-park dialog. If the loan info has not loaded yet, parkId is null and the
			// dialog is shown even for a matching scan.
			if(parkId != null && parkId.equals(data.getStringExtra("parkId"))){
				UmbrellaReturnHttpRequest();
			}else{
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(ReturnUmbrellaActivity.this,AlertDialog.THEME_HOLO_LIGHT);
				mBuilder.setTitle("该伞不属于此停车场，请将伞归还到您借伞的停车场！");
				mBuilder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				AlertDialog mDialog = mBuilder.create();
				mDialog.show();
			}
		}
	}

	/**
	 * Fetches the loan that has not been returned yet. On success it fills the four detail views
	 * and sets parkId, which a return needs before it can pass the park check.
	 */
	private void GetUmbrellaReturnInfoHttpRequest() {// 查询伞的归还信息
		String urls="https://www.umbrella-service.example/elifeumbrella/do/api/get/notback";
		// Returns before the loading dialog is shown, so nothing needs to be cancelled on this
		// path.
		if (Util.isNetworkUnavailable(this)) {
			Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		Util.ShowLoadingDialog(this, "");
		// The timestamp is formatted on the device clock with the default time zone. It is sent as
		// the time parameter and is also part of the signed text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(new Date());
		final String token=(String) SPUtils.get(this, "token","");
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("time",time);
		// The signed text puts time before token in a fixed form, for example "time=<formatted
		// time>&token=abc" for token "abc". The server is sent the same two values along with the
		// signature, and all three requests build the string this way.
		String sign = SignUtils.sign("time="+time+"&token="+token, private_key);
		params.addBodyParameter("sign",sign);
		System.out.println("___________getReturnUmbrella_________________"+ "time=" + time);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, urls, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// Both callbacks cancel the loading dialog first, so it is dismissed
						// whether the request fails or succeeds.
						Util.CancelLoadingDialog(ReturnUmbrellaActivity.this, "");
						Toast.makeText(ReturnUmbrellaActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Util.CancelLoadingDialog(ReturnUmbrellaActivity.this, "");
						System.out.println("_______mUmbrellaOrder________"+ responseInfo.result);
						Gson gson = new Gson();
						// A null result, which Gson gives for an empty body, falls through to the
						// parse-failure toast.
						UmbrellaReturnInfoHttpResponse mUmbrellaReturnInfo = gson.fromJson(responseInfo.result, UmbrellaReturnInfoHttpResponse.class);
						if (mUmbrellaReturnInfo != null&& !("").equals(mUmbrellaReturnInfo)) {
							// Only status "000" carries loan data; the values are shown as the
							// server sends them, without any formatting.
							if ("000".equals(mUmbrellaReturnInfo.getIsok())) {
								String parkname=mUmbrellaReturnInfo.getData().getParkName();
								String paymoney=mUmbrellaReturnInfo.getData().getPayMoney();
								String deposit=mUmbrellaReturnInfo.getData().getDeposit();
								String paydate=mUmbrellaReturnInfo.getData().getPayDate();
								parkId =mUmbrellaReturnInfo.getData().getParkId();
								tv_park.setText(parkname);
								tv_cost.setText(paymoney);
								tv_deposit.setText(deposit);
								tv_loandate.setText(paydate);
							} else if ("112".equals(mUmbrellaReturnInfo.getIsok())||"113".equals(mUmbrellaReturnInfo.getIsok())) {
								Toast.makeText(ReturnUmbrellaActivity.this, mUmbrellaReturnInfo.getMessage().toString(), Toast.LENGTH_SHORT).show();
								Data.setIsLoginAgain(true);
								SPUtils.clear(ReturnUmbrellaActivity.this);
								Data.setUnlogin(true);
								JPushInterface.stopPush(ReturnUmbrellaActivity.this);
				                Intent intentservier = new Intent(ReturnUmbrellaActivity.this, MyService.class);
				                stopService(intentservier);
								Intent intent = new Intent(ReturnUmbrellaActivity.this, LoginActivity.class);
								startActivity(intent);
							} else {
								Toast.makeText(ReturnUmbrellaActivity.this, mUmbrellaReturnInfo.getMessage().toString(), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(ReturnUmbrellaActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * Sends the return request. The body holds only token, time and sign; the park match is
	 * checked on the device before this call, and no park id is sent.
	 */
	private void UmbrellaReturnHttpRequest() {// 归还伞
		String urls="https://www.umbrella-service.example/elifeumbrella/do/api/back";
		if (Util.isNetworkUnavailable(this)) {
			Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		Util.ShowLoadingDialog(this, "");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(new Date());
		final String token=(String) SPUtils.get(this, "token","");
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("time",time);
		// Signed the same way as the loan-info request, so a change to the signing format has to
		// be made in all three methods.
		String sign = SignUtils.sign("time="+time+"&token="+token, private_key);
		params.addBodyParameter("sign",sign);
		System.out.println("___________ReturnUmbrella_________________"+ "time=" + time);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, urls, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Util.CancelLoadingDialog(ReturnUmbrellaActivity.this, "");
						Toast.makeText(ReturnUmbrellaActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Util.CancelLoadingDialog(ReturnUmbrellaActivity.this, "");
						System.out.println("_______mUmbrellaOrder________"+ responseInfo.result);
						Gson gson = new Gson();
						AllDate mOrderHttpResponse = gson.fromJson(responseInfo.result, AllDate.class);
						if (mOrderHttpResponse != null&& !("").equals(mOrderHttpResponse)) {
							// A successful return shows the server message and closes this screen.
							if ("000".equals(mOrderHttpResponse.getIsok())) {
								Toast.makeText(ReturnUmbrellaActivity.this, mOrderHttpResponse.getMessage().toString(), Toast.LENGTH_SHORT).show();
								finish();
							} else if ("112".equals(mOrderHttpResponse.getIsok())||"113".equals(mOrderHttpResponse.getIsok())) {
								Toast.makeText(ReturnUmbrellaActivity.this, mOrderHttpResponse.getMessage().toString(), Toast.LENGTH_SHORT).show();
								Data.setIsLoginAgain(true);
								SPUtils.clear(ReturnUmbrellaActivity.this);
								Data.setUnlogin(true);
								JPushInterface.stopPush(ReturnUmbrellaActivity.this);
				                Intent intentservier = new Intent(ReturnUmbrellaActivity.this, MyService.class);
				                stopService(intentservier);
								Intent intent = new Intent(ReturnUmbrellaActivity.this, LoginActivity.class);
								startActivity(intent);
							} else {
								Toast.makeText(ReturnUmbrellaActivity.this, mOrderHttpResponse.getMessage().toString(), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(ReturnUmbrellaActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Buys the borrowed umbrella. It is reached only through the confirm dialog, and it sends the
	 * same token, time and sign body as the other two requests.
	 */
	private void UmbrellaBuyHttpRequest() {// 购买伞
		String urls="https://www.umbrella-service.example/elifeumbrella/do/api/buyumbrella";
		if (Util.isNetworkUnavailable(this)) {
			Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		Util.ShowLoadingDialog(this, "");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(new Date());
		final String token=(String) SPUtils.get(this, "token","");
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("time",time);
		String sign = SignUtils.sign("time="+time+"&token="+token, private_key);
		params.addBodyParameter("sign",sign);
		System.out.println("___________BUYUmbrella_________________"+ "time=" + time);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, urls, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Util.CancelLoadingDialog(ReturnUmbrellaActivity.this, "");
						Toast.makeText(ReturnUmbrellaActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Util.CancelLoadingDialog(ReturnUmbrellaActivity.this, "");
						System.out.println("_______mUmbrellaOrder________"+ responseInfo.result);
						Gson gson = new Gson();
						AllDate mOrderHttpResponse = gson.fromJson(responseInfo.result, AllDate.class);
						if (mOrderHttpResponse != null&& !("").equals(mOrderHttpResponse)) {
							// A successful purchase shows the server message and closes the
							// screen, just like a successful return.
							if ("000".equals(mOrderHttpResponse.getIsok())) {
								Toast.makeText(ReturnUmbrellaActivity.this, mOrderHttpResponse.getMessage().toString(), Toast.LENGTH_SHORT).show();
								finish();
							} else if ("112".equals(mOrderHttpResponse.getIsok())||"113".equals(mOrderHttpResponse.getIsok())) {
								Toast.makeText(ReturnUmbrellaActivity.this, mOrderHttpResponse.getMessage().toString(), Toast.LENGTH_SHORT).show();
								Data.setIsLoginAgain(true);
								SPUtils.clear(ReturnUmbrellaActivity.this);
								Data.setUnlogin(true);
								JPushInterface.stopPush(ReturnUmbrellaActivity.this);
				                Intent intentservier = new Intent(ReturnUmbrellaActivity.this, MyService.class);
				                stopService(intentservier);
								Intent intent = new Intent(ReturnUmbrellaActivity.this, LoginActivity.class);
								startActivity(intent);
							} else {
								Toast.makeText(ReturnUmbrellaActivity.this, mOrderHttpResponse.getMessage().toString(), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(ReturnUmbrellaActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
