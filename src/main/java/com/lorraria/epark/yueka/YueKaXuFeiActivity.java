/*
 * Renews a parking month card for one plate. The screen shows the card details passed in by the
 * launching screen and lets the user pick 1, 3, 6 or 12 months. After the user confirms, it asks
 * the server to create a renewal order. When the server returns an order id, a bottom sheet offers
 * balance, Alipay or WeChat payment, and the chosen path sends a signed request for that order.
 * Alipay runs its SDK on a worker thread and hands the result to a Handler; on status 9000 the
 * result is posted back to the server for checking before the success screen opens. Fields such as
 * durationTime, payMoney, orderId and the payment flags carry state between these steps, and every
 * request shares one static loading dialog.
 */
package com.lorraria.epark.yueka;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.WindowManager;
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
import com.lorraria.epark.data.yueka.Kaitongyueka;
import com.lorraria.epark.fukuan.SuccessActivity;
import com.lorraria.epark.login.LoginActivity;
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
import java.util.Map;

/**
 * Acts as the click listener both for its own page views and for the rows of the payment sheet
 * built in ShowDialog, so one switch in onClick serves both.
 */
public class YueKaXuFeiActivity extends Activity implements OnClickListener {
	/**
	 * Most of these fields are filled from intent extras in initIntent. durationTime starts at "1"
	 * to match the one-month amount that initIntent shows by default.
	 */
	private String laiyuan,parkId, plateNumber, monPrice, monthCardNumber,effectiveDateTo,
			durationTime = "1", sign,tingchechang_name, overplusDay;
	/**
	 * time, token and sign are recomputed before every request. private_key is read once from Data
	 * when the activity object is constructed.
	 */
	private String time, token, private_key = Data.getPrivate_key(),payMoney, payMoney1,orderId;
	private TextView tv_1geyue, tv_3geyue, tv_6geyue, tv_12geyue;
	/**
	 * Parsed once from monPrice and multiplied by the month count on each period click. It stays
	 * 0.0 if initIntent skips its branch.
	 */
	private double monPriceValue;
	private LinearLayout lin_back;
	private TextView tv_tingchechang, tv_xufei, tv_jine, tv_chepai,tv_daoqiriqi,tv_shengyutianshu;
	/**
	 * Shared by the static ShowLoadingDialog and CancelLoadingDialog. Because the field is static,
	 * each onCreate of any instance of this activity replaces it.
	 */
	private static AlertDialog dialog;
	private SharedPreferences pref;
	private RelativeLayout layout_weixin, layout_alipay, layout_yue;
	private ImageView img_weixin_select, img_alipay_select, img_yue_select;
	/**
	 * The three setters in onClick and the resets in ShowDialog keep exactly one flag true.
	 * Balance payment is the default.
	 */
	private Boolean isyue = true, isWeiXin = false, isAlipay =false;
	private IWXAPI api;
	/**
	 * Tags the Alipay result message so mHandler can tell it apart from other messages.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private String durationTime1,effectiveDateFrom; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuekaxufei);
		// Must exist before any request runs, because ShowLoadingDialog calls dialog.show()
		// without creating it.
		dialog = new AlertDialog.Builder(this).create();
		pref = this.getSharedPreferences("data", MODE_PRIVATE);
		// This handle is used later both to check that WeChat is installed and to send the pay
		// request.
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");

		// initView must run first: initIntent writes straight into the TextViews that initView
		// looks up.
		initView();
		initIntent();

	}

	/**
	 * Copies the card details from the launching intent into fields and labels. The extra laiyuan
	 * must be present, because equals is called on it directly.
	 */
	private void initIntent() {
		laiyuan = this.getIntent().getStringExtra("laiyuan");
		// Only this source tag fills the fields. With any other tag, parkId, plateNumber and the
		// labels stay unset, and monPriceValue stays 0.0.
		if(laiyuan.equals("YueKaYiKaiTongActivity")){
			parkId = this.getIntent().getStringExtra("parkId");
			effectiveDateTo = this.getIntent().getStringExtra("effectiveDateTo");
			tv_daoqiriqi.setText(effectiveDateTo);
			plateNumber = this.getIntent().getStringExtra("plateNumber");
			tv_chepai.setText(plateNumber);
			monPrice = this.getIntent().getStringExtra("monPrice");
			monPriceValue = Util.StringToDouble(monPrice);
			// Shows the one-month amount by default. For example, a monPriceValue of 200.0 gives
			// "200.0", which is displayed as "200.0 元".
			payMoney=""+monPriceValue * 1.0;
			tv_jine.setText(payMoney+" 元");
			tingchechang_name = this.getIntent().getStringExtra("tingchechang_name");
			tv_tingchechang.setText(tingchechang_name);
			overplusDay = this.getIntent().getStringExtra("overplusDay");
			// overplusDay is inserted into the sentence verbatim, with no parsing or range check.
			tv_shengyutianshu.setText("还有 "+overplusDay+" 天到期，请尽快续费");
		}
	}

