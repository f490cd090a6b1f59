/*
 * Runs the screen for borrowing an umbrella at a park and paying its deposit with account balance,
 * Alipay or WeChat Pay. On open it reads the park and umbrella count from the launching intent and
 * posts a signed request that returns an order id. The id is kept in a field and in preferences,
 * and every payment request sends it. The borrow row opens a bottom dialog where one of three
 * flags picks the payment route. Alipay results come back through a handler and are checked with
 * the server. A broadcast receiver closes the screen when told that a payment succeeded.
 */
package com.lorraria.epark.umbrella;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
import com.lorraria.epark.data.AllDate;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.PayResult;
import com.lorraria.epark.data.jiaofei.JiaoFei_WeiXin;
import com.lorraria.epark.data.jiaofei.JiaoFei_WeiXin_item;
import com.lorraria.epark.data.jiaofei.Jiaofei;
import com.lorraria.epark.data.yanzheng.Yanzheng;
import com.lorraria.epark.fukuan.SuccessActivity;
import com.lorraria.epark.login.LoginActivity;
import com.lorraria.epark.reponse.UmbrellaOrderHttpResponse;
import com.lorraria.epark.utils.SPUtils;
import com.lorraria.epark.utils.SignUtils;
import com.lorraria.epark.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Acts as the click listener for both the screen's own rows and the payment dialog's rows, so a
 * single switch on view id serves both layouts.
 */
public class LoanUmbrellaActivity extends Activity implements View.OnClickListener{
	
	private TextView tv_park;
	/**
	 * Shows the umbrella count from the intent followed by the unit character, for example "5"
	 * shows as "5把".
	 */
	private TextView tv_remain;
	
	/**
	 * lin_jiesan is disabled while the payment dialog is open. It is enabled again by the dialog's
	 * back row, or 500 ms after confirm by mRunnable.
	 */
	private LinearLayout lin_back, lin_jiesan;
	private String parkId;
	private String deposit;
	private String businessType;
	
	RelativeLayout layout_weixin;
	RelativeLayout layout_alipay;
	RelativeLayout layout_yue;
	
	private ImageView img_weixin_select;
	private ImageView img_alipay_select;
	private ImageView img_yue_select;
	
	/**
	 * Exactly one of these three flags is true at a time. Balance is the default, and each confirm
	 * or cancel in the dialog resets the flags to it.
	 */
	private Boolean isyue = true;
	private Boolean isWeiXin = false;
	private Boolean isAlipay = false;
	
	private TextView ok;
	
	private SharedPreferences pref;
	/**
	 * Filled by GetOrderIdHttpRequest. The balance, Alipay and WeChat requests all send it, so
	 * they rely on that request having already succeeded.
	 */
	private String orderId;

	/**
	 * Registered in onCreate and unregistered in onDestroy. These calls must stay paired, or the
	 * registration leaks or the unregister call fails.
	 */
	private receiver rv;
	
	 /**
	  * Tag for the message StartZFB posts to mHandler; handleMessage acts only on this value.
	  */
	 private static final int SDK_PAY_FLAG = 1;
	 /**
	  * Read once when the activity is constructed and used by SignUtils.sign for every request
	  * this screen sends.
	  */
	 private String private_key = Data.getPrivate_key();
	 
