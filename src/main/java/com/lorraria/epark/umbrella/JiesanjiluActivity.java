/*
 * Shows the signed-in user's umbrella borrowing history as a list with pull-to-refresh and
 * load-more. Each request posts the token, the page and a timestamp to a history endpoint, along
 * with a signature over those three values, and shows a blocking loading dialog while it waits.
 * The JSON reply is parsed with Gson, and each record is flattened into a string map appended to a
 * shared list that backs the adapter. Refresh resets the page to 1 and starts a new list;
 * load-more increments the page. Codes 112 and 113 clear stored preferences, stop push and the
 * background service, and open the login screen.
 */
package com.lorraria.epark.umbrella;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorraria.epark.MyService;
import com.lorraria.epark.R;
import com.lorraria.epark.adapter.JiesanAdapter;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.Queryloanrecord;
import com.lorraria.epark.data.QueryloanrecordModel;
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
 * 借伞记录
 */
public class JiesanjiluActivity extends Activity implements XListView.IXListViewListener{
	
	private LinearLayout lin_back;
	
	
	private XListView lv;
	
	/**
	 * private_key is read once when the activity is constructed, while time, token and sign are
	 * overwritten on every request.
	 */
	private String time ,token , sign, private_key = Data.getPrivate_key();
	
	/**
	 * Kept as a string because it is both sent as a body parameter and concatenated into the
	 * signed text; load-more parses and increments it, so "2" becomes "3".
	 */
	private String index = "1";//默认从第page页开始
	
	private HashMap<String, Object> map = null;
	/**
	 * Collects rows across pages; the adapter is built over this list, so later pages can appear
	 * through notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String , Object>> mapList;
	private Queryloanrecord mQueryloanrecord;
	
	private Handler mHandler;//延时刷新
	
	/**
	 * 加载对话框
	 */
	private static AlertDialog dialog;
	
	/**
	 * 为0时需要重新设置适配器
	 */
	private int Fflag = 0;
	