	/**
	 * Binds only the page views. The payment-sheet views and their selection images are bound
	 * later in ShowDialog.
	 */
	private void initView() {

		// 一个月
		tv_1geyue = (TextView) findViewById(R.id.tv_1geyue);
		tv_1geyue.setOnClickListener(this);

		// 三个月
		tv_3geyue = (TextView) findViewById(R.id.tv_3geyue);
		tv_3geyue.setOnClickListener(this);

		// 六个月
		tv_6geyue = (TextView) findViewById(R.id.tv_6geyue);
		tv_6geyue.setOnClickListener(this);

		// 12个月
		tv_12geyue = (TextView) findViewById(R.id.tv_12geyue);
		tv_12geyue.setOnClickListener(this);

		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setOnClickListener(this);

		// 停车场名称
		tv_tingchechang = (TextView) findViewById(R.id.tv_tingchechang);

		// 立即续费
		tv_xufei = (TextView) findViewById(R.id.tv_xufei);
		tv_xufei.setOnClickListener(this);

		// 当前金额
		tv_jine = (TextView) findViewById(R.id.tv_jine);
		
		//车牌
		tv_chepai = (TextView) findViewById(R.id.tv_chepai);
		
		//到期日期
		tv_daoqiriqi = (TextView) findViewById(R.id.tv_daoqiriqi);
		
		//剩余天数
		tv_shengyutianshu = (TextView) findViewById(R.id.tv_shengyutianshu);

	}

