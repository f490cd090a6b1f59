/*
 * Lets a signed-in user open a monthly parking card for one car park and pay for it. On start it
 * fetches the user's card records to decide whether the plate is fixed or editable, then fills in
 * the price and park from the launch intent or from the intentPref store. Choosing a duration
 * recomputes the amount, and the open button checks the plate, asks for confirmation and posts an
 * open request whose orderId feeds a payment sheet. Balance, Alipay or WeChat payment then runs
 * against that orderId, and every request shares one static loading dialog and a signed time and
 * token body.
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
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
import com.lorraria.epark.data.YueKaInfo;
import com.lorraria.epark.data.YueKaInfoModel;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One onClick serves the page's own views and the payment sheet's three method rows, because
 * ShowDialog registers this activity as the listener for those rows.
 */
public class YueKaKaiTongActivity extends Activity implements OnClickListener {

	/**
	 * Value put in Message.what by the Alipay worker thread; handleMessage acts on no other value.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private LinearLayout lin_back;
	private RelativeLayout layout_weixin, layout_alipay, layout_yue;
	private TextView tv_1geyue, tv_3geyue, tv_6geyue, tv_12geyue, tv_tingchechang, tv_kaitong, tv_daoqiriqi, tv_jine;
	/**
	 * Holds the monPrice, payMoney, parkName and parkId written by the YueKaAllParkActivity branch
	 * of initIntent, so the inputPlateNumber branch can read them back on a later launch.
	 */
	private SharedPreferences intentPref;
	/**
	 * carName receives the plate of the first record from the record request; orderId comes from
	 * the open request and is the key that every payment request sends.
	 */
	private String plateNumber, effectiveDateFrom, effectiveDateTo, orderId,carName;
	// intent传递过来的参数
	private String parkName, parkId, monPrice, payMoney, monFreePark, durationTime1, payMoney1, monthCardNumber;
	/**
	 * Key passed to SignUtils.sign for every request body this activity sends.
	 */
	private String private_key = Data.getPrivate_key();
	/**
	 * time and token are refreshed before each request, and sign is rebuilt from them and that
	 * request's other fields.
	 */
	private String sign, time, token, laiyuan;
	/**
	 * Months sent as durationTime; it starts at 1 to match the one-month amount that initIntent
	 * shows.
	 */
	private String durationTime = "1";
	private ImageView img_weixin_select, img_alipay_select, img_yue_select;
	/**
	 * Exactly one of these is true at a time. The sheet rows in onClick set them, and every
	 * submission or sheet close sets them back to balance (isyue).
	 */
	private Boolean isyue = true, isWeiXin = false, isAlipay = false;
	/**
	 * True when the record request gave no usable record; initIntent then takes the plate from the
	 * showcarnumber setting instead of carName.
	 */
	private boolean isNull = true;
	private EditText et_chepai;
	private IWXAPI api;
	private SharedPreferences pref;
	/**
	 * Loading dialog used by the static ShowLoadingDialog and CancelLoadingDialog. It is created
	 * in onCreate, so those methods need onCreate to have run first.
	 */
	private static AlertDialog dialog;
	/**
	 * Numeric form of monPrice; each duration tab multiplies it by its month count.
	 */
	private double monPriceValue;
	/**
	 * One character each, filled by the open-button check; plateChar7 is set only for
	 * eight-character plates.
	 */
	private String plateProvince, plateChar1, plateChar2, plateChar3, plateChar4, plateChar5, plateChar6, plateChar7;

