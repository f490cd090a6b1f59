/*
 * Lists the parks returned by the server's monthcard/parking.do endpoint in a pull-to-refresh
 * XListView. onResume and onRefresh both reset mapList and call HttpRequest, which posts a signed
 * time/token request. HttpRequest turns each returned model into a HashMap row for
 * YueKaAllParkAdapter and switches the screen between the list, the empty-state text and the
 * lin_youyueka panel. Tapping a row opens ShowParkActivity with that row's parkId. Codes
 * "112"/"113" clear the session and open login. A static loading dialog, created in onCreate,
 * covers each request.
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
import com.lorraria.epark.adapter.YueKaAllParkAdapter;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.yueka.YueKaAllInfo;
import com.lorraria.epark.data.yueka.YueKaAllInfoModel;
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

public class YueKaAllParkActivity extends Activity implements XListView.IXListViewListener{
	//下拉刷新的list
	private XListView lv;
	private TextView tv_tingchechang,tv_youxiaoqi;
	private TextView tv_meiyoushuju;
	//是否刷新的标识
	private int Fflag=0;
	private LinearLayout lin_shifouguoqi; 	
	//用于请求网络数据的页数
	private String index = "1";
	//请求 所有停车场月卡
	private String token,time,sign;
	/**
	 * Rows are appended here for each park in a reply, so callers replace this list with a new one
	 * before each full reload to avoid showing earlier rows twice.
	 */
	private ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
	private HashMap<String, Object> map = null;
	private Handler mHandler;
	private YueKaAllParkAdapter listItemAdapter = null;
	private LinearLayout lin_youyueka;
	private String private_key =  Data.getPrivate_key();
	//停车场信息
	private String parkName,parkId;	
	/**
	 * These fields only carry one park's values while its row map is built; after the loop they
	 * hold the last park.
	 */
	private int monFreePark;
	private double monPrice;	
	private static AlertDialog dialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuekaallpark);
		
		dialog = new AlertDialog.Builder(this).create();
		initView();
	}


	private void HttpRequest() {
		//判断是否有网络
		if (Util.isNetworkUnavailable(YueKaAllParkActivity.this)) {
			Toast.makeText(YueKaAllParkActivity.this, "网络不给力,请检查您的网络设置",Toast.LENGTH_SHORT).show();
		} else {
			// Cancelled at the start of both onSuccess and onFailure.
			ShowLoadingDialog(YueKaAllParkActivity.this, "");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			time = sdf.format(new Date());
			token = (String)SPUtils.get(YueKaAllParkActivity.this, "token", "");
			RequestParams params=new RequestParams();			
			params.addBodyParameter("token",token);
			params.addBodyParameter("time",time);
			// Signed text lists time before token, the same values sent as body parameters, e.g.
			// "time=<time>&token=T".
			sign = "time=" + time + "&token=" + token;
			sign = SignUtils.sign(sign,private_key);
			params.addBodyParameter("sign",sign);						
        	
			HttpUtils http=new HttpUtils();
	    	http.send(HttpRequest.HttpMethod.POST,"https://www.epark-service.example/elife/do/monthcard/parking.do",params,new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					CancelLoadingDialog(YueKaAllParkActivity.this, "");
					Gson gson=new Gson();
					YueKaAllInfo mYueKaInfo=gson.fromJson(responseInfo.result, YueKaAllInfo.class);
					// A null parse result, such as from an empty body, ends in the "data parse
					// failed" toast.
					if(mYueKaInfo != null&&!"".equals(mYueKaInfo)){					
						if("000".equals(mYueKaInfo.getIsok())){
							System.out.println("________________查询月卡______成功");	
				        	lin_youyueka.setVisibility(View.VISIBLE);
				        	tv_meiyoushuju.setVisibility(View.GONE); 
							ArrayList<YueKaAllInfoModel> mYueKaAllInfoModel = mYueKaInfo.getData();
							// A reply without a data list shows the "no data" toast and leaves the
							// views as set just above.
							if(!"".equals(mYueKaAllInfoModel)&&mYueKaAllInfoModel!=null){
								if(mYueKaAllInfoModel.size()>0){
									lv.setVisibility(View.VISIBLE);
									for (int i = 0; i < mYueKaAllInfoModel.size(); i++) {
										parkName = mYueKaAllInfoModel.get(i).getParkName();
										parkId = mYueKaAllInfoModel.get(i).getParkId();
										monFreePark = mYueKaAllInfoModel.get(i).getMonFreePark();
										monPrice = mYueKaAllInfoModel.get(i).getMonPrice();										
										map = new HashMap<String, Object>();
										map.put("parkName", parkName);
										map.put("parkId", parkId);
										map.put("monFreePark", monFreePark);
										map.put("monPrice", monPrice);
										mapList.add(map);									
									}
									System.out.println("______________mapList数值________________________"+mapList.size());
									System.out.println("______________mYueKaAllInfoModel数值________________________"+mYueKaAllInfoModel.size());	
						        	lv.setPullLoadEnable(true);
						        	listItemAdapter = new YueKaAllParkAdapter(YueKaAllParkActivity.this, mapList);
									// When the list is scrolled to the top, Fflag drops back to 0
									// and the new adapter is attached; if the first visible row
									// is, say, 3, Fflag keeps its earlier value of 1 and only a
									// relayout and notify happen.
									if(lv.getFirstVisiblePosition()==0){
										Fflag=lv.getFirstVisiblePosition();
									}
									if(Fflag==0){
										Fflag=1;
										lv.setAdapter(listItemAdapter);								
							        }else{
							        	lv.requestLayout();
							            listItemAdapter.notifyDataSetChanged();
							        }
									
									lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent,View view,int position, long id) {
											// The park id comes from the row's tv_parkId text, so
											// the adapter must put parkId into that view;
											// "laiyuan" tells ShowParkActivity which screen opened
											// it.
											TextView tv_parkId = ((TextView) view.findViewById(R.id.tv_parkId));
											Intent i = new Intent(YueKaAllParkActivity.this,
													ShowParkActivity.class);
											// 放入停车场编号
											Bundle bundle = new Bundle();
											bundle.putString("parkId",tv_parkId.getText().toString());
											bundle.putString("laiyuan","YueKaAllParkActivity");
											i.putExtras(bundle);
											startActivity(i);
										}
									});		
									
								}else{
									// An empty reply hides the list only when no rows have been
									// gathered, then shows the empty-state text.
									if (mapList.size() <= 0) {
										lv.setVisibility(View.GONE);
									}	
									lin_youyueka.setVisibility(View.GONE);
									tv_meiyoushuju.setVisibility(View.VISIBLE); 
								}
							}else{
								Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
							}
						}else if("112".equals(mYueKaInfo.getIsok())||"113".equals(mYueKaInfo.getIsok())){
							// Session no longer valid: clear the list, turn off load-more, show
							// the server message, reset login state, stop push and the service,
							// then open login without finishing this screen.
							lv.setVisibility(View.VISIBLE);
							lv.setAdapter(null);
				        	lv.setPullLoadEnable(false);
							Toast.makeText(YueKaAllParkActivity.this, mYueKaInfo.getMessage().toString(), Toast.LENGTH_SHORT).show();
							Data.setIsLoginAgain(true);
							SPUtils.clear(YueKaAllParkActivity.this.getApplicationContext());
							Data.setUnlogin(true);
							
							JPushInterface.stopPush(YueKaAllParkActivity.this);
							//框架清除数据
							stopService(new Intent(YueKaAllParkActivity.this, MyService.class));
							
							Intent intent=new Intent(YueKaAllParkActivity.this, LoginActivity.class);
							startActivity(intent);
						}else{
				        	// Any other server code is shown as the empty state.
				        	lin_youyueka.setVisibility(View.GONE);
				        	tv_meiyoushuju.setVisibility(View.VISIBLE);
				        	lv.setVisibility(View.GONE);
						}
					}else{
						Toast.makeText(YueKaAllParkActivity.this, "数据解析失败",Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {	
					CancelLoadingDialog(YueKaAllParkActivity.this, "");
					// A network failure hides both the list and the empty-state text and turns off
					// load-more.
					lv.setVisibility(View.GONE);
					tv_meiyoushuju.setVisibility(View.GONE);
					lv.setAdapter(null);
		        	lv.setPullLoadEnable(false);
					Toast.makeText(YueKaAllParkActivity.this, "网络不给力,请检查您的网络设置",Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
			
	
	private void initView() {
		lv = (XListView)findViewById(R.id.lv);
		lv.setXListViewListener(this);
		mHandler = new Handler();		
		lin_shifouguoqi = (LinearLayout)findViewById(R.id.lin_shifouguoqi);			
		tv_tingchechang = (TextView)findViewById(R.id.tv_tingchechang);
		tv_youxiaoqi = (TextView)findViewById(R.id.tv_youxiaoqi);			
		tv_meiyoushuju = (TextView) findViewById(R.id.tv_meiyoushuju);
		lin_youyueka = (LinearLayout)findViewById(R.id.lin_youyueka);
	}
	
	/**
	 * Ends both the pull-down and the load-more spinners; it runs right after HttpRequest starts,
	 * before the reply arrives, because the request runs in the background.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(" ");
	}
	
	
	@Override
	public void onRefresh() {
		// The reload starts 500 ms after the pull gesture and runs on the handler made in
		// initView.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//清空listview
				lv.setAdapter(null);		
				index = "0";
				//重新新建实例化对象,这样可以清空之前添加的数据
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
				// Parses the current counter and adds one, e.g. "1" becomes "2", then stops the
				// spinners.
				index = (Integer.valueOf(index) + 1) + "";
				onLoad();
			}
		}, 500);
		
	}
	
	/**
	 * Shows the shared static dialog full-screen with the activity_dialog layout; it cannot be
	 * cancelled, so it stays up until CancelLoadingDialog runs in a response callback.
	 */
	public static void ShowLoadingDialog(Context context,String message) {
    	
    	dialog.setCancelable(false);
    	dialog.show();
		Window window =  dialog.getWindow();
		window.setContentView(R.layout.activity_dialog);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(Gravity.CENTER);
		System.out.println("_______ShowLoadingDialog______________");
	}
	
	public static void CancelLoadingDialog(Context context,String message) {
		dialog.cancel();
	}	
	
	
	@Override
	protected void onResume() {
		// Runs after onCreate and again each time the screen returns, for example from
		// ShowParkActivity, so the list is reloaded from page 1 with an empty mapList every time.
		super.onResume();
		//重新新建实例化对象,这样可以清空之前添加的数据
		index = "1";
		mapList = new ArrayList<HashMap<String, Object>>();
		HttpRequest();
	}
}