	/**
	 * ListItemAdapter
	 */
	private JiesanAdapter listItemAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiesanjilu);
		dialog = new AlertDialog.Builder(this).create();
		
		initView();
		
		index = "1";
		mapList = new ArrayList<HashMap<String,Object>>();
		HttpRequest();
		
	}

	private void initView() {
		
		lv = (XListView) findViewById(R.id.lv);
		
		lv.setXListViewListener(this);
		mHandler = new Handler();//延时刷新
		
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		
		lin_back.setOnClickListener(mOnClickListener);
	}

	
	 /** 点击事件  */
	 private View.OnClickListener mOnClickListener = new View.OnClickListener() {
				public void onClick(View v) {
				      switch (v.getId()) {
				      
				      case R.id.lin_back:
				    	  JiesanjiluActivity.this.finish();
				    	  break;
				    	  
				    	 default:
					    	 break;
				      }
				}
	    };
	    
	    
	    
	    
	    /*************************************后台 *****************************************************/
	    protected void HttpRequest() {
			
			
	    	// When offline, only a toast appears: no dialog is shown, no request is sent and the
	    	// list keeps its rows.
	    	if (Util.isNetworkUnavailable(this)) {
				
				Toast.makeText(JiesanjiluActivity.this,"网络不给力,请检查您的网络设置",Toast.LENGTH_SHORT).show();
			
			}else{
				
				 ShowLoadingDialog(this, "");
				
					// The same timestamp string, to the second, is both sent and signed, so the
					// two must come from this one value.
					time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					
					token = (String)SPUtils.get(JiesanjiluActivity.this, "token", "");
					
					RequestParams mRequestParams = new RequestParams();
					mRequestParams.addBodyParameter("token", token);
					mRequestParams.addBodyParameter("page",index);//页码，加载更多时加一
					mRequestParams.addBodyParameter("time", time);//时间
					
					
					 // The signed text must match the body values exactly, with keys in the order
					 // page, time, token; the sign parameter itself is excluded.
					 String params = "page="+ index +"&time=" + time + "&token=" + token;
			
					 sign = SignUtils.sign(params, private_key);// 签名
					 System.out.println("________记录__________time=" + time + "&page" + index);
					 
					mRequestParams.addBodyParameter("sign", sign);
					
					HttpUtils http = new HttpUtils();
					http.send(HttpRequest.HttpMethod.POST, "https://www.umbrella-service.example/elifeumbrella/do/api/borrow/his", mRequestParams, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {

							CancelLoadingDialog(JiesanjiluActivity.this,"");
							
							// A failed request detaches the adapter and disables load-more, which
							// clears rows already shown from earlier pages.
							lv.setVisibility(View.VISIBLE);
							lv.setAdapter(null);
							lv.setPullLoadEnable(false);
							
							Toast.makeText(JiesanjiluActivity.this,"网络不给力,请检查您的网络设置",Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							
							CancelLoadingDialog(JiesanjiluActivity.this,"");
							
							try {
								// Malformed JSON is treated like an empty result and reported
								// below as a parse failure.
								mQueryloanrecord = new Gson().fromJson(responseInfo.result, Queryloanrecord.class);
							} catch (JsonSyntaxException e) {
								mQueryloanrecord = null;
							}
							//data参数解析
							//作用，用户登录成功后，查看手机用户的借伞记录
							if (mQueryloanrecord != null&&!"".equals(mQueryloanrecord)) {
								
								String isok = mQueryloanrecord.getIsok();
								// "000" marks success; any other code falls through to the session
								// check or to showing the server message.
								if ("000".equals(isok)) {
									
									
									
									//局部变量，每次都声明新的
									ArrayList<QueryloanrecordModel> mQueryloanrecordModel = mQueryloanrecord.getData();
									
									
									if(!"".equals(mQueryloanrecordModel)&&mQueryloanrecordModel!=null){//不为空且不为null
										
										if (mQueryloanrecordModel.size()>0) {//有数据
											
											// Each record becomes a map keyed by field name, which
											// is the format JiesanAdapter receives; status is
											// converted with String.valueOf.
											for (int i = 0; i < mQueryloanrecordModel.size(); i++) {
												
												String payDate = mQueryloanrecordModel.get(i).getPayDate();
												String backConfirmDate = mQueryloanrecordModel.get(i).getBackConfirmDate();
												String parkName = mQueryloanrecordModel.get(i).getParkName();
												String deposit = mQueryloanrecordModel.get(i).getDeposit();
												String payMoney = mQueryloanrecordModel.get(i).getPayMoney();
												String status = String.valueOf(mQueryloanrecordModel.get(i).getStatus());
												
												
												map = new HashMap<String, Object>();
												
												map.put("payDate", payDate);
												map.put("backConfirmDate", backConfirmDate);
												map.put("parkName", parkName);
												map.put("deposit", deposit);
												map.put("payMoney", payMoney);
												map.put("status", status);
												
												
												mapList.add(map);
											}
											
											
											// Load-more is turned on after any non-empty page.
											lv.setPullLoadEnable(true);
											
											// When the list is scrolled to the top, Fflag becomes
											// 0 and a new adapter is built over the current
											// mapList. Otherwise the existing adapter is notified.
											// Example: the first page arrives at position 0, so a
											// new adapter is built and Fflag becomes 1; page 2
											// then arrives while the list is scrolled down, so
											// Fflag stays 1 and only notifyDataSetChanged runs.
											if (lv.getFirstVisiblePosition()==0) {
												Fflag = lv.getFirstVisiblePosition();
											}
											
											if (Fflag ==0) {
												
												Fflag = 1;
												listItemAdapter = new JiesanAdapter(JiesanjiluActivity.this,mapList);
												lv.setAdapter(listItemAdapter);
												
											}else {
												lv.requestLayout();
												
												listItemAdapter.notifyDataSetChanged();
											}
											
										}else {
											
											Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
										}
										
									}else {
										
										Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
									}
									
									
								}else if ("112".equals(isok)||"113".equals(isok)) {
									
									// Codes 112 and 113 are handled as an invalid session: the
									// list is emptied before the user is sent to log in again.
									lv.setVisibility(View.VISIBLE);
									lv.setAdapter(null);
									lv.setPullLoadEnable(false);
									
									Toast.makeText(JiesanjiluActivity.this, mQueryloanrecord.getMessage().toString(), Toast.LENGTH_SHORT).show();
									
									Data.setIsLoginAgain(true);
									// Clears every stored preference, including the token read
									// before each request.
									SPUtils.clear(JiesanjiluActivity.this);
									Data.setUnlogin(true);
									JPushInterface.stopPush(JiesanjiluActivity.this);
									stopService(new Intent(JiesanjiluActivity.this, MyService.class));
									Intent intent = new Intent(JiesanjiluActivity.this, LoginActivity.class);
									startActivity(intent);
									
									
								}else {
									
									Toast.makeText(JiesanjiluActivity.this, mQueryloanrecord.getMessage().toString(), Toast.LENGTH_SHORT).show();
								}
								
							}else {
								
								Toast.makeText(JiesanjiluActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
			
			}//网络访问加载结束
			
		}
	    
	    
	    
	    
	    
	    /**
	     * Stops both the refresh and load-more indicators; callers invoke it right after starting
	     * a request, not when the response arrives.
	     */
	    private void onLoad() {
			lv.stopRefresh();
			lv.stopLoadMore();
			lv.setRefreshTime(" ");//刷新时间，这里没有显示时间
		}
	    
		/**
		 * 下拉刷新
		 */
		@Override
		public void onRefresh() {
			// The 500 ms delay lets the pull gesture finish before the reload starts.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					
					index="1";
					// A new list makes the refreshed first page replace the old rows rather than
					// append to them.
					mapList = new ArrayList<HashMap<String,Object>>();
					//吧数据加载到了view里面
					HttpRequest();
					onLoad();
				}
			}, 500);
		}

		
		/**
		 * （加载更多）上拉加载
		 */
		@Override
		public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					// The page advances before the request is sent and is not moved back if that
					// request fails or returns no rows.
					index=(Integer.valueOf(index)+1)+"";
					
					//吧数据加载到了view里面
					HttpRequest();
					onLoad();
				}
			}, 500);
		}
		
		
		/**
		 * 显示加载对话框
		 */
		public static void ShowLoadingDialog(Context context, String message) {
			// The dialog is not cancelable, so only CancelLoadingDialog closes it, from either
			// network callback.
			dialog.setCancelable(false);
			dialog.show();
			Window window = dialog.getWindow();
			
			// Replaces the default dialog contents with the loading layout and stretches the
			// window to the full screen.
			window.setContentView(R.layout.activity_dialog);
			window.setLayout(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(Gravity.CENTER);
			System.out.println("_______ShowLoadingDialog______________");
		}

		/**
		 * Closes the shared dialog; both parameters are ignored.
		 */
		public static void CancelLoadingDialog(Context context, String message) {
			dialog.cancel();
		}
	    
}
