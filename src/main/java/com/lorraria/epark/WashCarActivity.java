/*
 * Runs the wash-machine payment screen. The user picks a wash package from a grid of buttons,
 * confirms a plate number, and pays by account balance, Alipay or WeChat Pay. Intent extras fill
 * in the machine, park, plate, package list and coupon fields. Choosing a package sets money,
 * washTime and levelId and recomputes the amount due. Confirming posts a signed order, and the
 * returned orderId and status decide whether the payment sheet opens. The sheet calls one of three
 * signed payment requests, each reusing orderId, money, plateNumber and couponIds. An Alipay
 * result comes back through mHandler for a server check, and a broadcast whose result is "success"
 * closes the screen.
 */
package com.lorraria.epark;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lorraria.epark.data.AllDate;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.PayResult;
import com.lorraria.epark.data.jiaofei.JiaoFei_WeiXin;
import com.lorraria.epark.data.jiaofei.JiaoFei_WeiXin_item;
import com.lorraria.epark.data.jiaofei.Jiaofei;
import com.lorraria.epark.data.yanzheng.Yanzheng;
import com.lorraria.epark.fukuan.SuccessActivity;
import com.lorraria.epark.login.LoginActivity;
import com.lorraria.epark.main.MainActivity;
import com.lorraria.epark.model.WashTypesModel;
import com.lorraria.epark.reponse.WashCarOrderHttpResponse;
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

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WashCarActivity extends Activity {
	
	private LinearLayout washcar_lin_back;
	private TextView tv_wash_park,tv_washing_machine,tv_wash_car_ok;
	private EditText tv_plate_number;
	
	private Button btn_wash_now;
	private TextView tv_pay_wash_machine_id,tv_pay_wash_money,tv_pay_wash_time;
	/**
	 * One Button per washTypes entry, in the same order, so the button at index i stands for
	 * washTypes.get(i); the selection handler in initUi depends on this order.
	 */
	public List<Button> buttonList;
	private Intent intent;
	/**
	 * Taken from the "washMachId" extra; it is shown in the header and in the payment sheet, sent
	 * with the order, and passed on to the plate input screen.
	 */
	private String washMachId;
	//支付方式
	private RelativeLayout layout_weixin,layout_alipay,layout_yue;
	private ImageView img_weixin_select,img_alipay_select,img_yue_select;
	/**
	 * Together with isWeiXin and isAlipay this encodes the chosen payment method. Each handler in
	 * ShowDialog sets exactly one flag to true, and every submit or close resets them to balance.
	 */
	private Boolean isyue = true;
	private Boolean isWeiXin  = false;
	private Boolean isAlipay = false;
	private IWXAPI api;
	private static AlertDialog dialog;
	//优惠劵信息
	private TextView tv_pay_money,tv_pay_money_dis,tv_pay_money_actual;
	private String couponIds;//优惠劵id
	private String couponMoney;//优惠金额
	/**
	 * Set only by setDisAmt: the package price minus the coupon, floored at zero and formatted by
	 * Util.doubleMoney. ShowDialog reads it to decide whether the online payment rows appear.
	 */
	private String actualMoney;//实际支付金额
	/**
	 * Price string of the selected package. The order request sends it as washMoney and the
	 * payment requests send it as tranAmt, next to couponIds.
	 */
	private String money;
	private String washTime;
	private String parkName;
	private GridLayout grid_choose_combo;
	private SharedPreferences pref;
	private List<WashTypesModel> washTypes;
	/**
	 * Shared by all requests. time and token are refreshed at the start of each request, and
	 * orderId is written by a successful order response and then read by the payment requests, so
	 * a payment can only follow an accepted order.
	 */
	private String levelId,time,token,plateNumber,sign,orderId;
	/**
	 * Read once when the activity is constructed; every request passes it to SignUtils.sign.
	 */
	private String private_key = Data.getPrivate_key();
	private WashCarOrderHttpResponse washCarOrderHttpResponse;
	/**
	 * Order status from the server; the runOnUiThread block in SendWashCarOrderHttpRequest
	 * branches on 0, 1 and 2.
	 */
	private int status;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only lives as long as this
	 * activity.
	 */
	private receiver rv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The preferences are used only to store the latest orderId under "orderId".
		pref = getSharedPreferences("data", Context.MODE_PRIVATE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wash_car);
		dialog = new AlertDialog.Builder(WashCarActivity.this).create();
		buttonList = new ArrayList<Button>();
		// The same api instance checks whether WeChat is installed and sends the pay request in
		// StartWeiXin.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		
		// initUi reads the intent and builds the package grid, which also preselects the first
		// package. As a result, money, washTime and levelId are already set before any order can
		// be sent.
		initUi();
		btn_wash_now = (Button) findViewById(R.id.btn_wash_now);
		btn_wash_now.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The field's input type is TYPE_NULL, so its text only comes from the
				// "plateNumber" extra that initUi copied in.
				plateNumber = tv_plate_number.getText().toString();
				// getText().toString() does not return null, so in practice only the empty string
				// reaches this toast.
				if (plateNumber==null||plateNumber.equals("")) {
					Toast.makeText(WashCarActivity.this, "请输入车牌", Toast.LENGTH_LONG).show();
				}else if (isPlateNumber(plateNumber)) {
					
					// Only the positive button sends the order; cancelling just closes the prompt.
					AlertDialog.Builder dialog = new AlertDialog.Builder(WashCarActivity.this, AlertDialog.THEME_HOLO_LIGHT);
					dialog.setMessage("您确定要为 "+plateNumber + " 支付洗车费用？");
					dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SendWashCarOrderHttpRequest();
						}
					});
					dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.create().show();
					
				}else {
					Toast.makeText(WashCarActivity.this, "请输入正确的车牌号码", Toast.LENGTH_LONG).show();					
				}
			}
		});
		// Any broadcast on this action whose "result" extra is "success" finishes the activity;
		// see receiver.
		rv = new receiver();
		IntentFilter iff = new IntentFilter("com.lorraria.epark.umbrella");
		registerReceiver(rv, iff);
		
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate. Both run once per activity instance.
		unregisterReceiver(rv);
		super.onDestroy();
	}
	/**
	 * Posts the wash order. The server's status reply decides what the user sees next.
	 */
	private void SendWashCarOrderHttpRequest() {
		if (Util.isNetworkUnavailable(this)) {
			Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		// Second-resolution timestamp; the same string goes into the body and into the signed
		// text.
		time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// Missing tokens come back as the "" default.
		token=(String) SPUtils.get(this,"token", "");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("plateNumber", plateNumber);
		params.addBodyParameter("time", time);
		params.addBodyParameter("token", token);
		params.addBodyParameter("washMoney", money);
		params.addBodyParameter("washMachId", washMachId);
		params.addBodyParameter("levelId", levelId);
		// The signed text lists the keys in alphabetical order: levelId, plateNumber, time, token,
		// washMachId, washMoney. Its values must match the body parameters, so adding or renaming
		// a parameter means updating both.
		sign=SignUtils.sign("levelId="+levelId+"&plateNumber="+plateNumber+"&time="+time+"&token="+token+"&washMachId="+washMachId+"&washMoney="+money,private_key);
		params.addBodyParameter("sign", sign);
		// Shown only after the network check passes; each callback branch below cancels it.
		Util.ShowLoadingDialog(this,"");
		http.send(HttpMethod.POST, "https://www.carwash.example/elifewash/do/washCar/washOrder.do",
				params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						Util.CancelLoadingDialog(WashCarActivity.this,"");
						Toast.makeText(WashCarActivity.this, "网络不给力,请检查您的网络设置",Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Gson returns null for an empty body, which falls to the parse-failure
						// toast.
						washCarOrderHttpResponse = new Gson().fromJson(responseInfo.result, WashCarOrderHttpResponse.class);
						if (null != washCarOrderHttpResponse
								&& !"".equals(washCarOrderHttpResponse)) {
							// "000" is the only code that moves on to payment; any other code
							// shows the server message.
							if ("000".equals(washCarOrderHttpResponse.getIsok())) {
								// orderId is kept both in the field, for the payment requests, and
								// in preferences.
								orderId = washCarOrderHttpResponse.getData().getOrderId();
								status = washCarOrderHttpResponse.getData().getStatus();
								Editor editor = pref.edit();
								editor.putString("orderId", orderId);
								editor.commit();
								Util.CancelLoadingDialog(WashCarActivity.this,"");
								// status 0 opens the payment sheet. Status 1 shows a notice whose
								// button opens MainActivity without finishing this screen. Status
								// 2 warns the user, but "继续" still opens the sheet. Any other
								// value shows nothing more.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										if (status==0) {
											ShowDialog();
										}else if (status==1) {
											AlertDialog.Builder dialog = new AlertDialog.Builder(WashCarActivity.this, AlertDialog.THEME_HOLO_LIGHT);
											dialog.setMessage("该洗车机尚有余额，请使用完再充值。");
											dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													Intent intent = new Intent(WashCarActivity.this, MainActivity.class);
													startActivity(intent);
												}
											});
											dialog.create().show();
										}else if (status==2) {
											AlertDialog.Builder dialog = new AlertDialog.Builder(WashCarActivity.this, AlertDialog.THEME_HOLO_LIGHT);
											dialog.setMessage("洗车机故障,请联系工作人员维修");
											dialog.setPositiveButton("继续", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													ShowDialog();
												}
											});
											dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
											dialog.create().show();
										}										
									}
								});
							} else {
								Util.CancelLoadingDialog(WashCarActivity.this, "");
								Toast.makeText(WashCarActivity.this, washCarOrderHttpResponse.getMessage(), Toast.LENGTH_SHORT).show();
							}
						} else {
							Util.CancelLoadingDialog(WashCarActivity.this, "");
							Toast.makeText(WashCarActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	private boolean isPlateNumber(String plateNumber) {
	    String plate = "[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼]"+ "[A-HJ-NP-Z]{1}(([DF](?![A-Z0-9]*[IO])[0-9]{5})|([0-9]{5}[DF]))|" + "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼]{1}[A-HJ-NP-Z]{1}[A-HJ-NP-Z_0-9]{4}[A-HJ-NP-Z_0-9学]{1}";
	    Pattern p = Pattern.compile(plate, Pattern.CASE_INSENSITIVE);
	    Matcher m = p.matcher(plateNumber);
	    return m.matches();
	}
	/**
	 * Copies the intent extras into fields and wires every view. The washTypes cast is unchecked
	 * and is null when the extra is absent.
	 */
	private void initUi() {
		intent = getIntent();
		washMachId = intent.getStringExtra("washMachId");
		parkName = intent.getStringExtra("parkName");
		plateNumber = intent.getStringExtra("plateNumber");
		washTypes = (List<WashTypesModel>) intent.getSerializableExtra("washTypes");
		couponIds = intent.getStringExtra("couponIds");
		couponMoney = intent.getStringExtra("couponMoney");

		grid_choose_combo = (GridLayout) findViewById(R.id.grid_choose_combo);
		tv_wash_park = (TextView) findViewById(R.id.tv_wash_park);
		if (parkName!=null&&!parkName.equals("")) {			
			tv_wash_park.setText(parkName);
		}
		tv_washing_machine = (TextView) findViewById(R.id.tv_washing_machine);
		if (washMachId!=null&&!washMachId.equals("")) {			
			tv_washing_machine.setText(washMachId);
		}
		tv_plate_number = (EditText) findViewById(R.id.tv_plate_number);
		// TYPE_NULL keeps the soft keyboard away; the plate is edited on WashCarInputActivity
		// instead.
		tv_plate_number.setInputType(InputType.TYPE_NULL);
		if (plateNumber!=null&&!plateNumber.equals("")) {			
			tv_plate_number.setText(plateNumber);
			// Places the cursor after the last character of the prefilled plate.
			tv_plate_number.setSelection(plateNumber.length());			
		}
		// Forwards the machine, park, package and coupon extras but not the plate. This activity
		// stays open underneath.
		tv_plate_number.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WashCarActivity.this, WashCarInputActivity.class);
				intent.putExtra("washMachId", washMachId);
				intent.putExtra("parkName", parkName);
				intent.putExtra("washTypes", (Serializable)washTypes);
				
				intent.putExtra("couponMoney", couponMoney);
				intent.putExtra("couponIds", couponIds);
				startActivity(intent);
			}
		});
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		tv_pay_money_dis = (TextView) findViewById(R.id.tv_pay_money_dis);
		tv_pay_money_actual = (TextView) findViewById(R.id.tv_pay_money_actual);
		
		washcar_lin_back = (LinearLayout) findViewById(R.id.washcar_lin_back);
		// Back opens MainActivity and finishes this screen.
		washcar_lin_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WashCarActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// With a null or empty list no buttons are made, nothing is preselected, and money stays
		// null.
		if (washTypes!=null&&washTypes.size()!=0) {		
			initGridLayout(washTypes.size(), washTypes);
		}
		// Listeners are attached only to the buttons that exist now, so this must run after
		// initGridLayout.
		for (final Button btn : buttonList) {
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					btn.setBackgroundResource(R.drawable.shape);
					btn.setTextColor(Color.WHITE);
					tv_pay_money.setText(btn.getText());					
					// Finds the clicked button's index by identity and copies that package's
					// price, time and level, then recomputes the discount. Every other button gets
					// the unselected background and black text.
					for (int i = 0; i < buttonList.size(); i++) {
						if (buttonList.get(i)==btn) {
							money = washTypes.get(i).getWashMoney();
							washTime = washTypes.get(i).getWashTime();
							levelId = washTypes.get(i).getLevelId();
							tv_pay_money.setText(money+" 元");
							setDisAmt();
						}else {
							buttonList.get(i).setBackgroundResource(R.drawable.blank_btn_shape);
							buttonList.get(i).setTextColor(Color.BLACK);
						}
					}					
				}
			});
		}
		
	}
	/**
	 * Lays the buttons out three per row, full rows first and the remainder after. For example,
	 * typeCount 7 gives rows 0 and 1 with three buttons each (count reaches 6); then col is 1 and
	 * one button goes in row 7/3+1 = 3, column 0. Finally the first package is selected.
	 */
	void initGridLayout(int typeCount,List<WashTypesModel> types){
		final int screenWidth = ((WindowManager)getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();//获取当前屏幕宽度
		int count = 0;
		//每行添加三个按钮
		for (int i = 0 ;i< typeCount/3; i++)
			for (int j = 0 ;j<3 ;j++, count++)
			{	
				//创建一个按钮
				Button button = new Button(this);
				button.setText(types.get(count).getWashTime()+" 分钟");
				// Each button takes a quarter of the screen width; on a 1080 px wide display that
				// is 270 px.
				button.setWidth(screenWidth/4);
				button.setTextSize(14);
				button.setBackgroundResource(R.drawable.blank_btn_shape);
				buttonList.add(button);
				GridLayout.Spec row = GridLayout.spec(i);
				GridLayout.Spec colspec = GridLayout.spec(j);
				GridLayout.LayoutParams params = new GridLayout.LayoutParams(row , colspec);
				params.setGravity(Gravity.LEFT);
				params.leftMargin=10;
				params.rightMargin=10;
				params.topMargin=20;
				grid_choose_combo.addView(button,params);
			}
		int col =  typeCount%3;
		if (col!=0) {
			for (int j = 0 ;j<col ;j++, count++){
				//创建一个按钮
				Button button = new Button(this);
				button.setText(types.get(count).getWashTime()+" 分钟");
				button.setWidth(screenWidth/4);
				button.setBackgroundResource(R.drawable.blank_btn_shape);
				buttonList.add(button);
				GridLayout.Spec row = GridLayout.spec(typeCount/3+1);
				GridLayout.Spec colspec = GridLayout.spec(j);
				GridLayout.LayoutParams params = new GridLayout.LayoutParams(row , colspec);
				params.leftMargin=10;
				params.rightMargin=10;
				params.topMargin=20;
				params.setGravity(Gravity.LEFT);
				grid_choose_combo.addView(button,params);
			}
		}
		// Assumes at least one button exists; the caller guarantees this by checking that the list
		// is not empty.
		Button btn = buttonList.get(0);
		btn.setBackgroundResource(R.drawable.shape);
		btn.setTextColor(Color.WHITE);
		money = types.get(0).getWashMoney();
		washTime = types.get(0).getWashTime();
		levelId = types.get(0).getLevelId();
		tv_pay_money.setText(money+" 元");
		setDisAmt();
	}
	/**
	 * Computes the amount due as price minus coupon. A missing coupon is stored back into the
	 * field as "0". Example: money "15" and coupon "5" give 10.0, and coupon "20" gives -5, which
	 * is floored to zero. A non-numeric string makes Double.valueOf throw NumberFormatException.
	 */
	private void setDisAmt(){
		if (couponMoney==null||"".equals(couponMoney)) {
			couponMoney="0";
		}
		double couponMoney_Double = Double.valueOf(couponMoney);
		double money_Double = Double.valueOf(money);
		double actualMoney_Double = money_Double-couponMoney_Double;
		// The conditional promotes 0 to double, so the floored case yields "0.0" before
		// formatting.
		actualMoney = String.valueOf(actualMoney_Double<0?0:actualMoney_Double);		
		actualMoney = Util.doubleMoney(actualMoney);
		tv_pay_money_dis.setText("-"+Util.doubleMoney(couponMoney)+"元");
		tv_pay_money_actual.setText(actualMoney+"元");
	}
	/**
	 * Builds the bottom payment sheet. It cannot be dismissed by back or an outside tap. Its
	 * layout is set on the window after show(), and every view lookup below goes through that
	 * window.
	 */
	private void ShowDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(WashCarActivity.this).create();
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_pay_wash_car_item);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		//微信支付
		layout_weixin = (RelativeLayout) window.findViewById(R.id.layout_weixin);
		// The image fields used here are assigned further down this method; the handlers only run
		// after the method returns, by which time they are set.
		layout_weixin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isWeiXin = true;
				isAlipay = false;
				isyue = false;
				img_weixin_select.setImageResource(R.drawable.button_selected);
				img_alipay_select.setImageResource(R.drawable.button_select_n);
				img_yue_select.setImageResource(R.drawable.button_select_n);
			}
		});
		//支付宝支付
		layout_alipay = (RelativeLayout) window.findViewById(R.id.layout_alipay);
		layout_alipay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isWeiXin = false;
				isAlipay = true;
				isyue = false;
				img_weixin_select.setImageResource(R.drawable.button_select_n);
				img_alipay_select.setImageResource(R.drawable.button_selected);
				img_yue_select.setImageResource(R.drawable.button_select_n);
			}
		});
		// When the amount due is not above zero, only the balance row stays visible, and isyue
		// already defaults to true.
		if (actualMoney!=null&& !"".equals(actualMoney)&&Double.parseDouble(actualMoney)>0) {
			layout_alipay.setVisibility(View.VISIBLE);
			layout_weixin.setVisibility(View.VISIBLE);
		}else{
			layout_alipay.setVisibility(View.GONE);
			layout_weixin.setVisibility(View.GONE);
		}
		//余额支付
		layout_yue = (RelativeLayout) window.findViewById(R.id.layout_yue);
		layout_yue.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isWeiXin = false;
				isAlipay = false;
				isyue = true;
				img_weixin_select.setImageResource(R.drawable.button_select_n);
				img_alipay_select.setImageResource(R.drawable.button_select_n);
				img_yue_select.setImageResource(R.drawable.button_selected);
			}
		});
		//订单信息
		tv_pay_wash_machine_id = (TextView) window.findViewById(R.id.tv_pay_wash_machine_id);
		tv_pay_wash_machine_id.setText(washMachId);
		tv_pay_wash_money = (TextView) window.findViewById(R.id.tv_pay_wash_money);
		// The sheet shows the discounted actualMoney, while the payment requests send money with
		// couponIds.
		tv_pay_wash_money.setText(actualMoney+" 元");
		tv_pay_wash_time = (TextView) window.findViewById(R.id.tv_pay_wash_time);
		tv_pay_wash_time.setText(washTime+" 分钟");
		//支付按钮
		img_weixin_select = (ImageView) window.findViewById(R.id.img_weixin_select);
		img_alipay_select = (ImageView) window.findViewById(R.id.img_alipay_select);
		img_yue_select = (ImageView) window.findViewById(R.id.img_yue_select);
		tv_wash_car_ok = (TextView) window.findViewById(R.id.tv_wash_car_ok);
		LinearLayout layout = (LinearLayout) window.findViewById(R.id.lin_back);
		tv_wash_car_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disables the confirm text and re-enables it 500 ms later through mRunnable1,
				// which limits repeated taps.
				tv_wash_car_ok.setEnabled(false);
				mHandler.postDelayed(mRunnable1, 500);
				// Checked in the order Alipay, balance, WeChat. After a request starts, the flags
				// go back to balance and the sheet closes. If WeChat is not installed, the sheet
				// stays open with WeChat still selected.
				if (isAlipay) {
					HttpRequest();
					isyue = true;
					isWeiXin = false;
					isAlipay = false;
					dialog.cancel();
				}else if (isyue) {
					YuEHttpRequest();
					isyue = true;
					isWeiXin = false;
					isAlipay = false;
					dialog.cancel();
				}else if (isWeiXin) {
					if (api.isWXAppInstalled()) {
						WeiXinXiaDan();
						isyue = true;
						isWeiXin = false;
						isAlipay = false;
						dialog.cancel();
					}else {
						Toast.makeText(WashCarActivity.this, "您还没有安装微信!", Toast.LENGTH_SHORT).show();					
					}
				}
			}
		});
		// Closing the sheet also resets the choice to the balance default.
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isyue = true;
				isWeiXin = false;
				isAlipay = false;
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Pays from the account balance for the current orderId. On "000" it shows the server message
	 * and finishes; any other code only shows the message.
	 */
	private void YuEHttpRequest() {
		if (Util.isNetworkUnavailable(this)) {
			Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		// Shown after the network check; the first thing onSuccess and onFailure do is cancel it.
		Util.ShowLoadingDialog(this, "");
		time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		token=(String) SPUtils.get(this,"token", "");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("time", time);
		params.addBodyParameter("tranAmt", money);
		params.addBodyParameter("plateNumber", plateNumber);
		String cupon="";
		if (couponIds!=null&&!"".equals(couponIds)) {			
			params.addBodyParameter("couponIds", couponIds);
			cupon = ("couponIds="+couponIds+"&");
		}
		// couponIds leads the signed text only when present. With couponIds "7" the text starts
		// "couponIds=7&orderId=..."; without a coupon it starts "orderId=...". The remaining keys
		// follow in alphabetical order.
		sign=SignUtils.sign(cupon+"orderId="+orderId+"&plateNumber="+plateNumber+"&time="+time+"&token="+token+"&tranAmt="+money,private_key);
		params.addBodyParameter("sign", sign);
		http.send(HttpMethod.POST, "https://www.carwash.example/elifewash/do/tran/balance/washCar.do",params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						Util.CancelLoadingDialog(WashCarActivity.this,"");
						Toast.makeText(WashCarActivity.this, "网络不给力,请检查您的网络设置",Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Util.CancelLoadingDialog(WashCarActivity.this,"");
						AllDate jiaofeidata = new Gson().fromJson(responseInfo.result,AllDate.class);
						if (null != jiaofeidata
								&& !"".equals(jiaofeidata)) {
							if ("000".equals(jiaofeidata.getIsok())) {
								Toast.makeText(WashCarActivity.this, jiaofeidata.getMessage(), Toast.LENGTH_SHORT).show();	
								finish();
							} else {
								Toast.makeText(WashCarActivity.this, jiaofeidata.getMessage(), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(WashCarActivity.this, "数据解析失败",Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	/** 支付宝支付 */
	private static final int SDK_PAY_FLAG = 1;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String result = payResult.getResult();
				// Only the "9000" status goes on to the server check; every other status shows a
				// failure toast.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					YanZhengHttpRequest(result);
				} else {
					Toast.makeText(WashCarActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			btn_wash_now.setEnabled(true);
		}
	};
	/**
	 * Posted with a 500 ms delay by the sheet's confirm handler.
	 */
	Runnable mRunnable1 = new Runnable() {
		@Override
		public void run() {
			tv_wash_car_ok.setEnabled(true);
		}
	};
	/**
	 * Sends the raw SDK result to the server for checking, signed over result, time and token. On
	 * "000" it opens SuccessActivity with the returned data under "yanzhengdata" and finishes.
	 * Codes "112" and "113" end the session instead.
	 */
	protected void YanZhengHttpRequest(String result) {
		if (Util.isNetworkUnavailable(this)) {
			Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		Util.ShowLoadingDialog(this, "");
		time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		token=(String) SPUtils.get(this,"token", "");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("result", result);
		params.addBodyParameter("time", time);
		sign=SignUtils.sign("result="+result+"&time="+time+"&token="+token,private_key);
		params.addBodyParameter("sign", sign);
		// Writes the result and timestamp to standard output.
		System.out.println("_______支付宝验证____________result="+result+"&time="+time);
		http.send(HttpMethod.POST, "https://www.carwash.example/elifealipay/do/pay/zfbCheck.do",
				params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						Util.CancelLoadingDialog(WashCarActivity.this,"");
						Toast.makeText(WashCarActivity.this, "网络不给力,请检查您的网络设置",Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Util.CancelLoadingDialog(WashCarActivity.this,"");
						Yanzheng yanzhengData = new Gson().fromJson(responseInfo.result,Yanzheng.class);
						if (yanzhengData != null && !"".equals(yanzhengData)) {							
							if ("000".equals(yanzhengData.getIsok())) {
								Bundle b = new Bundle();
								Intent intent = new Intent(WashCarActivity.this, SuccessActivity.class);
								b.putSerializable("yanzhengdata", yanzhengData.getData());
								intent.putExtras(b);
								startActivity(intent);
								finish();
							}else if ("112".equals(yanzhengData.getIsok())||"113".equals(yanzhengData.getIsok())) {
								Toast.makeText(WashCarActivity.this, yanzhengData.getMessage().toString(), Toast.LENGTH_SHORT).show();
								// Session teardown: sets the Data flags, clears SPUtils storage
								// (where the token is read from), stops push and MyService, then
								// opens LoginActivity without finishing this screen.
								Data.setIsLoginAgain(true);
								SPUtils.clear(WashCarActivity.this);
								Data.setUnlogin(true);
								JPushInterface.stopPush(WashCarActivity.this);
								stopService(new Intent(WashCarActivity.this, MyService.class));
								Intent it = new Intent(WashCarActivity.this, LoginActivity.class);
								startActivity(it);
						    }else {
						    	Toast.makeText(WashCarActivity.this, yanzhengData.getMessage().toString(), Toast.LENGTH_SHORT).show();
						    }
						}else{
							Toast.makeText(WashCarActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * Requests an Alipay order string for the current orderId. It sends the same parameters, and
	 * uses the same signature layout, as the balance request. On "000" the string goes to
	 * StartZFB; "112" and "113" trigger the same logout steps as the server check.
	 */
	private void HttpRequest() {
		if (Util.isNetworkUnavailable(this)) {
			Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		Util.ShowLoadingDialog(this, "");
		time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		token=(String) SPUtils.get(this,"token", "");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("tranAmt", money);
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("plateNumber", plateNumber);
		params.addBodyParameter("time", time);
		String cupon="";
		if (couponIds!=null&&!"".equals(couponIds)) {			
			params.addBodyParameter("couponIds", couponIds);
			cupon = ("couponIds="+couponIds+"&");
		}
		sign=SignUtils.sign(cupon+"orderId="+orderId+"&plateNumber="+plateNumber+"&time="+time+"&token="+token+"&tranAmt="+money,private_key);
		params.addBodyParameter("sign", sign);
		http.send(HttpMethod.POST, "https://www.carwash.example/elifewash/do/tran/zfb/washCar.do",
				params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						Util.CancelLoadingDialog(WashCarActivity.this,"");
						Toast.makeText(WashCarActivity.this, "网络不给力,请检查您的网络设置",Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Util.CancelLoadingDialog(WashCarActivity.this,"");
						Jiaofei jiaofeidata = new Gson().fromJson(responseInfo.result, Jiaofei.class);
						if (null != jiaofeidata
								&& !"".equals(jiaofeidata)) {
							if ("000".equals(jiaofeidata.getIsok())) {
								// Writes the order string to standard output before starting the
								// payment.
								System.out.println("_________OrderStr____________"+jiaofeidata.getData().getOrderStr());
								StartZFB(jiaofeidata.getData().getOrderStr());
							} 						
							else if ("112".equals(jiaofeidata.getIsok())||"113".equals(jiaofeidata.getIsok())) {
								Toast.makeText(WashCarActivity.this, jiaofeidata.getMessage().toString(), Toast.LENGTH_SHORT).show();
								Data.setIsLoginAgain(true);
								SPUtils.clear(WashCarActivity.this);
								Data.setUnlogin(true);
								JPushInterface.stopPush(WashCarActivity.this);
								stopService(new Intent(WashCarActivity.this, MyService.class));
								Intent intent = new Intent(WashCarActivity.this, LoginActivity.class);
								startActivity(intent);
						   }else {
					    		Toast.makeText(WashCarActivity.this, jiaofeidata.getMessage().toString(), Toast.LENGTH_SHORT).show();
					       }
						} else {
							Toast.makeText(WashCarActivity.this, "数据解析失败",Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	// 支付宝支付，（调起支付页面）
		private void StartZFB(final String orderInfo) {
			// payV2 blocks until the user leaves the payment page, so it runs on a new thread. Its
			// result map reaches the main thread through mHandler under SDK_PAY_FLAG; the true
			// argument lets the SDK show its own loading UI.
			final Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(WashCarActivity.this);
					Map<String, String> result = alipay.payV2(orderInfo, true);
					Log.i("msp", result.toString());
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			new Thread(payRunnable).start();
		}
	//微信下单
		protected void WeiXinXiaDan() {
			// Requests WeChat pay parameters for the current orderId, using the same body and
			// signed text as the Alipay request. On "000" the data goes to StartWeiXin; "112" and
			// "113" log the user out.
			if (Util.isNetworkUnavailable(this)) {
				Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
				return;
			}
			Util.ShowLoadingDialog(this, "");
			time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			token=(String) SPUtils.get(this,"token", "");
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", token);
			params.addBodyParameter("tranAmt", money);
			params.addBodyParameter("orderId", orderId);
			params.addBodyParameter("plateNumber", plateNumber);
			params.addBodyParameter("time", time);
			String cupon="";
			if (couponIds!=null&&!"".equals(couponIds)) {			
				params.addBodyParameter("couponIds", couponIds);
				cupon = ("couponIds="+couponIds+"&");
			}
			sign=SignUtils.sign(cupon+"orderId="+orderId+"&plateNumber="+plateNumber+"&time="+time+"&token="+token+"&tranAmt="+money,private_key);
			params.addBodyParameter("sign", sign);
			http.send(HttpMethod.POST, "https://www.carwash.example/elifewash/do/tran/wx/washCar.do",
					params,new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException e, String s) {
							Util.CancelLoadingDialog(WashCarActivity.this,"");
							Toast.makeText(WashCarActivity.this, "网络不给力,请检查您的网络设置",Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Util.CancelLoadingDialog(WashCarActivity.this,"");
							JiaoFei_WeiXin jiaoFei_WeiXin = new Gson().fromJson(responseInfo.result, JiaoFei_WeiXin.class);
							if (null != jiaoFei_WeiXin
									&& !"".equals(jiaoFei_WeiXin)) {
								if ("000".equals(jiaoFei_WeiXin.getIsok())) {
									StartWeiXin(jiaoFei_WeiXin.getData());
								} 
								else if ("112".equals(jiaoFei_WeiXin.getIsok())||"113".equals(jiaoFei_WeiXin.getIsok())) {
									Toast.makeText(WashCarActivity.this, jiaoFei_WeiXin.getMessage().toString(), Toast.LENGTH_SHORT).show();
									Data.setIsLoginAgain(true);
									SPUtils.clear(WashCarActivity.this);
									Data.setUnlogin(true);
									JPushInterface.stopPush(WashCarActivity.this);
									stopService(new Intent(WashCarActivity.this, MyService.class));
									Intent intent = new Intent(WashCarActivity.this, LoginActivity.class);
									startActivity(intent);
							    }else {
						    		Toast.makeText(WashCarActivity.this, jiaoFei_WeiXin.getMessage().toString(), Toast.LENGTH_SHORT).show();
						        }
							} else {
								Util.CancelLoadingDialog(WashCarActivity.this,"");
								Toast.makeText(WashCarActivity.this, "数据解析失败",Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
		// 微信支付，（调起支付页面）
		protected void StartWeiXin(JiaoFei_WeiXin_item data) {
            // All five server fields must be non-null and non-empty; otherwise it shows a toast
            // and sends nothing. On success, sendReq hands the request to WeChat and this screen
            // finishes; packageValue is always "Sign=WXPay".
            if (data.getPartnerid()==null||"".equals(data.getPartnerid())||data.getPrepayid()==null||""
                    .equals(data.getPrepayid())||data.getNoncestr()==null||"".equals(data.getNoncestr())
                    ||data.getTimestamp()==null||"".equals(data.getTimestamp())||data.getSign()==null||""
                    .equals(data.getSign())) {
                Toast.makeText(WashCarActivity.this, "服务器返回错误,数据解析失败!", Toast.LENGTH_SHORT).show();
            }else {
                PayReq request = new PayReq();
                request.appId = "YOUR_WEIXIN_APP_ID";
                request.partnerId = data.getPartnerid();
                request.prepayId= data.getPrepayid();
                request.packageValue = "Sign=" + "WXPay";
                request.nonceStr= data.getNoncestr();
                request.timeStamp= data.getTimestamp();
                request.sign= data.getSign();
                api.sendReq(request);
                finish();
            }
            // Runs on both branches, so the loading dialog is gone either way.
            Util.CancelLoadingDialog(this,"");
	    }
		/**
		 * Reacts only when the "result" extra equals "success"; any other value or a missing extra
		 * leaves the screen open.
		 */
		public class receiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				String result = intent.getStringExtra("result");
				if ("success".equals(result)) {
					System.out.println("_____result_____"+result);
					finish();					
				}
			}
			
		}
		
}
