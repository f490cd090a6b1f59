/*
 * Shows the signed-in user's opened monthly parking cards in a pull-to-refresh list. Each onResume
 * and each pull-down refresh starts a new empty row list and calls HttpRequest. HttpRequest signs
 * the current time and stored token, POSTs them, and turns a success reply into one map per card
 * for YueKaYiKaiTongAdapter. Codes 112 and 113 wipe stored preferences, stop push and MyService,
 * and open the login screen; other codes show the empty-data view. A static loading dialog built
 * in onCreate is shown before each request and cancelled in both callbacks.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lorraria.epark.MyService;
import com.lorraria.epark.R;
import com.lorraria.epark.adapter.YueKaYiKaiTongAdapter;
import com.lorraria.epark.car.EditCarActivity;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.YueKaInfo;
import com.lorraria.epark.data.YueKaInfoModel;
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

/**
 * Receives the XListView pull-down and load-more callbacks; initView registers it as the listener.
 */
public class YueKaYiKaiTongActivity extends Activity implements XListView.IXListViewListener{
	private String time;
	private String token;
	private String sign;
	/**
	 * Read once when the activity object is created and used as the key for every request
	 * signature.
	 */
	private String private_key=Data.getPrivate_key();
	/**
	 * Page counter: onResume sets "1", a refresh sets "0" and each load-more adds one, so "1"
	 * becomes "2"; the request body in HttpRequest does not include it.
	 */
	private String index="1";
	private LinearLayout lin_youyueka;
	private TextView tv_meiyoushuju;
	/**
	 * Rows for the adapter, one map per card; onSuccess appends to it, so onResume and onRefresh
	 * replace it with an empty list to keep cards from being listed twice.
	 */
	private ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
	private HashMap<String, Object> map = null;
	private String parkName;
	private String effectiveDateTo;
	private String parkId;
	private int status;
	private int overplusDay;
	private double  monPrice;
	private String  plateNumber;
	private LinearLayout lin_shifouguoqi;
	private TextView tv_tingchechang;
	private TextView tv_youxiaoqi;
	/**
	 * While the list's first visible row is 0 this is reset to 0 and the new adapter is attached;
	 * otherwise, once it is 1, the list only relayouts and the adapter is notified.
	 */
	private int Fflag=0;
    //下拉刷新
	private Handler mHandler;
	private XListView lv;
	private TextView tv_carNum;
	private YueKaYiKaiTongAdapter listItemAdapter =null;
	/**
	 * Static, so ShowLoadingDialog and CancelLoadingDialog share one dialog; each onCreate
	 * replaces it with one bound to the newest activity.
	 */
	private static AlertDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuekayikaitong);
		// Must exist before onResume calls HttpRequest, which shows this dialog.
		dialog=new AlertDialog.Builder(this).create();
	       initView();
	}
	/**
	 * 网络请求
	 */
	private void HttpRequest() {//网络
		// Returns before the dialog is shown, so no loading dialog is left open when offline.
		if(Util.isNetworkUnavailable(this)){
			Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		ShowLoadingDialog(YueKaYiKaiTongActivity.this, "");
		time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// Falls back to an empty string when no token is stored.
		token = (String) SPUtils.get(this, "token", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("time", time);
		// The signed string lists time before token, as "time=<time>&token=<token>"; both values
		// are also sent as their own body parameters next to the signature.
		String mStringToSign = "time=" + time + "&token=" + token;
		sign = SignUtils.sign(mStringToSign, private_key);
		System.out.println("__________________________________time"+time+"sign"+sign);
		params.addBodyParameter("sign", sign);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://server.example/elife/do/monthcard/myrecord.do", params, new RequestCallBack<String>() {	
			@Override
			public void onFailure(HttpException error, String msg) {
				// Hides both the list and the empty-data text, so only the toast reports the
				// failure.
				CancelLoadingDialog(YueKaYiKaiTongActivity.this, "");
				lv.setVisibility(View.GONE);
				tv_meiyoushuju.setVisibility(View.GONE);
				lv.setAdapter(null);
				lv.setPullLoadEnable(false);
				Toast.makeText(YueKaYiKaiTongActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CancelLoadingDialog(YueKaYiKaiTongActivity.this, "");
				// Gson returns null for an empty body, which the next check sends to the
				// parse-failure toast.
				YueKaInfo mYueKaInfo = new Gson().fromJson(responseInfo.result, YueKaInfo.class);
				if (mYueKaInfo != null && !"".equals(mYueKaInfo) ) {
					// "000" is success; "112" and "113" force a new login; any other code falls
					// through to the empty-data view.
					if("000".equals(mYueKaInfo.getIsok())){
						 lin_youyueka.setVisibility(View.VISIBLE);
						 tv_meiyoushuju.setVisibility(View.GONE);
						 ArrayList<YueKaInfoModel> mYueKaInfoModel = mYueKaInfo.getData();
						 // A missing data array only shows a toast and leaves the list as it was.
						 if ("".equals(mYueKaInfoModel) || mYueKaInfoModel == null) {
							   Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
						  }else {
							   if (mYueKaInfoModel.size() > 0) {
								   tv_carNum.setVisibility(View.VISIBLE);
								   lv.setVisibility(View.VISIBLE);
								   // The heading shows only the first card's plate.
								   tv_carNum.setText("当前车牌: "+mYueKaInfoModel.get(0).getPlateNumber());
								   for (int i = 0; i < mYueKaInfoModel.size(); i++) {
									   // These fields are reused for each card in turn, so after
									   // the loop they hold the last card's values.
									   parkName = mYueKaInfoModel.get(i).getParkName();
									   effectiveDateTo = mYueKaInfoModel.get(i).getEffectiveDateTo();
									   parkId=mYueKaInfoModel.get(i).getParkId();
									   status=mYueKaInfoModel.get(i).getStatus();
									   overplusDay=mYueKaInfoModel.get(i).getOverplusDay();
									   monPrice=mYueKaInfoModel.get(i).getMonPrice();
									   plateNumber=mYueKaInfoModel.get(i).getPlateNumber();
							   		   map = new HashMap<String, Object>();
									   map.put("parkName", parkName);
									   map.put("effectiveDateTo", effectiveDateTo);
									   map.put("parkId", parkId);
									   map.put("status", status);
									   // overplusDay is stored as a String (30 becomes "30"),
									   // while status and monPrice stay as boxed numbers.
									   map.put("overplusDay", "" + overplusDay);
									   map.put("monPrice", monPrice);
									   map.put("plateNumber",plateNumber);
									   mapList.add(map);
								   }
								  System.out.println("______________mapList数值________________________"+mapList.size());
								  System.out.println("______________mYueKaInfoModel数值________________________"+mYueKaInfoModel.size());
								   //下拉刷新
								   lv.setPullLoadEnable(true);
								   // A new adapter over the same mapList is created on each
								   // successful reply.
								   listItemAdapter = new YueKaYiKaiTongAdapter(YueKaYiKaiTongActivity.this,mapList);
								    /** 设置list数据*/
								   	if (lv.getFirstVisiblePosition() == 0) {
										Fflag = lv.getFirstVisiblePosition();
									}
									if (Fflag == 0) {
										Fflag = 1;
										lv.setAdapter(listItemAdapter);
									} else {
										lv.requestLayout();
										listItemAdapter.notifyDataSetChanged();
									}
								lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
												// The park id comes from the clicked row's tv_parkId
												// text rather than from mapList.
												TextView tv_ParkId = (TextView) view.findViewById(R.id.tv_parkId);
												Intent intent = new Intent(YueKaYiKaiTongActivity.this,ShowParkActivity.class);
												Bundle bundle=new Bundle();
												bundle.putString("parkId", tv_ParkId.getText().toString());
												// Tells ShowParkActivity which screen opened it.
												bundle.putString("laiyuan", "YueKaYiKaiTongActivity");
												intent.putExtras(bundle);
												startActivity(intent);
				}
	     		}); 
							} else {
								//如果这次数据为空了，就直接设置设置
								if (mapList.size() <= 0) {
									// Rows from an earlier reply stay visible; only an empty
									// mapList hides the list.
									lv.setVisibility(View.GONE);
								}
								tv_meiyoushuju.setVisibility(View.VISIBLE);
								tv_carNum.setVisibility(View.GONE);
							}
						}
									
				}else if("112".equals(mYueKaInfo.getIsok())
						||"113".equals(mYueKaInfo.getIsok())){//用户权限有误
					 lv.setVisibility(View.VISIBLE);
					 lv.setAdapter(null);
					 lv.setPullLoadEnable(false);
					 Toast.makeText(YueKaYiKaiTongActivity.this,mYueKaInfo.getMessage().toString(), Toast.LENGTH_SHORT).show();
					 // Sets the Data flags, clears all stored preferences including the token,
					 // stops push and the service, then opens login.
					 Data.setIsLoginAgain(true);//该页面跳转到登陆页面
					 SPUtils.clear(getApplicationContext());
					 Data.setUnlogin(true);
					 JPushInterface.stopPush(YueKaYiKaiTongActivity.this);
					 stopService(new Intent(YueKaYiKaiTongActivity.this,MyService.class));
					 Intent intent = new Intent(YueKaYiKaiTongActivity.this,LoginActivity.class);
					 startActivity(intent);
				}else { 
					   tv_carNum.setVisibility(View.GONE);
					   lin_youyueka.setVisibility(View.GONE);
					   tv_meiyoushuju.setVisibility(View.VISIBLE);
					   lv.setVisibility(View.GONE);
				}
				} else {
					Toast.makeText(YueKaYiKaiTongActivity.this, "数据解析失败",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	private void initView() {
		//下拉刷新
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		//下拉刷新
		mHandler = new Handler();
		lin_shifouguoqi = (LinearLayout) findViewById(R.id.lin_shifouguoqi);
		tv_tingchechang = (TextView) findViewById(R.id.tv_tingchechang);
		tv_youxiaoqi = (TextView) findViewById(R.id.tv_youxiaoqi);
		tv_meiyoushuju = (TextView) findViewById(R.id.tv_meiyoushuju);
		lin_youyueka = (LinearLayout) findViewById(R.id.lin_youyueka);
		tv_carNum = (TextView) findViewById(R.id.tv_carNum);
		// Tapping the plate heading opens EditCarActivity; onResume reloads the cards on return.
		tv_carNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(YueKaYiKaiTongActivity.this,EditCarActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * 上下拉刷新
	 */
	private void onLoad() {
	    // Ends both the header and footer indicators.
	    lv.stopRefresh();
	    lv.stopLoadMore();
	    lv.setRefreshTime(" ");
	}
	@Override
	public void onRefresh() {
		// Runs 500 ms later on the main thread. The list is cleared first so the reply fills empty
		// rows. onLoad runs as soon as the request is sent, not when the reply arrives.
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	lv.setAdapter(null);
            	index = "0";
            	mapList = new ArrayList<HashMap<String, Object>>();
                HttpRequest();
                onLoad();
            }
        }, 500);
	}
	@Override
	public void onLoadMore() {
		 mHandler.postDelayed(new Runnable() {
             @Override
             public void run() {
                 // Only the counter and the indicator change here, "1" becoming "2"; no request is
                 // sent.
                 index = (Integer.valueOf(index) + 1) + "";
                 onLoad();
             }
         }, 500);
	}
	/**
	 * 显示加载对话框
	 */
	public static void ShowLoadingDialog(Context mactivity, String msg) {
		// Not cancelable, so the back key cannot close it while a request is running.
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow(); 
		// Set after show(), so the custom layout replaces the dialog's default content.
		window.setContentView(R.layout.activity_dialog);//设置弹出框加载的布局
		// Fills the whole screen so the loading layout covers the activity.
		window.setLayout(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.FILL_PARENT);
		window.setGravity(Gravity.CENTER);  
        window.setWindowAnimations(Gravity.CENTER); 
        System.out.println("_______ShowLoadingDialog______________");
	}
	public static void CancelLoadingDialog(Context mactivity, String msg) {
		// Cancels the shared static dialog whatever context is passed.
		dialog.cancel();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads from a fresh list, so changes made on other screens
		// appear.
		index = "1";
		mapList = new ArrayList<HashMap<String, Object>>();
		HttpRequest();
	}
	
}