	@Override
	public void onClick(View v) {

		// Sheet rows reach this switch as well, because ShowDialog registers the activity as their
		// listener.
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		// The renewal is not sent immediately. Dialog asks for confirmation first, and only its
		// positive button triggers HttpRequest.
		case R.id.tv_xufei:
			Dialog();
			break;
		case R.id.tv_1geyue:

		{
			// All four period buttons are reset first and then only the clicked one is
			// highlighted, so exactly one ever looks selected.
			SetImageNormal();
			tv_1geyue.setBackgroundResource(R.drawable.button_1geyue_h);
			// durationTime is what HttpRequest sends and signs, so it has to change together with
			// payMoney.
			durationTime = "1";
			payMoney=""+monPriceValue * 1.0;
			tv_jine.setText(payMoney+" 元");
			break;
		}
		case R.id.tv_3geyue:
			SetImageNormal();
			tv_3geyue.setBackgroundResource(R.drawable.button_3geyue_h);
			durationTime = "3";
			// For example, a monPriceValue of 150.0 gives "450.0". The same payMoney string is
			// later shown as the fee in the payment sheet.
			payMoney=""+monPriceValue * 3.0;
			tv_jine.setText(payMoney+" 元");
			break;

		case R.id.tv_6geyue: {
			SetImageNormal();
			tv_6geyue.setBackgroundResource(R.drawable.button_6geyue_h);
			durationTime = "6";
			payMoney=""+monPriceValue * 6.0;
			tv_jine.setText(payMoney+" 元");
			break;
		}

		case R.id.tv_12geyue: {
			SetImageNormal();
			tv_12geyue.setBackgroundResource(R.drawable.button_12geyue_h);
			durationTime = "12";
			payMoney=""+monPriceValue * 12.0;
			tv_jine.setText(payMoney+" 元");
			break;
		}
		// These three cases can only run after ShowDialog has bound the img_* fields, because the
		// rows that trigger them exist only inside that sheet.
		case R.id.layout_yue:
			isyue = true;
			isWeiXin = false;
			isAlipay = false;
			img_weixin_select.setImageResource(R.drawable.button_select_n);
			img_alipay_select.setImageResource(R.drawable.button_select_n);
			img_yue_select.setImageResource(R.drawable.button_selected);
			break;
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

		}

	}

	// 确认续费对话框
	protected void Dialog() {

		// Builds the confirmation prompt. The plate in the title is read from the label rather
		// than the field, which is the same value HttpRequest later sends.
		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		
		builder.setMessage("您确定要续费");
		builder.setTitle("你确定要为 "+tv_chepai.getText().toString()+" 续费长期车？"); // 设置标题
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() { // 确认按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); // 关闭dialog
						// The prompt is dismissed first, and then the order-creation request
						// starts with its own loading dialog.
						HttpRequest();
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { // 取消按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); // 关闭dialog
					}
				});
		// 创建一个alert dialog
		AlertDialog alertDialog = builder.create();
		// 显示dialog
		alertDialog.show();
	}

	
	// 网络请求支付
	private void HttpRequest() {

		// Creates a renewal order on the server. The payment sheet appears only after the server
		// returns an order id.
		ShowLoadingDialog(YueKaXuFeiActivity.this, "");

			// The body carries the period, the park and the plate. newCar is fixed at "0", and
			// both sub-plate fields are sent empty.
			String url ="https://api.parking.example/elife/do/monthcard/open.do";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			time = sdf.format(new Date()); // 时间
			token = (String) SPUtils.get(this, "token", "");// 用户唯一标示
			RequestParams params = new RequestParams();
			params.addBodyParameter("durationTime", durationTime);
			params.addBodyParameter("newCar", "0");
			params.addBodyParameter("parkId", parkId);
			// The plate is taken from the label that initIntent filled, the same text the
			// confirmation title showed.
			params.addBodyParameter("plateNumber", tv_chepai.getText().toString());
			params.addBodyParameter("subPlateNumOne", "");
			params.addBodyParameter("subPlateNumTwo", "");
			params.addBodyParameter("time", time);
			params.addBodyParameter("token", token);

			String subPlateNumOne = "";// 副车牌号1
			String subPlateNumTwo = "";// 副车牌号2
			// The signed string lists the same values as the body, keyed alphabetically and joined
			// with '&', for example "durationTime=3&newCar=0&parkId=...". Adding or renaming a
			// body parameter without changing this string in step makes the two disagree.
			String signString = "durationTime=" + durationTime + "&newCar="+"0"+"&parkId=" + parkId
					+ "&plateNumber="+ tv_chepai.getText().toString() + "&subPlateNumOne=" + subPlateNumOne
					+ "&subPlateNumTwo=" + subPlateNumTwo + "&time=" + time
					+ "&token=" + token;
			// The signature is computed from the string above with the private key obtained from
			// Data, and it travels as its own body parameter.
			sign = SignUtils.sign(signString, private_key);
			params.addBodyParameter("sign", sign);
			
			System.out.println("__________url__________"+url+
					"durationTime="+durationTime+"&newCar="+"0"+"&parkId="+parkId+
					"&plateNumber="+tv_chepai.getText().toString()+"&subPlateNumOne="+subPlateNumOne+
					"&subPlateNumTwo="+subPlateNumTwo+"&time="+time+"&sign="+sign);

			HttpUtils http = new HttpUtils();
			http.send(HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							CancelLoadingDialog(YueKaXuFeiActivity.this, "");
							Toast.makeText(YueKaXuFeiActivity.this, "支付失败"+ msg,Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> resp) {
							// The loading dialog is closed before parsing, so every branch below
							// leaves it closed.
							CancelLoadingDialog(YueKaXuFeiActivity.this, "");
							Gson gson = new Gson();
							Kaitongyueka kaitongyueka = gson.fromJson(resp.result,
									Kaitongyueka.class);
							if ((kaitongyueka != null)
									&& (!"".equals(kaitongyueka))) {
								
								// "000" means the order was created. Its id is kept in the field
								// for the three payment requests and also written to the "data"
								// preferences under "orderId".
								if ("000".equals(kaitongyueka.getIsok())){

									orderId = kaitongyueka.getData().getOrderId();
									SharedPreferences.Editor editor = pref.edit();
									editor.putString("orderId", orderId);
									editor.commit();
									
									// The payment sheet opens only on this path, so the payment
									// methods never run without a fresh orderId from this
									// response.
									ShowDialog();

								} else {
									// Any other code just shows the server's message. No sheet
									// opens, and the user can confirm again.
									Toast.makeText(YueKaXuFeiActivity.this,kaitongyueka.getMessage().toString(), Toast.LENGTH_SHORT).show();
								}

							} else {
								Toast.makeText(YueKaXuFeiActivity.this,"数据解析失败", Toast.LENGTH_SHORT).show();
							}
						}
						
					});
	}

	/**
	 * Restores the unselected background on all four period buttons. The caller then highlights
	 * the one that was chosen.
	 */
	private void SetImageNormal() {

		tv_1geyue.setBackgroundResource(R.drawable.button_1geyue_n);
		tv_3geyue.setBackgroundResource(R.drawable.button_3geyue_n);
		tv_6geyue.setBackgroundResource(R.drawable.button_6geyue_n);
		tv_12geyue.setBackgroundResource(R.drawable.button_12geyue_n);
	}

	/**
	 * Builds the bottom payment sheet. It cannot be cancelled by tapping outside or pressing back,
	 * so it closes only through its confirm or back rows.
	 */
	private void ShowDialog() {

		AlertDialog alertDialog = new AlertDialog.Builder(
				YueKaXuFeiActivity.this).create(); // 初始化构建
		alertDialog.setCancelable(false); // 不允许取消dialog
		alertDialog.show(); // 显示dialog
		Window window = alertDialog.getWindow();
		// The custom layout is applied to the dialog's window after show(), and the views below
		// are looked up in that window.
		window.setContentView(R.layout.activity_yuekaxufei_item);
		// 以下几行设置dialog显示的位置
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT); // 宽度全屏，高度自适应
		window.setGravity(Gravity.BOTTOM); // 设置显示的位置（底部）
		// 添加动画
		window.setWindowAnimations(R.style.AnimBottom);

		layout_weixin = (RelativeLayout) window
				.findViewById(R.id.layout_weixin);
		// The three method rows go to this activity's onClick, which flips the payment flags and
		// swaps the selection images.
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

		TextView tv_queren = (TextView) window.findViewById(R.id.tv_queren);
		LinearLayout lin_back = (LinearLayout) window
				.findViewById(R.id.lin_back);
		// 停车场名称
		TextView tv_tingchechang = (TextView) window
				.findViewById(R.id.tv_tingchechang);
		tv_tingchechang.setText(tingchechang_name);

		// 停车收费
		TextView tv_tingchefeiyong = (TextView) window
				.findViewById(R.id.tv_tingchefeiyong);
		// The fee shown is the payMoney string that was current when the sheet opened, for example
		// "450.0" for three months at 150.0.
		tv_tingchefeiyong.setText(payMoney);

		tv_queren.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				// The checks run in a fixed order: Alipay first, then balance, then WeChat. After
				// a request starts, the flags return to the balance default and the sheet is
				// cancelled.
				if (isAlipay) {
					AlipayHttpRequest();

					isyue = true;
					isWeiXin = false;
					isAlipay = false;

					alertDialog.cancel();

				}else if(isyue){
					YuEHttpRequest();
					
					isyue = true;
					isWeiXin = false;
					isAlipay = false;
					
					alertDialog.cancel();
					
				} else if (isWeiXin) {
					// If WeChat is missing, the sheet stays open with the flags unchanged, so the
					// user can pick another method.
					if(api.isWXAppInstalled()){
						WeiXinXiaDan();
						isyue = true;
						isWeiXin = false;
						isAlipay = false;
						
						alertDialog.cancel();
					}else{
						Toast.makeText(YueKaXuFeiActivity.this, "您还没有安装微信!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Closing through the back row sends no request. The flags are reset, but orderId keeps
		// the order that was just created.
		lin_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				isyue = true;
				isWeiXin = false;
				isAlipay = false;
				alertDialog.cancel();
			}
		});
	}

	/**
	 * Shows the shared full-screen loading dialog. It only works after onCreate has created the
	 * static dialog, and the Context and text arguments do not change what it shows.
	 */
	public static void ShowLoadingDialog(Context c, String content) {

		dialog.setCancelable(false); // 不允许取消dialog
		dialog.show(); // 显示dialog
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_dialog);
		// 以下几行设置dialog显示的位置
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT); // 宽度全屏，高度全屏
		window.setGravity(Gravity.CENTER); // 设置显示的位置（中部）
		window.setWindowAnimations(Gravity.CENTER);
		System.out.println("_______ShowLoadingDialog______________");

	}

	public static void CancelLoadingDialog(Context c, String content) {

		// Cancels the same static dialog that ShowLoadingDialog opened.
		dialog.cancel();
	}

	/**
	 * 支付宝支付流程
	 */
	private void AlipayHttpRequest() {
		// The network check runs before the loading dialog opens, so this early return leaves no
		// dialog on screen.
		if (Util.isNetworkUnavailable(this)) {
			Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		ShowLoadingDialog(YueKaXuFeiActivity.this, "");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		time = sdf.format(new Date()); // 时间
		token = (String) SPUtils.get(this, "token", "");// 用户唯一标示
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("time", time);

		// Only orderId, time and token are signed, in alphabetical key order, matching the three
		// body parameters.
		String signString = "orderId=" + orderId + "&time=" + time + "&token="
				+ token;
		sign = SignUtils.sign(signString, private_key);
		params.addBodyParameter("sign", sign);

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST,
				"https://api.parking.example/elifealipay/do/tran/zfb/monthcard.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						CancelLoadingDialog(YueKaXuFeiActivity.this, "");
						Toast.makeText(YueKaXuFeiActivity.this,
								"网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						CancelLoadingDialog(YueKaXuFeiActivity.this, "");
						Gson gson = new Gson();
						Jiaofei mJiaofei = gson.fromJson(resp.result,
								Jiaofei.class);
						if ((mJiaofei != null) && (!"".equals(mJiaofei))) {
							// "000" returns an order string, which is passed unchanged to the
							// Alipay SDK.
							if ("000".equals(mJiaofei.getIsok())) {
								System.out.println("_________OrderStr____________"
										+ mJiaofei.getData().getOrderStr());
								StartZFB(mJiaofei.getData().getOrderStr());
							} else if ("112".equals(mJiaofei.getIsok())
									|| "113".equals(mJiaofei.getIsok())) {
								Toast.makeText(YueKaXuFeiActivity.this,
										mJiaofei.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
								// Codes "112" and "113" force a fresh login. The code sets the
								// Data flags, clears the stored preferences, stops JPush and
								// MyService, and opens LoginActivity, while this activity stays
								// open.
								Data.setIsLoginAgain(true);
								SPUtils.clear(YueKaXuFeiActivity.this);
								Data.setUnlogin(true);
								JPushInterface
										.stopPush(YueKaXuFeiActivity.this);
								stopService(new Intent(
										YueKaXuFeiActivity.this,
										MyService.class));
								Intent intent = new Intent(
										YueKaXuFeiActivity.this,
										LoginActivity.class);
								startActivity(intent);
							} else {
								Toast.makeText(YueKaXuFeiActivity.this,
										mJiaofei.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(YueKaXuFeiActivity.this, "数据解析失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 支付宝
	private void StartZFB(final String orderInfo) {

		// payV2 blocks until the Alipay flow returns, so it runs on a new thread. Its result map
		// is posted to mHandler instead of being used on the worker thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(YueKaXuFeiActivity.this);
				
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Log.i("msp", result.toString());

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The Message carries SDK_PAY_FLAG in what and the raw result map in obj.
				// handleMessage casts obj back to that map.
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/** 支付宝支付 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			// Receives the Alipay result posted by StartZFB and wraps the map in PayResult to read
			// the status and the raw result text.
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult(); 

				// Only status "9000" moves on to server verification. Any other status shows a
				// failure toast and sends no request.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					YanZhengHttpRequest(resultInfo);
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					Toast.makeText(YueKaXuFeiActivity.this, "支付失败", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * 余额支付
	 */
	private void YuEHttpRequest() {
		// Pays the order from the account balance, using the same signed fields as the Alipay
		// request but a different endpoint.
		if (Util.isNetworkUnavailable(this)) {
			Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		ShowLoadingDialog(YueKaXuFeiActivity.this, "");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		time = sdf.format(new Date()); // 时间
		token = (String) SPUtils.get(this, "token", "");// 用户唯一标示
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("time", time);

		String signString = "orderId=" + orderId + "&time=" + time + "&token="
				+ token;
		sign = SignUtils.sign(signString, private_key);
		params.addBodyParameter("sign", sign);
		
		System.out.println("__________YuEHttpRequest__________"+"https://api.parking.example/elife/do/tran/pay/monthcard.do"+
				"orderId="+orderId+"&time="+time+"&sign="+sign);

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST,
				"https://api.parking.example/elife/do/tran/pay/monthcard.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						CancelLoadingDialog(YueKaXuFeiActivity.this, "");
						Toast.makeText(YueKaXuFeiActivity.this,
								"网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						CancelLoadingDialog(YueKaXuFeiActivity.this, "");
						Gson gson = new Gson();
						AllDate mAllDate = gson.fromJson(resp.result,
								AllDate.class);
						if ((mAllDate != null) && (!"".equals(mAllDate))) {
							// On success the server message is shown and this screen finishes
							// directly, without opening the success screen.
							if ("000".equals(mAllDate.getIsok())) {

								Toast.makeText(YueKaXuFeiActivity.this, mAllDate.getMessage().toString(), Toast.LENGTH_SHORT).show();
								finish();
							} else if ("112".equals(mAllDate.getIsok())
									|| "113".equals(mAllDate.getIsok())) {
								Toast.makeText(YueKaXuFeiActivity.this,
										mAllDate.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
								Data.setIsLoginAgain(true);
								SPUtils.clear(YueKaXuFeiActivity.this);
								Data.setUnlogin(true);
								JPushInterface
										.stopPush(YueKaXuFeiActivity.this);
								stopService(new Intent(
										YueKaXuFeiActivity.this,
										MyService.class));
								Intent intent = new Intent(
										YueKaXuFeiActivity.this,
										LoginActivity.class);
								startActivity(intent);

							} else {
								Toast.makeText(YueKaXuFeiActivity.this,
										mAllDate.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(YueKaXuFeiActivity.this, "数据解析失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 支付宝支付过的数据去验证
	 */
	protected void YanZhengHttpRequest(String result) {

		// Sends the Alipay result text to the server for checking. Only a "000" reply leads to the
		// success screen.
		if (Util.isNetworkUnavailable(this)) {
			Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		ShowLoadingDialog(YueKaXuFeiActivity.this, "");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		time = sdf.format(new Date()); // 时间
		token = (String) SPUtils.get(this, "token", "");// 用户唯一标示

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		// The SDK result string is sent unchanged, and the same text is included in the signed
		// string under the key "result".
		params.addBodyParameter("result", result);
		params.addBodyParameter("time", time);

		String signString = "result=" + result + "&time=" + time + "&token=" + token;
		sign = SignUtils.sign(signString, private_key);
		params.addBodyParameter("sign", sign);

		System.out.println("_______支付宝验证____________" + "result=" + result + "&time=" + time);

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST,
				"https://api.parking.example/elifealipay/do/pay/check/zfb/monthcard.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						CancelLoadingDialog(YueKaXuFeiActivity.this, "");
						Toast.makeText(YueKaXuFeiActivity.this,
								"网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						CancelLoadingDialog(YueKaXuFeiActivity.this, "");
						Gson gson = new Gson();
						Yanzheng mYanzheng = gson.fromJson(resp.result,
								Yanzheng.class);

						if ((mYanzheng != null) && (!"".equals(mYanzheng))) {
							// The verification data and the source tag "YueKaKaiTongActivity" are
							// passed to SuccessActivity. This screen then finishes, so back does
							// not return to it.
							if ("000".equals(mYanzheng.getIsok())) {
								Bundle bundle = new Bundle();
								Intent intent = new Intent(
										YueKaXuFeiActivity.this,
										SuccessActivity.class);
								bundle.putSerializable("yanzhengdata",
										mYanzheng.getData());
								bundle.putSerializable("laiyuan",
										"YueKaKaiTongActivity");
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
								
								// 跳转支付成功页面
							} else if ("112".equals(mYanzheng.getIsok())
									|| "113".equals(mYanzheng.getIsok())) {
								Toast.makeText(YueKaXuFeiActivity.this,
										mYanzheng.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
								Data.setIsLoginAgain(true);
								SPUtils.clear(YueKaXuFeiActivity.this);
								Data.setUnlogin(true);
								JPushInterface
										.stopPush(YueKaXuFeiActivity.this);
								stopService(new Intent(
										YueKaXuFeiActivity.this,
										MyService.class));
								Intent intent = new Intent(
										YueKaXuFeiActivity.this,
										LoginActivity.class);
								startActivity(intent);

							} else {
								Toast.makeText(YueKaXuFeiActivity.this,
										mYanzheng.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// When parsing fails, this path shows the network message instead of
							// the "数据解析失败" text used by the other callbacks.
							Toast.makeText(YueKaXuFeiActivity.this,
									"网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT)
									.show();

						}
					}
				});
	}

	/**
	 * 微信支付流程
	 */
	private void WeiXinXiaDan() {
		// Requests WeChat payment parameters for orderId. ShowDialog calls this only after
		// confirming that the WeChat app is installed.
		if (Util.isNetworkUnavailable(this)) {
			Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		ShowLoadingDialog(YueKaXuFeiActivity.this, "");

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		time = sdf.format(new Date()); // 时间
		token = (String) SPUtils.get(this, "token", "");// 用户唯一标示
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("time", time);

		String signString = "orderId=" + orderId + "&time=" + time + "&token="
				+ token;
		sign = SignUtils.sign(signString, private_key);
		params.addBodyParameter("sign", sign);
		
		System.out.println("_______WeiXin_____guding_________"+"url"+"https://api.parking.example/elifewechat/do/tran/wx/monthcard.do"+
		"orderId="+orderId+"&time="+time+"&paymentMethod="+"TC"+"&sign="+sign);

		HttpUtils http = new HttpUtils();
		http.send(
				HttpMethod.POST,
				"https://api.parking.example/elifewechat/do/tran/wx/monthcard.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						CancelLoadingDialog(YueKaXuFeiActivity.this, "");
						Toast.makeText(YueKaXuFeiActivity.this,
								"网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {

						// Unlike the other callbacks, this one does not close the loading dialog
						// first. The "000" branch leaves it open until StartWeiXin ends, and every
						// other branch closes it itself.
						Gson gson = new Gson();
						JiaoFei_WeiXin mJiaofei = gson.fromJson(resp.result,
								JiaoFei_WeiXin.class);
						System.out.println("__________arg0.result____________"
								+ resp.result + "___mJiaofei_______" + mJiaofei);
						if ((mJiaofei != null) && (!"".equals(mJiaofei))) {
							if ("000".equals(mJiaofei.getIsok())) {

								System.out
										.println("_________OrderStr____________"
												+ mJiaofei.getData()
														.getPrepayid());
								// The whole data item is passed on, and StartWeiXin checks each
								// field before building the request.
								StartWeiXin(mJiaofei.getData());
							} else if ("112".equals(mJiaofei.getIsok())
									|| "113".equals(mJiaofei.getIsok())) {
								Toast.makeText(YueKaXuFeiActivity.this,
										mJiaofei.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
								Data.setIsLoginAgain(true);
								SPUtils.clear(YueKaXuFeiActivity.this);
								Data.setUnlogin(true);
								JPushInterface
										.stopPush(YueKaXuFeiActivity.this);
								stopService(new Intent(
										YueKaXuFeiActivity.this,
										MyService.class));
								Intent intent = new Intent(
										YueKaXuFeiActivity.this,
										LoginActivity.class);
								startActivity(intent);

								CancelLoadingDialog(YueKaXuFeiActivity.this, "");
							} else {
								CancelLoadingDialog(YueKaXuFeiActivity.this, "");
								Toast.makeText(YueKaXuFeiActivity.this,
										mJiaofei.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(YueKaXuFeiActivity.this,
									"网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT)
									.show();
							CancelLoadingDialog(YueKaXuFeiActivity.this, "");
						}
					}
				});
	}

	// 微信支付
	protected void StartWeiXin(JiaoFei_WeiXin_item data) {
		// The request is built only if partnerid, prepayid, noncestr, timestamp and sign are all
		// non-null and non-empty. Otherwise a toast is shown and nothing is sent.
		if ((data.getPartnerid() != null) && (!"".equals(data.getPartnerid()))
				&& (data.getPrepayid() != null)
				&& (!"".equals(data.getPrepayid()))
				&& (data.getNoncestr() != null)
				&& (!"".equals(data.getNoncestr()))
				&& (data.getTimestamp() != null)
				&& (!"".equals(data.getTimestamp()))
				&& (data.getSign() != null) && (!"".equals(data.getSign()))) {
			System.out.println("___StartWeiXin_____2____"
					+ data.getPartnerid() + "____" + data.getPrepayid()
					+ "___" + data.getNoncestr() + "____"
					+ data.getTimestamp() + "____" + data.getSign());

			PayReq req = new PayReq();
			// This app id must match the one given to WXAPIFactory in onCreate, because both
			// belong to the same api handle.
			req.appId = "WECHAT_APP_ID_PLACEHOLDER";
			req.partnerId = data.getPartnerid();
			req.prepayId = data.getPrepayid();
			// The package value is the fixed text "Sign=WXPay", and the server's returned sign is
			// copied as is, not computed here.
			req.packageValue = "Sign=WXPay";
			req.nonceStr = data.getNoncestr();
			req.timeStamp = data.getTimestamp();
			req.sign = data.getSign();
			api.sendReq(req);
			// The screen finishes as soon as the request is handed to WeChat. It does not wait
			// here for the payment outcome.
			finish();
		} else {
			System.out.println("____________StartWeiXin_____1_____________");
			Toast.makeText(YueKaXuFeiActivity.this, "服务器返回错误,数据解析失败!",
					Toast.LENGTH_SHORT).show();
			;
		}

		// This runs on both branches and closes the loading dialog that WeiXinXiaDan left open on
		// its success path.
		CancelLoadingDialog(YueKaXuFeiActivity.this, "");
	}

}
