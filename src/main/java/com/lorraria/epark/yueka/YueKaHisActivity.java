/*
 * Shows the user's month-card history: on create it posts a signed request, and each returned
 * record becomes a string-keyed map for YuekaHisAdapter. The request signs the time and token with
 * the key from Data. A shared static loading dialog shows while the request runs and is cancelled
 * in both callbacks. An isok of 000 fills mapList and attaches or refreshes the adapter. An isok
 * of 112 or 113 clears stored data and opens LoginActivity; any other code shows the server
 * message and the empty-state text. Pull-to-refresh and load-more only adjust index and mapList
 * after 500 ms and stop the list's indicators.
 */
package com.lorraria.epark.yueka;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lorraria.epark.MyService;
import com.lorraria.epark.R;
import com.lorraria.epark.adapter.YuekaHisAdapter;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.yueka.YueKaHisInfo;
import com.lorraria.epark.data.yueka.YueKaHisInfoModel;
import com.lorraria.epark.login.LoginActivity;
import com.lorraria.epark.utils.SPUtils;
import com.lorraria.epark.utils.SignUtils;
import com.lorraria.epark.utils.Util;
import com.lorraria.epark.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class YueKaHisActivity extends Activity implements XListView.IXListViewListener{

	private LinearLayout lin_back;
	private XListView lv;
	private ArrayList<HashMap<String, Object>> mapList;
	private Handler mHandler;
	/**
	 * Read once when the activity object is built; SignUtils.sign uses it for this screen's
	 * request.
	 */
	private String private_key=Data.getPrivate_key();
	/**
	 * Static so ShowLoadingDialog and CancelLoadingDialog can reach it without an instance; each
	 * onCreate replaces it with a dialog bound to the newest activity, so those methods act on
	 * that one.
	 */
	private static AlertDialog dialog;
	/**
	 * Counter kept as a decimal string: onRefresh sets it to "0" and onLoadMore adds one, e.g. "1"
	 * becomes "2".
	 */
	private String index="1";
	private String time;
	private String token;
	private String sign;
	private LinearLayout lin_shifouguoqi;
	private TextView tv_tingchechang;
	private TextView tv_youxiaoqi;
	private String parkName;
	private String effectiveDateFrom;
	private String effectiveDateTo;
	private String plateNumber;
	private String parkId;
	private double actualAmt;
	private int status;
	private TextView tv_meiyoushuju;
	private HashMap<String, Object> map=null;
	/**
	 * Set to 1 after the first adapter attach; while it stays non-zero, later successes call
	 * notifyDataSetChanged instead of setAdapter.
	 */
	private int Fflag=0;
	private YuekaHisAdapter listItemAdapter=null;
	private LinearLayout lin_youyueka;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuekahis);
		// Must run before HttpRequest, because ShowLoadingDialog dereferences this static field.
		dialog = new AlertDialog.Builder(this).create();
		
		initView();
		
		/*XListView start*/
		index="1";
		// Rows accumulate here across successful responses; apart from this line only onRefresh
		// replaces the list.
		mapList=new ArrayList<HashMap<String,Object>>();
		/*XListView end*/
		
		HttpRequest();
	}
	
	/**
	 * The toast shows when Util.isNetworkUnavailable returns true, so the request only runs when it
	 * returns false.
	 */
	private void HttpRequest() {
		if (Util.isNetworkUnavailable(this)) {
			Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
		} else {
			ShowLoadingDialog(this, "");
			// The formatted time is stored in a field so that the very same string is both sent
			// and signed below.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate=new Date(System.currentTimeMillis());//获取当前时间
			time=format.format(curDate);
			
			token = (String) SPUtils.get(this,"token", "");
			RequestParams params=new RequestParams();
			params.addBodyParameter("token", token);
			params.addBodyParameter("time", time);
			// The signed string joins the two body values in a fixed order, time then token, so a
			// parameter added above is not covered by the signature unless it is added here too.
			String requestBody="time="+time+"&"+"token="+token;
			sign=SignUtils.sign(requestBody, private_key);
			params.addBodyParameter("sign", sign);
			HttpUtils http=new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "https://api.parking-service.example/elife/do/monthcard/his.do", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					// The dialog was made non-cancelable, so each callback must cancel it first or
					// the screen stays blocked.
					CancelLoadingDialog(YueKaHisActivity.this, "");
					// On failure both the list and the empty-state text are hidden, and pull-up
					// loading is turned off.
					lv.setVisibility(View.GONE);
					tv_meiyoushuju.setVisibility(View.GONE);
					lv.setAdapter(null);
					lv.setPullLoadEnable(false);
					Toast.makeText(YueKaHisActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					CancelLoadingDialog(YueKaHisActivity.this, "");
					String jsonString=responseInfo.result;
					Gson gson=new Gson();
					// Gson returns null for a null or empty body, which the next check turns into
					// a parse-failure toast.
					YueKaHisInfo yuekahisInfo=gson.fromJson(jsonString, YueKaHisInfo.class);
					if (yuekahisInfo==null||"".equals(yuekahisInfo)) {
						Toast.makeText(YueKaHisActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
					} else {
						String isok=yuekahisInfo.getIsok();
						if ("000".equals(isok)) {
							lin_youyueka.setVisibility(View.VISIBLE);
							tv_meiyoushuju.setVisibility(View.GONE);
							
							ArrayList<YueKaHisInfoModel> list=yuekahisInfo.getData();
							// A null data list only toasts and leaves the card layout visible; an
							// empty one reaches the else below and shows the empty-state text.
							if ("".equals(list)||null==list) {
								Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
							} else {
								if (list.size()>0) {
									for (int i = 0; i < list.size(); i++) {
										
										parkName = list.get(i).getParkName();
										effectiveDateFrom = list.get(i).getEffectiveDateFrom();
										effectiveDateTo = list.get(i).getEffectiveDateTo();
										plateNumber = list.get(i).getPlateNumber();
										parkId = list.get(i).getParkId();
										// These fields are overwritten per record, so after the
										// loop they hold the last record's values.
										actualAmt = list.get(i).getActualAmt();
										status = list.get(i).getStatus();
										
										map=new HashMap<String, Object>();
										map.put("parkName", parkName);
										map.put("effectiveDateFrom", effectiveDateFrom);
										map.put("effectiveDateTo", effectiveDateTo);
										map.put("plateNumber", plateNumber);
										map.put("parkId", parkId);
										// actualAmt goes in boxed as a Double, while status is
										// stored as text, e.g. status 2 becomes "2".
										map.put("actualAmt", actualAmt);
										map.put("status", status+"");
										
										mapList.add(map);
									}
									lv.setPullLoadEnable(true);
									// A new adapter is built over the whole accumulated mapList on
									// every success.
									listItemAdapter = new YuekaHisAdapter(YueKaHisActivity.this, mapList);
									
									// Trace: on the first success the list is at its top, so Fflag
									// becomes 0, the next check sets it to 1 and the adapter is
									// attached. A later success with the list scrolled away from
									// the top keeps Fflag at 1 and takes the notify path.
									if (lv.getFirstVisiblePosition()==0) {
										Fflag=lv.getFirstVisiblePosition();
									}
									
									if (Fflag==0) {
										Fflag=1;
										lv.setAdapter(listItemAdapter);
									} else {
										lv.requestLayout();
										listItemAdapter.notifyDataSetChanged();
									}
								} else {
									lin_youyueka.setVisibility(View.GONE);
									tv_meiyoushuju.setVisibility(View.VISIBLE);
								}
								
							}
						} else if("112".equals(isok)||"113".equals(isok)){
							// For 112 or 113, stored preferences are cleared and Data's
							// login-again and unlogin flags are set. Push and MyService are
							// stopped, and LoginActivity opens on top of this activity.
							lv.setVisibility(View.VISIBLE);
							lv.setAdapter(null);
							lv.setPullLoadEnable(false);
							Toast.makeText(YueKaHisActivity.this, yuekahisInfo.getMessage().toString(), Toast.LENGTH_SHORT).show();
							Data.setIsLoginAgain(true);
							SPUtils.clear(getApplicationContext());
							Data.setUnlogin(true);//标志用户还没登陆
							JPushInterface.stopPush(YueKaHisActivity.this);//停止极光推送
							stopService(new Intent(YueKaHisActivity.this,MyService.class));
							Intent intent=new Intent(YueKaHisActivity.this,LoginActivity.class);
							startActivity(intent);
						} else {
							// Any other isok hides the card layout, shows the empty-state text and
							// displays the server message.
							lin_youyueka.setVisibility(View.GONE);
							tv_meiyoushuju.setVisibility(View.VISIBLE);
							Toast.makeText(YueKaHisActivity.this, yuekahisInfo.getMessage().toString(), Toast.LENGTH_SHORT).show();
						}
					}
					
				}
			});
		}
	}
	
	
	private void initView() {
		lv=(XListView)findViewById(R.id.lv);
		lv.setXListViewListener(this);
		// Created on the UI thread, so the delayed runnables in onRefresh and onLoadMore run there
		// and may touch views.
		mHandler=new Handler();
		lin_shifouguoqi=(LinearLayout)findViewById(R.id.lin_shifouguoqi);
		tv_tingchechang=(TextView)findViewById(R.id.tv_tingchechang);
		tv_youxiaoqi=(TextView)findViewById(R.id.tv_youxiaoqi);
		tv_meiyoushuju=(TextView)findViewById(R.id.tv_meiyoushuju);
		lin_youyueka=(LinearLayout)findViewById(R.id.lin_youyueka);
		
		lin_back=(LinearLayout)findViewById(R.id.lin_back);
		lin_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/*XListView start*/
	private void onLoad() {
		// Ends both the header and footer animations, whichever gesture started them.
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(" ");
	}
	@Override
	public void onRefresh() {
		// After 500 ms the counter resets to "0" and mapList is swapped for a new empty list
		// before the indicators stop.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				index="0";
				mapList=new ArrayList<HashMap<String,Object>>();
				onLoad();
			}
		}, 500);
	}
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Parses and increments the counter, e.g. "0" after a refresh becomes "1"; it only
				// ever holds digits, so the parse succeeds.
				index=(Integer.valueOf(index)+1)+"";
				onLoad();
			}
		}, 500);
	}
	/*XListView end*/
	
	public static void ShowLoadingDialog(Context context, String hintString) {

		// Non-cancelable, so back presses do not close it; only CancelLoadingDialog does.
		dialog.setCancelable(false);
		// The window content is replaced after show(), because AlertDialog installs its own layout
		// when first shown and would overwrite one set earlier.
		dialog.show();
		Window window = dialog.getWindow();

		// 关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
		window.setContentView(R.layout.activity_dialog);
		// Fills the whole screen, so the overlay covers the activity while the request runs.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		
		window.setGravity(Gravity.CENTER);
		
		// 设置窗口弹出动画
		window.setWindowAnimations(Gravity.CENTER);

		System.out.println("_______ShowLoadingDialog______________");
	}

	public static void CancelLoadingDialog(Context context, String hintString) {

		// Cancels whichever dialog the latest onCreate stored, whatever context is passed in.
		dialog.cancel();

	}
}
