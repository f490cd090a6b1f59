/*
 * Shows the user's coupons page by page in an XListView, fetching each page with a signed POST
 * request and appending the rows to mycouponList. onCreate starts at page 1. Pull-to-refresh
 * resets the page and the list, and load-more moves to the next page, both after a 500 ms delay on
 * mHandler. A "000" status fills or extends the adapter, while "112" or "113" clears stored data,
 * stops push and MyService, and opens LoginActivity. myHandler is handed to the adapter and shows
 * coupon rule text in a dialog when it gets an ALETRT_FLAG message.
 */
package com.lorraria.epark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lorraria.epark.adapter.MyCouponListAdapter;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.login.LoginActivity;
import com.lorraria.epark.model.MyCouponDataModel;
import com.lorraria.epark.model.MyCouponResModel;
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
import java.util.List;

/**
 * 优惠券列表
 */
public class MyCouponActivity extends Activity implements XListView.IXListViewListener {
	private XListView lv;
	/**
	 * Read once when the activity is constructed and reused to sign every page request.
	 */
	private String private_key = Data.getPrivate_key();
	private String time;
	private String token;
	private String sign;
	private List<MyCouponDataModel> mycouponList;
	private MyCouponResModel myCouponResModel;
	private Handler mHandler;
	/**
	 * Current page as a decimal string; onLoadMore parses it and adds one, so "1" becomes "2".
	 */
	private String index = "1";
	private HashMap<String, Object> map = null;
	private static AlertDialog dialog;
	/**
	 * 0 means the next successful response builds and sets a new adapter; 1 means it only notifies
	 * the existing one.
	 */
	private int Fflag = 0;
	private MyCouponListAdapter listItemAdapter = null;
	/**
	 * Message what value that myHandler turns into a rule dialog.
	 */
	public static final int ALETRT_FLAG = 1;
	private LinearLayout lin_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoupon);
		dialog = new AlertDialog.Builder(this).create();
		initView();
		// Page and list are reset before the first request, so the response appends to an empty
		// list.
		index = "1";
		mycouponList = new ArrayList<MyCouponDataModel>();
		HttpRequest();
	}

	private void initView() {
		lv = (XListView) findViewById(R.id.mycoupon_lv);
		lv.setXListViewListener(this);
		mHandler = new Handler();
		lin_back = (LinearLayout) findViewById(R.id.mycoupon_lin_back);
		lin_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCouponActivity.this.finish();
			}
		});
	}

	/**
	 * 获取优惠券列表请求
	 */
	protected void HttpRequest() {
		if (Util.isNetworkUnavailable(this)) {
			Toast.makeText(MyCouponActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
		} else {
			Util.ShowLoadingDialog(this, "");
			// The timestamp is taken to the second, and the same string goes both into the body
			// and into the signed text, so the two always match.
			SimpleDateFormat    sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
			time=   sDateFormat.format(new Date());    
			token=(String)SPUtils.get(this,"token","");
			// 请求参数
			final RequestParams params = new RequestParams();
	    	params.addBodyParameter("token",token);
			params.addBodyParameter("page",index);
	    	params.addBodyParameter("time",time);
	    	// The signed text joins the parameters in the fixed order page, time, token, for
	    	// example "page=2&time=<time>&token=<token>".
	    	sign = SignUtils.sign("page="+index+"&time="+time+"&token="+token, private_key);
	    	params.addBodyParameter("sign", sign);
	    	HttpUtils http = new HttpUtils();
			String url = "https://www.app-server.example/elife/do/coupons/list.do";
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					Util.CancelLoadingDialog(MyCouponActivity.this, "");
					lv.setVisibility(View.VISIBLE);
					lv.setAdapter(null);
					lv.setPullLoadEnable(false);
					Toast.makeText(MyCouponActivity.this, "网络不给力,请检查您的网络设置",Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Util.CancelLoadingDialog(MyCouponActivity.this, "");
					Gson gson = new Gson();
					myCouponResModel = gson.fromJson(responseInfo.result, MyCouponResModel.class);
					// Gson returns null for an empty body, which ends in the parse-failure toast.
					if (myCouponResModel != null && !"".equals(myCouponResModel)) {
						if ("000".equals(myCouponResModel.getIsok())) {
							List<MyCouponDataModel> data = myCouponResModel.getData();
							if (!"".equals(data) && data != null) {
								if (data.size() > 0) {// 有数据
									// 处理数据和适配器
									for (MyCouponDataModel myCouponDataModel : data) {
										mycouponList.add(myCouponDataModel);
									}
									// With total 25 and 20 rows loaded, load-more stays on; once
									// 25 rows are held it is switched off.
									if (myCouponResModel.getTotal() > mycouponList.size()) {// 还有更多数据，启动上拉加载
										lv.setPullLoadEnable(true);
									} else {
										lv.setPullLoadEnable(false);
									}
									// When the list shows its first row, Fflag drops back to 0 and
									// the next step rebuilds the adapter over the current
									// mycouponList; when it is scrolled down, the existing adapter
									// is notified instead.
									if (lv.getFirstVisiblePosition() == 0) {
										Fflag = lv.getFirstVisiblePosition();
									}
									if (Fflag == 0) {
										Fflag = 1;
										// The adapter gets the token and myHandler in addition to
										// the rows.
										listItemAdapter = new MyCouponListAdapter(mycouponList, MyCouponActivity.this,token,myHandler);
										lv.setAdapter(listItemAdapter);
									} else {
										lv.requestLayout();
										listItemAdapter.notifyDataSetChanged();
									}
								} else {// 无数据
									lv.setPullLoadEnable(false);
									Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
								lv.setPullLoadEnable(false);
							}
						} else if ("112".equals(myCouponResModel.getIsok()) || "113".equals(myCouponResModel.getIsok())) {
							lv.setVisibility(View.VISIBLE);
							lv.setAdapter(null);
							lv.setPullLoadEnable(false);
							Toast.makeText(MyCouponActivity.this,myCouponResModel.getMessage().toString(),Toast.LENGTH_SHORT).show();
							Data.setIsLoginAgain(true);
							SPUtils.clear(MyCouponActivity.this);
							Data.setUnlogin(true);
							JPushInterface.stopPush(MyCouponActivity.this);
							MyCouponActivity.this.stopService(new Intent(MyCouponActivity.this, MyService.class));
							Intent intent = new Intent(MyCouponActivity.this,LoginActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(MyCouponActivity.this,myCouponResModel.getMessage().toString(),Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(MyCouponActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		
	}

	/**
	 * Stops both pull indicators; the callers run it right after HttpRequest starts, not when the
	 * asynchronous response arrives.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		lv.setRefreshTime(Util.getCurrTime());
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Refresh returns to page 1 with a fresh list, so old rows are dropped rather than
				// duplicated.
				index = "1";
				mycouponList = new ArrayList<MyCouponDataModel>();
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
				index = "" + (Integer.valueOf(index) + 1);
				HttpRequest();
				onLoad();
			}
		}, 500);
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread and can
	 * show a dialog.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALETRT_FLAG:
				String str = (String)msg.obj;
				// Null or empty text is shown as is; otherwise each '|' becomes a line break, so
				// "a|b" shows as two lines.
				if(str==null||str.length()==0){
				}else{
					str = str.replace('|', '\n');
				}
				new AlertDialog.Builder(MyCouponActivity.this,AlertDialog.THEME_HOLO_LIGHT).setTitle("使用规则")
				.setMessage(str)
				.setCancelable(true)
				.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
				break;
			}
		};
	};
}