	 /**
	  * Used to check whether WeChat is installed before that route is taken, and to hand the
	  * PayReq to WeChat in StartWeiXin.
	  */
	 private IWXAPI api;
	 private String parkName;
	 /**
	  * Kept as a string and parsed with Integer.valueOf when the borrow row is tapped.
	  */
	 private String umbrellaNumber;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_umbrellaloan);
			// Private preferences file "data"; GetOrderIdHttpRequest writes the order id here
			// under the key "orderId".
			pref = getSharedPreferences("data", Context.MODE_PRIVATE);
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			initView();
			// Must run after initView, because it writes into tv_park and tv_remain, which
			// initView looks up.
			initIntent();
			
			// Listens for the action "com.lorraria.epark.umbrella" for as long as the activity
			// exists.
			rv = new receiver();
			IntentFilter intentfilter = new IntentFilter("com.lorraria.epark.umbrella");
			registerReceiver(rv, intentfilter);
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			unregisterReceiver(rv);
		}

		private void initView(){
			lin_jiesan = (LinearLayout) findViewById(R.id.lin_jiesan);
			lin_jiesan.setOnClickListener(this);
			
			lin_back = (LinearLayout) findViewById(R.id.lin_back);
			lin_back.setOnClickListener(this);
			
			tv_park = (TextView) findViewById(R.id.tv_park);
			tv_remain = (TextView) findViewById(R.id.tv_remain);
		}
		
		private void initIntent(){
			 // Each extra is read as a string. A missing extra gives null, which shows as the text
			 // "null" in the views.
			 parkId = getIntent().getStringExtra("parkId");
			 parkName= getIntent().getStringExtra("parkName");
			 umbrellaNumber = getIntent().getStringExtra("umbrellaNumber");
			 
			 tv_park.setText(parkName);
			 tv_remain.setText(umbrellaNumber + "把");
			 
			 // The order is requested as soon as the screen opens, so orderId is normally set
			 // before the user can pick a payment route.
			 GetOrderIdHttpRequest();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lin_back:
				finish();
				break;
			case R.id.lin_jiesan:
				// Opens the dialog only for a count above zero. For example, "3" opens it, while
				// "0" leaves the tap with no effect.
				if(Integer.valueOf(umbrellaNumber)>0){
					// Disabling the row stops a second tap from stacking another dialog on top of
					// the first.
					lin_jiesan.setEnabled(false);
					ShowPayDialog();
				}
				break;
				
			// These three cases fire only from the dialog rows that ShowPayDialog wires to this
			// listener. Each sets one flag, clears the other two, and moves the selected icon to
			// match.
			case R.id.layout_weixin:
				
				isyue = false;
				isWeiXin = true;
				isAlipay = false;
				
				img_weixin_select.setImageResource(R.drawable.button_selected);
				img_alipay_select.setImageResource(R.drawable.button_select_n);
				img_yue_select.setImageResource(R.drawable.button_select_n);
				break;
				
			case R.id.layout_alipay:
				
				isyue = false;
				isWeiXin = false;
				isAlipay = true;
				
				img_weixin_select.setImageResource(R.drawable.button_select_n);
				img_alipay_select.setImageResource(R.drawable.button_selected);
				img_yue_select.setImageResource(R.drawable.button_select_n);
				break;
				
			case R.id.layout_yue:
				
				isyue = true;
				isWeiXin = false;
				isAlipay = false;
				
				img_weixin_select.setImageResource(R.drawable.button_select_n);
				img_alipay_select.setImageResource(R.drawable.button_select_n);
				img_yue_select.setImageResource(R.drawable.button_selected);
				break;
				
			default:
				break;
			}	
		}
		
		private void ShowPayDialog() {
			// The dialog is shown before its window content is set, because AlertDialog installs
			// its own layout when first shown, and that would replace content set earlier.
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			// Not cancelable, so it closes only through confirm or the dialog's back row, and both
			// of these reset the flags.
			dialog.setCancelable(false);
			dialog.show();

			Window window = dialog.getWindow();
			window.setContentView(R.layout.activity_jiesan_pay_item);
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); // 设置窗体大小
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.AnimBottom); // 添加动画

			// The row views exist only inside the dialog window, so they are looked up and wired
			// each time the dialog opens. The icon fields are reassigned to the views of the
			// newest dialog.
			layout_weixin = (RelativeLayout) window.findViewById(R.id.layout_weixin);
			layout_weixin.setOnClickListener(this);
			layout_alipay = (RelativeLayout) window.findViewById(R.id.layout_alipay);
			layout_alipay.setOnClickListener(this);
			layout_yue = (RelativeLayout) window.findViewById(R.id.layout_yue);
			layout_yue.setOnClickListener(this);

			img_weixin_select = (ImageView) window.findViewById(R.id.img_weixin_select);
			img_alipay_select = (ImageView) window.findViewById(R.id.img_alipay_select);
			img_yue_select = (ImageView) window.findViewById(R.id.img_yue_select);

			ok = (TextView) window.findViewById(R.id.tv_confirm);
			// This local is the dialog's own back row and hides the activity field of the same
			// name. That field is lin_back on the main screen.
			LinearLayout lin_back = (LinearLayout) window.findViewById(R.id.lin_back);

			TextView park = (TextView) window.findViewById(R.id.tv_park);
			park.setText(parkName);
			TextView service = (TextView) window.findViewById(R.id.tv_service);
			service.setText("借伞押金");
			TextView pay_money = (TextView) window.findViewById(R.id.tv_pay_money);
			// The amount and service label are fixed text here, not taken from the order response.
			pay_money.setText("20元");

			//确定按钮
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirm is disabled at once and both buttons are re-enabled 500 ms later by
					// mRunnable. This blocks double taps that would send two payment requests. The
					// delay goes through mHandler, the same handler that later gets the Alipay
					// result.
					ok.setEnabled(false);
					mHandler.postDelayed(mRunnable, 500);//延迟启动
					
					// Flags are tested in the order Alipay, balance, WeChat. Since only one flag
					// is true, this picks the route the user selected.
					if(isAlipay){
						AlipayHttpRequest();
						isyue = true;
						isWeiXin = false;
						isAlipay = false;
						dialog.cancel();
					}else if(isyue){
						YuEHttpRequest();
						
						isyue = true;
						isWeiXin = false;
						isAlipay = false;
						dialog.cancel();
					}else if(isWeiXin){
						// If WeChat is missing, the dialog stays open with its flags unchanged.
						// mRunnable still enables confirm again after 500 ms, so the user can pick
						// another route.
						if(api.isWXAppInstalled()){
							WechatUmbrellaHttpRequest();
							isyue = true;
							isWeiXin = false;
							isAlipay = false;
							dialog.cancel();
						}else{
							Toast.makeText(LoanUmbrellaActivity.this, "您还没有安装微信!", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});

			lin_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Backing out enables the borrow row at once and restores the balance default
					// before closing the dialog.
					lin_jiesan.setEnabled(true);
					isyue = true;
					isWeiXin = false;
					isAlipay = false;
					dialog.cancel();
				}
			});
		}
		
		/**
		 * Posted by the confirm handler. It runs on the main thread via mHandler, which is why it
		 * can touch views directly.
		 */
		Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				ok.setEnabled(true);
				lin_jiesan.setEnabled(true);
			}
		};
		
		//余额支付
	private void YuEHttpRequest() {
			// Same pattern as every request here: a missing network gives a toast and no request.
			// Otherwise a loading dialog is shown, and each callback must close it.
			if(Util.isNetworkUnavailable(LoanUmbrellaActivity.this)){
				Toast.makeText(LoanUmbrellaActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
				return;
			}
			Util.ShowLoadingDialog(LoanUmbrellaActivity.this, "");
			
			//时间
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
			// Time is sent as local "yyyy-MM-dd HH:mm:ss" text. The same text goes into both the
			// body and the signed string.
			String time = df.format(new Date());
			//token
			String token = (String)SPUtils.get(LoanUmbrellaActivity.this, "token", "");
			//参数
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", token);
			params.addBodyParameter("orderId", orderId);
			params.addBodyParameter("time", time);
			//sign,秘钥加密
			String sign = SignUtils.sign("orderId="+ orderId +"&time="+ time +"&token="+token +"", private_key);
			params.addBodyParameter("sign", sign);
			System.out.println("_______yue_____________orderId="+ orderId +"&time="+ time);
			HttpUtils httpUtils = new HttpUtils();
			// Balance payment is a single server call with no third-party app. On the success code
			// the screen simply finishes.
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.service.example/elifeumbrella/do/tran/balance/umbrella.do",
					params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							Util.CancelLoadingDialog(LoanUmbrellaActivity.this, "");
							// 网络出错提示信息
							Toast.makeText(LoanUmbrellaActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
						}

						// Holds the parsed body for this callback instance only; it is overwritten
						// on each success.
						private AllDate mAllDate;

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// 成功获取数据后的操作
							// 关闭加载提示
							Util.CancelLoadingDialog(LoanUmbrellaActivity.this, "");
							Gson gson = new Gson();//解析
							mAllDate = gson.fromJson(responseInfo.result, AllDate.class);
							System.out.println("____mAllDate____"+responseInfo.result);
							if (mAllDate != null && !"".equals(mAllDate)) {
								// The isok field decides the branch. "000" takes the success path,
								// "112" or "113" force a fresh login, and any other value just
								// toasts the server message.
								if ("000".equals(mAllDate.getIsok())) {
									//成功
									Toast.makeText(LoanUmbrellaActivity.this, mAllDate.getMessage().toString(), Toast.LENGTH_SHORT).show();
									LoanUmbrellaActivity.this.finish();
								}else if("112".equals(mAllDate.getIsok())||"113".equals(mAllDate.getIsok())){
									//需要重新登录
									Toast.makeText(LoanUmbrellaActivity.this, mAllDate.getMessage().toString(), Toast.LENGTH_SHORT).show();
									// Re-login sequence: set the Data flags, wipe stored user data
									// through SPUtils, stop push and MyService, then open
									// LoginActivity.
									Data.setIsLoginAgain(true);
									//清除所有用户的登录信息
									SPUtils.clear(LoanUmbrellaActivity.this);
									Data.setUnlogin(true);
									// 结束极光服务
									JPushInterface.stopPush(LoanUmbrellaActivity.this);
									//结束后台轮询服务
									LoanUmbrellaActivity.this.stopService(new Intent(LoanUmbrellaActivity.this,MyService.class));
									//跳转登录界面
									Intent intent = new Intent(LoanUmbrellaActivity.this,LoginActivity.class);
									// This activity is not finished here, so it stays on the back
									// stack below the login screen.
									LoanUmbrellaActivity.this.startActivity(intent);
								}else{
									//其他的，提示 message。
									Toast.makeText(LoanUmbrellaActivity.this, mAllDate.getMessage().toString(), Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(LoanUmbrellaActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
							}
						}
						});
	}
		
		
		/**
		 * Fetches the order for parkId. It signs parkId, time and token in alphabetical key order,
		 * like the payment requests sign theirs.
		 */
		private void GetOrderIdHttpRequest() {
			if(Util.isNetworkUnavailable(this)){
				Toast.makeText(LoanUmbrellaActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
				return;
			}
			Util.ShowLoadingDialog(LoanUmbrellaActivity.this, "");
			//时间
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
			String time = df.format(new Date());
			//token
			String token = (String)SPUtils.get(LoanUmbrellaActivity.this, "token", "");
			//参数
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", token);
			params.addBodyParameter("time", time);
			params.addBodyParameter("parkId", parkId);
			//sign,秘钥加密
			String sign = SignUtils.sign("parkId="+ parkId +"&time="+ time +"&token="+token +"", private_key);
			params.addBodyParameter("sign", sign);
			System.out.println("___________getOrderId_________________time="+ time +"&type=j&parkId="+ parkId);
			
			HttpUtils httpUtils = new HttpUtils();
			//上传请求参数
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.service.example/elifeumbrella/do/api/borrow",
					params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							Util.CancelLoadingDialog(LoanUmbrellaActivity.this, "");
							// 网络出错提示信息
							Toast.makeText(LoanUmbrellaActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							//成功获取数据后的操作
							Util.CancelLoadingDialog(LoanUmbrellaActivity.this, "");
							
							System.out.println("_______mUmbrellaOrder________"+responseInfo.result);
							Gson gson = new Gson();
							UmbrellaOrderHttpResponse umbrellaOrder = gson.fromJson(responseInfo.result, UmbrellaOrderHttpResponse.class);
							if (umbrellaOrder != null && !"".equals(umbrellaOrder)) {
								if ("000".equals(umbrellaOrder.getIsok())) {
									//成功
									orderId = umbrellaOrder.getData().getOrderId();
									deposit = umbrellaOrder.getData().getDeposit();
									businessType = umbrellaOrder.getData().getBusinessType();
									
									SharedPreferences.Editor editor = pref.edit();
									editor.putString("orderId", orderId);
									// commit writes synchronously and returns only after the value
									// is stored, so the id is on disk before this callback ends.
									editor.commit();
									
									System.out.println("_______orderId________"+orderId);
									
								}else if("112".equals(umbrellaOrder.getIsok())||"113".equals(umbrellaOrder.getIsok())){
									//需要重新登录
									Toast.makeText(LoanUmbrellaActivity.this, umbrellaOrder.getMessage().toString(), Toast.LENGTH_SHORT).show();
									Data.setIsLoginAgain(true);
									//清除所有用户的登录信息
									SPUtils.clear(LoanUmbrellaActivity.this);
									Data.setUnlogin(true);
									// 结束极光服务
									JPushInterface.stopPush(LoanUmbrellaActivity.this);
									//结束后台轮询服务
									LoanUmbrellaActivity.this.stopService(new Intent(LoanUmbrellaActivity.this,MyService.class));
									//跳转登录界面
									Intent intent = new Intent(LoanUmbrellaActivity.this,LoginActivity.class);
									LoanUmbrellaActivity.this.startActivity(intent);
								}else{
									//其他的，提示 message。
									Toast.makeText(LoanUmbrellaActivity.this, umbrellaOrder.getMessage().toString(), Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(LoanUmbrellaActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
							}
						}
						});
	}
		
		//支付宝回调接口
		private Handler mHandler = new Handler() {
		        // The handler is created with no looper argument as the activity is built.
		        // handleMessage therefore runs on the main thread, even though the Alipay call
		        // sends its message from a worker thread.
		        public void handleMessage(android.os.Message msg) {
		            switch (msg.what) {
		           
		                case SDK_PAY_FLAG: {
		                    // msg.obj is the map that StartZFB gets from payV2. The unchecked cast
		                    // holds only as long as that is the one sender of SDK_PAY_FLAG.
		                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
		                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

		                    String resultStatus = payResult.getResultStatus();
		                    // 判断resultStatus 为“9000”则代表支付成功
		                    if (TextUtils.equals(resultStatus, "9000")) {
		                    	// Only status "9000" leads to server verification, which passes
		                    	// the raw result string on. Any other status shows a failure toast
		                    	// and nothing more.
		                    	YanZhengHttpRequest(resultInfo);
		                    } else {
		                        Toast.makeText(LoanUmbrellaActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
		                    }
		                    break;
		                }
		                default:
		                    break;
		            }
		        };
		};
		
		
		/**
		 * Asks the server for a signed Alipay order string for orderId. On the success code, that
		 * string goes straight to StartZFB.
		 */
		private void AlipayHttpRequest() {
				if (Util.isNetworkUnavailable(LoanUmbrellaActivity.this)) {
					Toast.makeText(LoanUmbrellaActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
					return;
				}
				Util.ShowLoadingDialog(LoanUmbrellaActivity.this, "");
				// 时间
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
				String time = df.format(new Date());
				// token
				String token = (String) SPUtils.get(LoanUmbrellaActivity.this, "token", "");
				// 参数
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", token);
				params.addBodyParameter("orderId", orderId);
				params.addBodyParameter("time", time);
				// sign,秘钥加密
				String sign = SignUtils.sign("orderId=" + orderId + "&time=" + time + "&token=" + token + "", private_key);
				params.addBodyParameter("sign", sign);
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.service.example/elifeumbrella/do/tran/zfb/umbrella.do", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								// 关闭加载提示
								Util.CancelLoadingDialog(LoanUmbrellaActivity.this, "");
								//网络出错提示信息
								Toast.makeText(LoanUmbrellaActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// 成功获取数据后的操作
								// 关闭加载提示
								Util.CancelLoadingDialog(LoanUmbrellaActivity.this, "");
								
								Gson gson = new Gson();
								Jiaofei jiaofei = gson.fromJson(responseInfo.result,Jiaofei.class);
								
								if (jiaofei != null && !"".equals(jiaofei)) {
									if ("000".equals(jiaofei.getIsok())) {
										//成功
										System.out.println("_________OrderStr____________"+jiaofei.getData().getOrderStr());
										// From here control leaves this callback. The Alipay
										// result returns later through mHandler, not through this
										// method.
										StartZFB(jiaofei.getData().getOrderStr());
									}else if("112".equals(jiaofei.getIsok())||"113".equals(jiaofei.getIsok())){
										//需要重新登录
										Toast.makeText(LoanUmbrellaActivity.this, jiaofei.getMessage().toString(), Toast.LENGTH_SHORT).show();
										Data.setIsLoginAgain(true);
										//清除所有用户的登录信息
										SPUtils.clear(LoanUmbrellaActivity.this);
										Data.setUnlogin(true);
										// 结束极光服务
										JPushInterface.stopPush(LoanUmbrellaActivity.this);
										//结束后台轮询服务
										LoanUmbrellaActivity.this.stopService(new Intent(LoanUmbrellaActivity.this,MyService.class));
										//跳转登录界面
										Intent intent = new Intent(LoanUmbrellaActivity.this,LoginActivity.class);
										LoanUmbrellaActivity.this.startActivity(intent);
									}else{
										//其他的，提示 message。
										Toast.makeText(LoanUmbrellaActivity.this, jiaofei.getMessage().toString(), Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(LoanUmbrellaActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
			
			/**
			 * payV2 blocks until the user finishes or leaves the Alipay flow, so it runs on a new
			 * thread to keep the UI thread free.
			 */
			private void StartZFB(final String orderInfo) {
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						PayTask alipay = new PayTask(LoanUmbrellaActivity.this);
			            // The second argument asks the SDK to show its own loading indicator while
			            // it starts the payment.
			            Map<String, String> result = alipay.payV2(orderInfo, true);
			            Log.i("msp", result.toString());

			            android.os.Message msg = new android.os.Message();
			            msg.what = SDK_PAY_FLAG;
			            msg.obj = result;
			            // Hands the result back to the main thread. There, handleMessage decides
			            // whether the server should verify it.
			            mHandler.sendMessage(msg);
					}
					};
					
					Thread payThread = new Thread(payRunnable);
					payThread.start();
			}
			
			/**
			 * Sends the Alipay result string to the server to confirm the payment before the
			 * success screen is shown.
			 */
			protected void YanZhengHttpRequest(String resultInfo) {
				if (Util.isNetworkUnavailable(LoanUmbrellaActivity.this)) {
					Toast.makeText(LoanUmbrellaActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
					return;
				}
				Util.ShowLoadingDialog(LoanUmbrellaActivity.this, "");
				// 时间
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
				String time = df.format(new Date());
				// token
				String token = (String) SPUtils.get(LoanUmbrellaActivity.this, "token", "");
				// 参数
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", token);
				params.addBodyParameter("result", resultInfo);
				params.addBodyParameter("time", time);
				// sign,秘钥加密
				String sign = SignUtils.sign("result=" + resultInfo + "&time=" + time + "&token=" + token + "", private_key);
				params.addBodyParameter("sign", sign);
				System.out.println("_______支付宝验证____________result=" + resultInfo + "&time=" + time);
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.service.example/elifealipay/do/pay/zfbCheck.do", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								// 关闭加载提示
								Util.CancelLoadingDialog(LoanUmbrellaActivity.this, "");
								// 网络出错提示信息
								Toast.makeText(LoanUmbrellaActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								
								// 成功获取数据后的操作
								// 关闭加载提示
								Util.CancelLoadingDialog(LoanUmbrellaActivity.this, "");
								
								Gson gson = new Gson();
								Yanzheng yanzheng = gson.fromJson(responseInfo.result,Yanzheng.class);
								if (yanzheng != null && !"".equals(yanzheng)) {
									if ("000".equals(yanzheng.getIsok())) {
										//成功
										Bundle bundle = new Bundle();
										Intent intent = new Intent(LoanUmbrellaActivity.this,SuccessActivity.class);
										// The verified data object is passed as a Serializable
										// extra under "yanzhengdata" for SuccessActivity to read.
										bundle.putSerializable("yanzhengdata", yanzheng.getData());
										intent.putExtras(bundle);
										LoanUmbrellaActivity.this.startActivity(intent);
										// Finishing after startActivity removes this screen, so
										// back from the success screen does not return to the
										// payment dialog.
										LoanUmbrellaActivity.this.finish();		
									}else if("112".equals(yanzheng.getIsok())||"113".equals(yanzheng.getIsok())){
										//需要重新登录
										Toast.makeText(LoanUmbrellaActivity.this, yanzheng.getMessage().toString(), Toast.LENGTH_SHORT).show();
										Data.setIsLoginAgain(true);
										//清除所有用户的登录信息
										SPUtils.clear(LoanUmbrellaActivity.this);
										Data.setUnlogin(true);
										// 结束极光服务
										JPushInterface.stopPush(LoanUmbrellaActivity.this);
										//结束后台轮询服务
										LoanUmbrellaActivity.this.stopService(new Intent(LoanUmbrellaActivity.this,MyService.class));
										//跳转登录界面
										Intent intent = new Intent(LoanUmbrellaActivity.this,LoginActivity.class);
										LoanUmbrellaActivity.this.startActivity(intent);
									}else{
										//其他的，提示 message。
										Toast.makeText(LoanUmbrellaActivity.this, yanzheng.getMessage().toString(), Toast.LENGTH_SHORT).show();
								}
								}else{
									Toast.makeText(LoanUmbrellaActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
			
			/**
			 * Asks the server to create a WeChat prepay order for orderId. The returned fields are
			 * handed to StartWeiXin.
			 */
			protected void WechatUmbrellaHttpRequest() {
				if (Util.isNetworkUnavailable(LoanUmbrellaActivity.this)) {
					Toast.makeText(LoanUmbrellaActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
					return;
				}
				Util.ShowLoadingDialog(LoanUmbrellaActivity.this, "");
				// 时间
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
				String time = df.format(new Date());
				// token
				String token = (String) SPUtils.get(LoanUmbrellaActivity.this, "token", "");
				// 参数
				RequestParams params = new RequestParams();
				params.addBodyParameter("token", token);
				params.addBodyParameter("orderId", orderId);
				params.addBodyParameter("time", time);
				// sign,秘钥加密
				String sign = SignUtils.sign("orderId=" + orderId + "&time=" + time + "&token=" + token
						+ "", private_key);
				params.addBodyParameter("sign", sign);
				System.out.println("_______wechat_____guding_________urlhttps://www.service.example/elifeumbrella/do/tran/wx/umbrella.doorderId="
						+ orderId + "&time=" + time + "&paymentMethod=TC");
				
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.service.example/elifeumbrella/do/tran/wx/umbrella.do", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								// 关闭加载提示
								Util.CancelLoadingDialog(LoanUmbrellaActivity.this, "");
								// 网络出错提示信息
								Toast.makeText(LoanUmbrellaActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
							}

							// Unlike the other callbacks, this one does not close the loading
							// dialog first. Each branch closes it, or StartWeiXin does on the
							// success path.
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// 成功获取数据后的操作
								Gson gson = new Gson();
								JiaoFei_WeiXin mJiaofei = gson.fromJson(responseInfo.result,JiaoFei_WeiXin.class);							
								System.out.println("__________arg0.result____________"+responseInfo.result+"___mJiaofei_______"+mJiaofei);
								
								if (mJiaofei != null && !"".equals(mJiaofei)) {
									if ("000".equals(mJiaofei.getIsok())) {
										//成功
										System.out.println("_________OrderStr____________"+mJiaofei.getData().getPrepayid());
										// The WeChat route never finishes the activity itself; the
										// receiver does that once a "success" broadcast arrives.
										StartWeiXin(mJiaofei.getData());
									}else if("112".equals(mJiaofei.getIsok())||"113".equals(mJiaofei.getIsok())){
										//需要重新登录
										Toast.makeText(LoanUmbrellaActivity.this, mJiaofei.getMessage().toString(), Toast.LENGTH_SHORT).show();
										Data.setIsLoginAgain(true);
										//清除所有用户的登录信息
										SPUtils.clear(LoanUmbrellaActivity.this);
										Data.setUnlogin(true);
										// 结束极光服务
										JPushInterface.stopPush(LoanUmbrellaActivity.this);
										//结束后台轮询服务
										LoanUmbrellaActivity.this.stopService(new Intent(LoanUmbrellaActivity.this,MyService.class));
										//跳转登录界面
										Intent intent = new Intent(LoanUmbrellaActivity.this,LoginActivity.class);
										LoanUmbrellaActivity.this.startActivity(intent);
										// 关闭加载提示
										Util.CancelLoadingDialog(LoanUmbrellaActivity.this, "");
									}else{
										//其他的，提示 message。
										//关闭加载提示
										Util.CancelLoadingDialog(LoanUmbrellaActivity.this, "");
										Toast.makeText(LoanUmbrellaActivity.this, mJiaofei.getMessage().toString(), Toast.LENGTH_SHORT).show();
									}
								} else {
									// A response that cannot be parsed is reported with the
									// network toast here, where the other callbacks say parsing
									// failed.
									Toast.makeText(LoanUmbrellaActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
									// 关闭加载提示
									Util.CancelLoadingDialog(LoanUmbrellaActivity.this, "");
								}
							}
						});
			}
			
			/**
			 * Builds a WeChat payment request from the server's prepay data and passes it to the
			 * WeChat app.
			 */
			protected void StartWeiXin(JiaoFei_WeiXin_item data) {
				// All five server fields must be non-null and non-empty. If any one is missing, no
				// request is sent and only an error toast is shown.
				if(data.getPartnerid() == null || "".equals(data.getPartnerid())
						|| data.getPrepayid() == null || "".equals(data.getPrepayid())
						|| data.getNoncestr() == null || "".equals(data.getNoncestr())
						|| data.getTimestamp() == null || "".equals(data.getTimestamp())
						|| data.getSign() == null || "".equals(data.getSign())){
					Toast.makeText(LoanUmbrellaActivity.this, "服务器返回错误,数据解析失败!", Toast.LENGTH_SHORT).show();
				}else{
					//微信
					PayReq req = new PayReq();
					req.appId = "YOUR_WECHAT_APP_ID";
					req.partnerId = data.getPartnerid();
					req.prepayId = data.getPrepayid();
					// Fixed package value; the app id is also fixed and matches the one api was
					// created with.
					req.packageValue = "Sign=WXPay";
					req.nonceStr = data.getNoncestr();
					req.timeStamp = data.getTimestamp();
					req.sign = data.getSign();
					// sendReq only hands the request to WeChat; the outcome is not returned to
					// this method.
					api.sendReq(req);
				}
				// 关闭加载提示
				Util.CancelLoadingDialog(LoanUmbrellaActivity.this, "");
			}

			/**
			 * The one place on this screen that reacts to an outside success signal. Any extra
			 * other than "success" is ignored.
			 */
			public class receiver extends BroadcastReceiver {
				@Override
				public void onReceive(Context context, Intent intent) {
					String result = intent.getStringExtra("result");
					// Equality is tested on the literal, so a missing "result" extra (null) just
					// fails the test and does nothing.
					if("success".equals(result)){
						System.out.println("_____result_____"+result);
						LoanUmbrellaActivity.this.finish();
					}
				}
			}
}