	/**
	 * Order matters here: the loading dialog must exist before MyRecordHttpRequest shows it, and
	 * initView must bind et_chepai before the watcher and the request callback use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuekakaitong);
		dialog = new AlertDialog.Builder(this).create();
		pref = getSharedPreferences("data", Context.MODE_PRIVATE);
		intentPref = getSharedPreferences("intentPref", Context.MODE_PRIVATE);
		// api is used later to check that the WeChat app is installed and to send the PayReq.
		api = WXAPIFactory.createWXAPI(YueKaKaiTongActivity.this, "YOUR_WECHAT_APP_ID");
		initView();
		MyRecordHttpRequest();
		et_chepai.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the open button's clickable state and colour in line with whether the
				// plate field holds non-blank text; the setText calls in initIntent fire this too.
				if (!et_chepai.getText().toString().trim().equalsIgnoreCase("")) {
					tv_kaitong.setClickable(true);
					tv_kaitong.setBackgroundResource(R.drawable.button_huxing_maincolor);
				} else {
					tv_kaitong.setClickable(false);
					tv_kaitong.setBackgroundResource(R.drawable.button_huxing_gary);
				}
			}
		});
	}
	/**
	 * Posts the signed token and time to the record endpoint. A parsed reply decides whether the
	 * plate is locked to a found record or left editable, then calls initIntent. If the network
	 * check fails, the request fails or the reply does not parse, initIntent is not reached and
	 * the price, park and plate stay unfilled.
	 */
	private void MyRecordHttpRequest() {
		if(Util.isNetworkUnavailable(this)){
			Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
		} else {
			ShowLoadingDialog(this, "");
			// Formatted once and kept in the field, so the value sent in the body and the value
			// inside the signed string match.
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			token = (String) SPUtils.get(this, "token", "");
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", token);
			params.addBodyParameter("time", time);
			// The signed string lists the same fields as the body, as name=value pairs joined by &
			// in ascending key order. A new body field must be added here in its sorted place.
			sign = SignUtils.sign("time=" + time + "&token=" + token, private_key);
			System.out.println("__________________________________time" + time + "sign" + sign);
			params.addBodyParameter("sign", sign);

			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.parkservice.example/elife/do/monthcard/myrecord.do", params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					CancelLoadingDialog(YueKaKaiTongActivity.this, "");
					Toast.makeText(YueKaKaiTongActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
					System.out.println("______________5____________");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					CancelLoadingDialog(YueKaKaiTongActivity.this, "");
					Gson gson = new Gson();
					YueKaInfo mYueKaInfo= gson.fromJson(responseInfo.result, YueKaInfo.class);
					// Gson returns null for empty input, which ends here with the parse-failure
					// toast.
					if (mYueKaInfo != null && !"".equals(mYueKaInfo)) {
						// "000" counts as success; any other code still calls initIntent, with the
						// plate left editable.
						if ("000".equals(mYueKaInfo.getIsok())) {
							ArrayList<YueKaInfoModel> data=mYueKaInfo.getData();
							// A null or empty list leaves the field editable and isNull true; a
							// non-empty list locks the field to a record's plate.
							if ("".equals(data) || data == null) {
								isNull=true;
								// 此处为空即找不到车
								et_chepai.setEnabled(true);
								initIntent();
								
							} else if(data!=null&&data.size()>0){
								isNull=false;
								// A disabled EditText does not fire its click listener, so the
								// plate input screen cannot be opened while a record fixes the
								// plate.
								et_chepai.setEnabled(false);
								// Only the first record is used, whatever the list length.
								carName=data.get(0).getPlateNumber();
								//此处为，找到有车， 
								initIntent();
							} else {
								isNull=true;
								et_chepai.setEnabled(true);
								initIntent();
							}
						} else {
							isNull=true;
							et_chepai.setEnabled(true);
							initIntent();
						}
					} else {
						Toast.makeText(YueKaKaiTongActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	/**
	 * Fills plate, price and park from one of two sources chosen by the laiyuan extra: the listing
	 * page's intent extras, which are also saved to intentPref, or intentPref itself plus a
	 * plateNumber extra. Any other laiyuan value fills nothing.
	 */
	private void initIntent() {
		laiyuan = getIntent().getStringExtra("laiyuan");
		if (laiyuan.equals("YueKaAllParkActivity")) {
			if (isNull) {
				// Read from SPUtils with an empty default; an empty plate leaves the open button
				// grey through the text watcher.
				String number= (String) SPUtils.get(this, "showcarnumber", "");
				et_chepai.setText(number);
			} else {
				et_chepai.setText(carName);
			}
			// 月租单价
			monPrice = getIntent().getStringExtra("monPrice");
			monPriceValue = Util.StringToDouble(monPrice);
			// One month by default. For example, monPrice "150" gives 150.0 * 1 = 150.0, and
			// double-to-String yields "150.0", so the label reads "150.0 元".
			payMoney = monPriceValue * 1 + "";
			tv_jine.setText(payMoney+" 元");
			parkName = getIntent().getStringExtra("tingchechang_name");
			tv_tingchechang.setText(parkName);
			parkId = getIntent().getStringExtra("parkId");
			// Saved so that a launch through the inputPlateNumber branch can restore the park and
			// price without these extras.
			SharedPreferences.Editor editor = intentPref.edit();
			editor.putString("monPrice", monPrice);
			editor.putString("payMoney", payMoney);
			editor.putString("parkName", parkName);
			editor.putString("parkId", parkId);
			editor.commit();
		} else if (laiyuan.equals("inputPlateNumber")) {
			String car = getIntent().getStringExtra("plateNumber");
			et_chepai.setText(car);
			monPrice = intentPref.getString("monPrice", "");
			parkName = intentPref.getString("parkName", "");
			payMoney = intentPref.getString("payMoney", "");
			monPriceValue = Util.StringToDouble(monPrice);
			tv_jine.setText(payMoney+" 元");

			tv_tingchechang.setText(parkName);
			parkId = intentPref.getString("parkId", "");
		}
	}

	/**
	 * Binds the page views and registers this activity as click listener for the four duration
	 * tabs, back, the open button and the plate field.
	 */
	private void initView() {
		tv_1geyue = (TextView) findViewById(R.id.tv_1geyue);
		tv_1geyue.setOnClickListener(this);
		tv_3geyue = (TextView) findViewById(R.id.tv_3geyue);
		tv_3geyue.setOnClickListener(this);
		tv_6geyue = (TextView) findViewById(R.id.tv_6geyue);
		tv_6geyue.setOnClickListener(this);
		tv_12geyue = (TextView) findViewById(R.id.tv_12geyue);
		tv_12geyue.setOnClickListener(this);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setOnClickListener(this);
		tv_tingchechang = (TextView) findViewById(R.id.tv_tingchechang);
		tv_kaitong = (TextView) findViewById(R.id.tv_kaitong);
		tv_kaitong.setOnClickListener(this);
		tv_jine = (TextView) findViewById(R.id.tv_jine);
		et_chepai = (EditText) findViewById(R.id.et_chepai);
		et_chepai.setOnClickListener(this);
		et_chepai.clearFocus();
		// TYPE_NULL keeps the soft keyboard from opening. The plate is typed on
		// YueKaPlateNumberInputActivity, which opens when this field is clicked.
		et_chepai.setInputType(InputType.TYPE_NULL);
		tv_daoqiriqi = (TextView) findViewById(R.id.tv_daoqiriqi);

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. The layout_* cases can only fire after ShowDialog has bound those
		// rows, and they use the img_*_select views that ShowDialog looked up.
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		case R.id.tv_1geyue:// 一个月
			// Resets all four tabs to their normal backgrounds before highlighting the chosen one,
			// so only one appears selected.
			SetImageNormal();
			tv_1geyue.setBackgroundResource(R.drawable.button_1geyue_h);
			durationTime = "1";
			payMoney = monPriceValue * 1 + "";
			
			tv_jine.setText(payMoney+" 元");
			break;
		case R.id.tv_3geyue:// 3个月
			SetImageNormal();
			tv_3geyue.setBackgroundResource(R.drawable.button_3geyue_h);
			durationTime = "3";
			// For example, monPriceValue 150.0 gives 450.0 and the label "450.0 元". Only
			// durationTime "3" reaches the server; payMoney is shown but never sent.
			payMoney = monPriceValue * 3 + "";
			tv_jine.setText(payMoney+" 元");
			break;
		case R.id.tv_6geyue:// 6个月
			SetImageNormal();
			tv_6geyue.setBackgroundResource(R.drawable.button_6geyue_h);
			durationTime = "6";
			payMoney = monPriceValue * 6 + "";
			tv_jine.setText(payMoney+" 元");
			break;
		case R.id.tv_12geyue:// 12个月
			SetImageNormal();
			tv_12geyue.setBackgroundResource(R.drawable.button_12geyue_h);
			durationTime = "12";
			payMoney = monPriceValue * 12 + "";
			tv_jine.setText(payMoney+" 元");
			break;

		case R.id.et_chepai:// 点击车牌进入输入车牌页面
			// This screen finishes as the input screen opens, so the plate comes back only through
			// a new launch of this activity.
			startActivity(new Intent(YueKaKaiTongActivity.this, YueKaPlateNumberInputActivity.class));
			finish();
			break;
		case R.id.tv_kaitong:

			// Upper-cased here and again for the dialog title, the body and the signature, so all
			// of them see the same text.
			String cheliangstring = et_chepai.getText().toString().toUpperCase();
			System.out.println("___________1____________" + cheliangstring.length());
			if (cheliangstring != "" && cheliangstring != null) {
				if (cheliangstring.length() != 0) {
					System.out.println("___________123456____________" + cheliangstring);
					// Eight characters: a province character plus seven. With "京AD12345", 京 passes
					// the ideograph check and position two goes to the letter check; the remaining
					// Util checks decide the rest.
					if (cheliangstring.length() == 8) {
						plateProvince = cheliangstring.substring(0, 1);
						plateChar1 = cheliangstring.substring(1, 2);
						plateChar2 = cheliangstring.substring(2, 3);
						plateChar3 = cheliangstring.substring(3, 4);
						plateChar4 = cheliangstring.substring(4, 5);
						plateChar5 = cheliangstring.substring(5, 6);
						plateChar6 = cheliangstring.substring(6, 7);
						// With length 8 this is a single character, like every other piece.
						plateChar7 = cheliangstring.substring(7, cheliangstring.length());
						// isShuZi 为true，则是数字
						// isABC为true，则是字母。 isWord 为true，则是字符
						// 第一步，车牌第一位必须是中文

						Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
						// The class covers one character from U+4E00 to U+9FA5, and matches()
						// needs the whole one-character string to fall in it.
						Matcher m = p.matcher(plateProvince);
						if (m.matches()) {

							// Shows the second-position toast when plateChar1 counts as a digit or
							// does not count as a letter. After that the whole plate goes through
							// isHaveIAndO, then every later character must return false from
							// isWord.
							if (!(!Util.isShuZi(plateChar1) && Util.isABC(plateChar1)))
							{
								Toast.makeText(YueKaKaiTongActivity.this, "车牌第二位必须为字母", Toast.LENGTH_SHORT).show();
							} else if (Util.isHaveIAndO(cheliangstring)) {
								Toast.makeText(YueKaKaiTongActivity.this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
							} else if (!(Util.isWord(plateChar1) || Util.isWord(plateChar2) || Util.isWord(plateChar3)
									|| Util.isWord(plateChar4) || Util.isWord(plateChar5) || Util.isWord(plateChar6)
									|| Util.isWord(plateChar7))) {

								// Only the eight-character branch also needs isTrueCarNum; the
								// seven-character branch goes straight to the confirmation.
								if (Util.isTrueCarNum(cheliangstring)) {
									// Dialog only asks for confirmation; the open request is sent
									// from its positive button.
									Dialog();
								} else {
									Toast.makeText(YueKaKaiTongActivity.this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(YueKaKaiTongActivity.this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(YueKaKaiTongActivity.this, "请填写正确的省份", Toast.LENGTH_SHORT).show();
						}
					} else if (cheliangstring.length() == 7) {
						plateProvince = cheliangstring.substring(0, 1);
						plateChar1 = cheliangstring.substring(1, 2);
						plateChar2 = cheliangstring.substring(2, 3);
						plateChar3 = cheliangstring.substring(3, 4);
						plateChar4 = cheliangstring.substring(4, 5);
						plateChar5 = cheliangstring.substring(5, 6);
						plateChar6 = cheliangstring.substring(6, cheliangstring.length());
						// isShuZi 为true，则是数字
						// isABC为true，则是字母。 isWord 为true，则是字符
						// 第一步，车牌第一位必须是中文

						Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
						Matcher m = p.matcher(plateProvince);
						if (m.matches()) {
							if (!(!Util.isShuZi(plateChar1) && Util.isABC(plateChar1)))
							{
								Toast.makeText(YueKaKaiTongActivity.this, "车牌第二位必须为字母", Toast.LENGTH_SHORT).show();
							} else if (Util.isHaveIAndO(cheliangstring)) {
								Toast.makeText(YueKaKaiTongActivity.this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
							} else if (!(Util.isWord(plateChar1) || Util.isWord(plateChar2) || Util.isWord(plateChar3)
									|| Util.isWord(plateChar4) || Util.isWord(plateChar5) || Util.isWord(plateChar6))) {

								Dialog();

							} else {
								Toast.makeText(YueKaKaiTongActivity.this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(YueKaKaiTongActivity.this, "请填写正确的省份", Toast.LENGTH_SHORT).show();
						}
					} else {
						// Plates of any other length are rejected here.
						Toast.makeText(YueKaKaiTongActivity.this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
					}

				} else {
					// Blank plate: the button turns grey and stops taking clicks until
					// afterTextChanged enables it again.
					tv_kaitong.setClickable(false);
					tv_kaitong.setBackgroundResource(R.drawable.button_huxing_gary);
				}
			} else {
				tv_kaitong.setClickable(false);
				tv_kaitong.setBackgroundResource(R.drawable.button_huxing_gary);
			}
			break;

		// Payment sheet rows: each sets one method flag and ticks its own image; the sheet's
		// confirm button reads the flags.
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
	 * Posts the open request for the current plate, park and duration. On "000" it stores the
	 * returned orderId in the field and in the data preferences, then shows the payment sheet.
	 * newCar is always "1" and both sub-plate fields are sent empty.
	 */
	private void HttpRequest() {
		if ("".equals((et_chepai.getText().toString()).toUpperCase())) {
			Toast.makeText(this, "请输入您的车牌", Toast.LENGTH_SHORT).show();
		} else {
			ShowLoadingDialog(this, "");
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			token = (String) SPUtils.get(this, "token", "");
			RequestParams params = new RequestParams();
			params.addBodyParameter("durationTime", durationTime);
			params.addBodyParameter("newCar", "1");
			params.addBodyParameter("parkId", parkId);
			params.addBodyParameter("plateNumber", et_chepai.getText().toString().toUpperCase());
			params.addBodyParameter("subPlateNumOne", "");
			params.addBodyParameter("subPlateNumTwo", "");
			params.addBodyParameter("time", time);
			params.addBodyParameter("token", token);
			// The empty sub-plate values still appear as "&subPlateNumOne=&subPlateNumTwo=", so
			// the signed text covers every body key in ascending order.
			sign = SignUtils.sign("durationTime=" + durationTime + "&newCar=1" + "&parkId=" + parkId
					+ "&plateNumber=" + et_chepai.getText().toString().toUpperCase() + "&subPlateNumOne="
					+ "&subPlateNumTwo=" + "&time=" + time + "&token=" + token, private_key);
			params.addBodyParameter("sign", sign);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.parkservice.example/elife/do/monthcard/open.do", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					CancelLoadingDialog(YueKaKaiTongActivity.this, "");
					Toast.makeText(YueKaKaiTongActivity.this, "支付失败" + msg, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					CancelLoadingDialog(YueKaKaiTongActivity.this, "");
					Gson gson = new Gson();
					Kaitongyueka mKaitongyueka = gson.fromJson(responseInfo.result, Kaitongyueka.class);
					if (mKaitongyueka != null && !"".equals(mKaitongyueka)) {
						if ("000".equals(mKaitongyueka.getIsok())) {
							// Every later payment call sends this orderId, whether Alipay, balance
							// or WeChat.
							orderId = mKaitongyueka.getData().getOrderId();
							SharedPreferences.Editor editor = pref.edit();
							editor.putString("orderId", orderId);
							editor.commit();
							// The sheet opens only here, after orderId is set, so its confirm
							// button cannot run before an order exists.
							ShowDialog();
						} else {
							Toast.makeText(YueKaKaiTongActivity.this, mKaitongyueka.getMessage().toString(),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(YueKaKaiTongActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
					}

				}
			});
		}
	}

	private void SetImageNormal() {
		tv_1geyue.setBackgroundResource(R.drawable.button_1geyue_n);
		tv_3geyue.setBackgroundResource(R.drawable.button_3geyue_n);
		tv_6geyue.setBackgroundResource(R.drawable.button_6geyue_n);
		tv_12geyue.setBackgroundResource(R.drawable.button_12geyue_n);

	}

	/**
	 * Builds a bottom sheet that back and outside touches cannot dismiss. The three method rows
	 * reuse this activity's onClick, while confirm and back get their own listeners. It shows
	 * parkName and the payMoney current at the time it opens, so the amount reflects the duration
	 * chosen before opening.
	 */
	private void ShowDialog() {
		final AlertDialog alertdialog = new AlertDialog.Builder(this).create();
		alertdialog.setCancelable(false);
		// The custom layout is set after show(), because AlertDialog installs its own content when
		// first shown and would otherwise replace it.
		alertdialog.show();
		Window window = alertdialog.getWindow();
		window.setContentView(R.layout.activity_yuekaxufei_item);
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);

		layout_weixin = (RelativeLayout) window.findViewById(R.id.layout_weixin);
		layout_weixin.setOnClickListener(this);
		layout_alipay = (RelativeLayout) window.findViewById(R.id.layout_alipay);
		layout_alipay.setOnClickListener(this);
		layout_yue = (RelativeLayout) window.findViewById(R.id.layout_yue);
		layout_yue.setOnClickListener(this);

		img_weixin_select = (ImageView) window.findViewById(R.id.img_weixin_select);
		img_alipay_select = (ImageView) window.findViewById(R.id.img_alipay_select);
		img_yue_select = (ImageView) window.findViewById(R.id.img_yue_select);

		TextView tv_queren = (TextView) window.findViewById(R.id.tv_queren);
		LinearLayout lin_back1 = (LinearLayout) window.findViewById(R.id.lin_back);

		TextView tv_tc = (TextView) window.findViewById(R.id.tv_tingchechang);
		TextView tv_feiyong = (TextView) window.findViewById(R.id.tv_tingchefeiyong);
		tv_tc.setText(parkName);
		tv_feiyong.setText(payMoney);

		tv_queren.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only one branch runs, checked in the order Alipay, balance, WeChat. Each one
				// that starts a payment resets the choice to balance and closes the sheet.
				if (isAlipay) {
					AlipayHttpRequest();
					isyue = true;
					isWeiXin = false;
					isAlipay = false;
					alertdialog.cancel();
				} else if (isyue) {
					YuEHttpRequest();
					isyue = true;
					isWeiXin = false;
					isAlipay = false;
					alertdialog.cancel();
				} else if (isWeiXin) {
					// Without the WeChat app the sheet stays open and the WeChat choice is kept,
					// so another method can be picked.
					if (api.isWXAppInstalled()) {

						WeiXinXiaDan();
						isWeiXin = false;
						isAlipay = false;
						isyue = true;
						alertdialog.cancel();
					} else {
						Toast.makeText(YueKaKaiTongActivity.this, "您还没有安装微信!", Toast.LENGTH_SHORT).show();
					}

				}

			}
		});
		// Closing the sheet resets the choice to balance; the order created by the open request
		// stays in orderId.
		lin_back1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isyue = true;
				isWeiXin = false;
				isAlipay = false;
				alertdialog.cancel();

			}
		});
	}

	/**
	 * Both parameters are ignored. The static dialog from onCreate is shown full screen and cannot
	 * be cancelled by the user, so each request callback has to cancel it.
	 */
	public static void ShowLoadingDialog(Context context, String string) {
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_dialog);
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(Gravity.CENTER);
		System.out.println("_______ShowLoadingDialog______________");
	}

	/**
	 * Counterpart of ShowLoadingDialog, called from the request callbacks; both parameters are
	 * ignored.
	 */
	public static void CancelLoadingDialog(Context context, String string) {
		dialog.cancel();
	}

	/**
	 * Confirmation for the entered plate. Only the positive button calls HttpRequest; the negative
	 * one just closes.
	 */
	protected void Dialog() {
		// The second argument selects the dialog theme.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage("开通月租车后将立即生效");
		builder.setTitle("你确定要为 " + et_chepai.getText().toString().toUpperCase() + " 开通月租车？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				HttpRequest();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Asks the Alipay order endpoint for an order string for orderId and hands it to StartZFB. The
	 * codes "112" and "113" take the logout path instead.
	 */
	private void AlipayHttpRequest() {
		if(Util.isNetworkUnavailable(this)){
			Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
		} else {
			ShowLoadingDialog(this, "");
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			token = (String) SPUtils.get(this, "token", "");
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", token);
			params.addBodyParameter("orderId", orderId);
			params.addBodyParameter("time", time);
			// Signed fields in ascending key order, matching the body: orderId, time, token.
			sign = SignUtils.sign("orderId=" + orderId + "&time=" + time + "&token=" + token, private_key);
			params.addBodyParameter("sign", sign);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.parkservice.example/elifealipay/do/tran/zfb/monthcard.do", params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					CancelLoadingDialog(YueKaKaiTongActivity.this, "");
					Toast.makeText(YueKaKaiTongActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					CancelLoadingDialog(YueKaKaiTongActivity.this, "");
					Gson gson = new Gson();
					Jiaofei mJiaofei = gson.fromJson(responseInfo.result, Jiaofei.class);
					if (mJiaofei != null && !"".equals(mJiaofei)) {
						if ("000".equals(mJiaofei.getIsok())) {
							System.out.println("_________OrderStr____________" + mJiaofei.getData().getOrderStr());
							StartZFB(mJiaofei.getData().getOrderStr());
						} else if("112".equals(mJiaofei.getIsok()) || "113".equals(mJiaofei.getIsok())){
							Toast.makeText(YueKaKaiTongActivity.this, mJiaofei.getMessage().toString(), Toast.LENGTH_SHORT).show();
							// Logout sequence, also used by the balance, verify and WeChat
							// callbacks: set the Data flags, clear SPUtils, stop push and
							// MyService, then open the login screen. This activity is not
							// finished.
							Data.setIsLoginAgain(true);
							SPUtils.clear(YueKaKaiTongActivity.this);
							Data.setUnlogin(true);
							JPushInterface.stopPush(YueKaKaiTongActivity.this);
							stopService(new Intent(YueKaKaiTongActivity.this, MyService.class));
							Intent intent = new Intent(YueKaKaiTongActivity.this, LoginActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(YueKaKaiTongActivity.this, mJiaofei.getMessage().toString(), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(YueKaKaiTongActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Created during activity construction on the main thread, so it runs there and the worker's
	 * result can touch views and start the next request.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				// msg.obj is the map that payV2 returned on the worker thread.
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String RESULT = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// The raw result string is sent for server verification; the card counts as
					// paid only when YanZhengHttpRequest gets "000".
					YanZhengHttpRequest(RESULT);
				} else {
					Toast.makeText(YueKaKaiTongActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its
	 * map back through mHandler with what set to SDK_PAY_FLAG. The true argument asks the SDK to
	 * show its own loading UI.
	 */
	private void StartZFB(final String orderInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(YueKaKaiTongActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Log.i("msp", result.toString());

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Pays the order from the account balance. On "000" it shows the server's message and closes
	 * this screen, with no success page.
	 */
	private void YuEHttpRequest() {
		if(Util.isNetworkUnavailable(this)){
			Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
		} else {
			ShowLoadingDialog(this, "");
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			token = (String) SPUtils.get(this, "token", "");
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", token);
			params.addBodyParameter("orderId", orderId);
			params.addBodyParameter("time", time);
			// Same signed field set and order as the Alipay request: orderId, time, token.
			sign = SignUtils.sign("orderId=" + orderId + "&time=" + time + "&token=" + token, private_key);
			params.addBodyParameter("sign", sign);
			System.out.println("__________YuEHttpRequest__________https://www.parkservice.example/elife/do/tran/pay/monthcard.doorderId="
					+ orderId + "&time=" + time + "&sign=" + sign);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.parkservice.example/elife/do/tran/pay/monthcard.do", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					CancelLoadingDialog(YueKaKaiTongActivity.this, "");
					Toast.makeText(YueKaKaiTongActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					CancelLoadingDialog(YueKaKaiTongActivity.this, "");
					Gson gson = new Gson();
					AllDate mAllDate = gson.fromJson(responseInfo.result, AllDate.class);
					if (mAllDate != null && !"".equals(mAllDate)) {
						if ("000".equals(mAllDate.getIsok())) {
							Toast.makeText(YueKaKaiTongActivity.this, mAllDate.getMessage().toString(),
									Toast.LENGTH_SHORT).show();
							YueKaKaiTongActivity.this.finish();
						} else if("112".equals(mAllDate.getIsok()) || "113".equals(mAllDate.getIsok())){
							Toast.makeText(YueKaKaiTongActivity.this, mAllDate.getMessage().toString(), Toast.LENGTH_SHORT).show();
							Data.setIsLoginAgain(true);
							SPUtils.clear(YueKaKaiTongActivity.this);
							Data.setUnlogin(true);
							JPushInterface.stopPush(YueKaKaiTongActivity.this);
							stopService(new Intent(YueKaKaiTongActivity.this, MyService.class));
							Intent intent = new Intent(YueKaKaiTongActivity.this, LoginActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(YueKaKaiTongActivity.this, mAllDate.getMessage().toString(),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(YueKaKaiTongActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Sends the Alipay result string for server verification. On "000" it opens SuccessActivity
	 * with the response data and closes this screen.
	 */
	protected void YanZhengHttpRequest(String result) {
		if(Util.isNetworkUnavailable(this)){
			Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
		} else {
			ShowLoadingDialog(this, "");
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			token = (String) SPUtils.get(this, "token", "");
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", token);
			params.addBodyParameter("result", result);
			params.addBodyParameter("time", time);
			sign = SignUtils.sign("result=" + result + "&time=" + time + "&token=" + token, private_key);
			params.addBodyParameter("sign", sign);
			System.out.println("_______支付宝验证____________" + "result=" + result + "&time=" + time);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.parkservice.example/elifealipay/do/pay/check/zfb/monthcard.do", params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					CancelLoadingDialog(YueKaKaiTongActivity.this, "");
					Toast.makeText(YueKaKaiTongActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					CancelLoadingDialog(YueKaKaiTongActivity.this, "");
					Gson gson = new Gson();
					Yanzheng mYanzheng = gson.fromJson(responseInfo.result, Yanzheng.class);
					if (mYanzheng != null && !"".equals(mYanzheng)) {
						if ("000".equals(mYanzheng.getIsok())) {
							Bundle bundle = new Bundle();
							Intent mIntent = new Intent(YueKaKaiTongActivity.this, SuccessActivity.class);
							// getData must be Serializable for putSerializable, and the receiver
							// has to read it under the key "yanzhengdata".
							bundle.putSerializable("yanzhengdata", mYanzheng.getData());
							mIntent.putExtras(bundle);
							startActivity(mIntent);
							finish();
						} else if("112".equals(mYanzheng.getIsok()) || "113".equals(mYanzheng.getIsok())){
							Toast.makeText(YueKaKaiTongActivity.this, mYanzheng.getMessage().toString(), Toast.LENGTH_SHORT).show();
							Data.setIsLoginAgain(true);
							SPUtils.clear(YueKaKaiTongActivity.this);
							Data.setUnlogin(true);
							JPushInterface.stopPush(YueKaKaiTongActivity.this);
							stopService(new Intent(YueKaKaiTongActivity.this, MyService.class));
							Intent intent = new Intent(YueKaKaiTongActivity.this, LoginActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(YueKaKaiTongActivity.this, mYanzheng.getMessage().toString(),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(YueKaKaiTongActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Requests WeChat payment parameters for orderId. On "000" it passes them to StartWeiXin,
	 * which cancels the loading dialog itself, so the success branch does not cancel it here.
	 */
	private void WeiXinXiaDan() {
		if(Util.isNetworkUnavailable(this)){
			Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
		} else {
			ShowLoadingDialog(this, "");
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			token = (String) SPUtils.get(this, "token", "");
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", token);
			params.addBodyParameter("orderId", orderId);
			params.addBodyParameter("time", time);
			sign = SignUtils.sign("orderId=" + orderId + "&time=" + time + "&token=" + token, private_key);
			params.addBodyParameter("sign", sign);
			System.out.println("_______WeiXin_____guding_________"+ "urlhttps://www.parkservice.example/elifewechat/do/tran/wx/monthcard.doorderId="
					+ orderId + "&time=" + time + "&paymentMethod=TC"+"&sign="+sign);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.parkservice.example/elifewechat/do/tran/wx/monthcard.do", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					CancelLoadingDialog(YueKaKaiTongActivity.this, "");
					Toast.makeText(YueKaKaiTongActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Unlike the other callbacks, the loading dialog is cancelled inside each
					// branch instead of first.
					Gson gson = new Gson();
					JiaoFei_WeiXin mJiaofei = gson.fromJson(responseInfo.result, JiaoFei_WeiXin.class);
					System.out.println("__________arg0.result____________" + responseInfo.result + "___mJiaofei_______" + mJiaofei);
					if (mJiaofei != null && !"".equals(mJiaofei)) {
						if ("000".equals(mJiaofei.getIsok())) {
							System.out.println("_________OrderStr____________" + mJiaofei.getData().getPrepayid());
							StartWeiXin(mJiaofei.getData());
						} else if("112".equals(mJiaofei.getIsok()) || "113".equals(mJiaofei.getIsok())){
							Toast.makeText(YueKaKaiTongActivity.this, mJiaofei.getMessage().toString(), Toast.LENGTH_SHORT).show();
							Data.setIsLoginAgain(true);
							SPUtils.clear(YueKaKaiTongActivity.this);
							Data.setUnlogin(true);
							JPushInterface.stopPush(YueKaKaiTongActivity.this);
							stopService(new Intent(YueKaKaiTongActivity.this, MyService.class));
							Intent intent = new Intent(YueKaKaiTongActivity.this, LoginActivity.class);
							startActivity(intent);
							CancelLoadingDialog(YueKaKaiTongActivity.this, "");
						} else {
							CancelLoadingDialog(YueKaKaiTongActivity.this, "");
							Toast.makeText(YueKaKaiTongActivity.this, mJiaofei.getMessage().toString(), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(YueKaKaiTongActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
						CancelLoadingDialog(YueKaKaiTongActivity.this, "");
					}
				}
			});
		}
	}

	/**
	 * Builds a PayReq from five server fields plus the app id and the fixed package value, sends
	 * it to the WeChat app and finishes this activity. If partnerid, prepayid, noncestr, timestamp
	 * or sign is null or empty, it only shows an error.
	 */
	protected void StartWeiXin(JiaoFei_WeiXin_item bean) {
		if (bean.getPartnerid()==null||"".equals(bean.getPartnerid())||bean.getPrepayid()==null||"".equals(bean.getPrepayid())||bean.getNoncestr()==null||"".equals(bean.getNoncestr())||bean.getTimestamp()==null||"".equals(bean.getTimestamp())||bean.getSign()==null||"".equals(bean.getSign())) {
			System.out.println("____________StartWeiXin_____1_____________");
			Toast.makeText(YueKaKaiTongActivity.this, "服务器返回错误,数据解析失败!", Toast.LENGTH_SHORT).show();
		} else {
			System.out.println("___StartWeiXin_____2____"+bean.getPartnerid()+"____"+bean.getPrepayid()+"___"+bean.getNoncestr()+"____"+bean.getTimestamp()+"____"+bean.getSign());
			PayReq req = new PayReq();
			req.appId = "YOUR_WECHAT_APP_ID"; // 微信应用APPID
			req.partnerId = bean.getPartnerid();  // 商户号
			req.prepayId = bean.getPrepayid(); // 预支付订单号
			req.packageValue = "Sign=WXPay";//固定值
			req.nonceStr = bean.getNoncestr(); // 随机字符串
			req.timeStamp = bean.getTimestamp(); // 时间戳
			req.sign = bean.getSign(); // 签名
			// sendReq hands the payment to the WeChat app; no code in this class receives the
			// outcome.
			api.sendReq(req);
			finish();
		}
		// Runs on both paths and closes the loading dialog that WeiXinXiaDan left open.
		CancelLoadingDialog(YueKaKaiTongActivity.this, "");

	}
}
