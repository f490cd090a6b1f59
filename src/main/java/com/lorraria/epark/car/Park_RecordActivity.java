/*
 * Shows the signed-in user's parking history as a paged, pull-to-refresh list that can be filtered
 * to seven days, one month, three months or all records. A tab click, a pull to refresh or a
 * load-more gesture all end in HttpRequest with a type string. HttpRequest posts a signed form
 * with the token, page number and timestamp, parses the JSON reply with Gson and appends one map
 * per record to mapList, which a SimpleAdapter shows. The calls share index, mapList, the four is*
 * tab flags and Fflag. The static loading dialog is built in onCreate, so ShowLoadingDialog works
 * only after that has run.
 */
package com.lorraria.epark.car;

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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorraria.epark.MyService;
import com.lorraria.epark.R;
import com.lorraria.epark.adapter.ParkRecordAdapter;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.Park_Record_Data1;
import com.lorraria.epark.data.Park_Record_Info1;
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
 * Acts as its own click listener for the tabs and back button, and as the XListView listener for
 * refresh and load-more.
 */
public class Park_RecordActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener {
	private ParkRecordAdapter parkRecordAdapter;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private int rowIndex;
	private String time;
	private LinearLayout layout_park_record;
	private TextView tv_sevenDays, tv_oneMonth, tv_threeMonth, tv_all;
	private XListView lv;
	/**
	 * Page number kept as a string because it goes straight into the form body and the sign text.
	 * It is reset to "1" whenever the period changes or the list refreshes, and raised by one on
	 * load-more.
	 */
	private String index="1";
	/**
	 * Rows gathered across pages of the current period. It is replaced with an empty list each
	 * time index goes back to "1", so older rows are dropped.
	 */
	private ArrayList<HashMap<String,Object>> mapList;
	private String token,sign;
	/**
	 * Static, so every instance shares one dialog. Each onCreate replaces it, and the static show
	 * and cancel methods act on whichever instance created it last.
	 */
	private static AlertDialog dialog = null;
	private int pageindex=1;//页面索引值
	private Boolean isRefresh = false,isFirst=true;
	private String lastResult = "";
	private Handler mHandler;
	private String private_key=Data.getPrivate_key();
	//解析Json数据
	private Park_Record_Data1 park_Record_Data;
	private ArrayList<Park_Record_Info1> park_Record_Infos;

	private HashMap<String, Object> map=null;
	/**
	 * Set to 0 when the list is scrolled to the top, and set to 1 once an adapter has been built.
	 * It decides whether a reply builds a new adapter or only refreshes the existing one.
	 */
	private int Fflag=0;
	private SimpleAdapter listItemAdapter=null;
	private LinearLayout lin_back;

	/**
	 * Only one of these four flags is true after a tab click, because NormalStatus clears them all
	 * first. onRefresh and onLoadMore read them to pick the type string. Seven days is the
	 * default, which matches the first request made in onCreate.
	 */
	private boolean issevenDays=true;
	private boolean isoneMonth=false;
	private boolean isthreeMonth=false;
	private boolean isall=false;
	private String Ftype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_record);
		dialog = new AlertDialog.Builder(this).create();
		tv_sevenDays = (TextView) findViewById(R.id.tv_sevenDays);
		tv_sevenDays.setOnClickListener(this);
		tv_oneMonth = (TextView) findViewById(R.id.tv_oneMonth);
		tv_oneMonth.setOnClickListener(this);
		tv_threeMonth = (TextView) findViewById(R.id.tv_threeMonth);
		tv_threeMonth.setOnClickListener(this);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_all.setOnClickListener(this);
		lin_back=(LinearLayout)findViewById(R.id.lin_back);
		lv=(XListView)findViewById(R.id.lv);
		lv.setXListViewListener(this);
		mHandler = new Handler();
		initOnClickListener();
		index="1";
		mapList=new ArrayList<HashMap<String,Object>>();
		// The first load asks for the seven-day period, page 1, to match the default tab state.
		HttpRequest("sevendays");
	}

	private void initOnClickListener(){
		lin_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lin_back:
				finish();
				break;
			case R.id.tv_sevenDays:
				// Clears every tab's colour and flag before marking this one, so only one flag
				// stays true.
				NormalStatus();
				issevenDays=true;
				tv_sevenDays.setTextColor(getResources().getColor(R.color.main_color));
				// Paging is reset before the request so the new period starts at page 1 and holds
				// none of the previous period's rows.
				index="1";
				mapList=new ArrayList<HashMap<String,Object>>();
				HttpRequest("sevendays");
				break;
			case R.id.tv_oneMonth:
				NormalStatus();
				isoneMonth=true;
				tv_oneMonth.setTextColor(getResources().getColor(R.color.main_color));
				index="1";
				mapList=new ArrayList<HashMap<String,Object>>();
				HttpRequest("onemonth");
				break;
			case R.id.tv_threeMonth:
				NormalStatus();
				isthreeMonth=true;
				tv_threeMonth.setTextColor(getResources().getColor(R.color.main_color));
				index="1";
				mapList=new ArrayList<HashMap<String,Object>>();
				HttpRequest("threemonth");
				break;
			case R.id.tv_all:
				NormalStatus();
				isall=true;
				tv_all.setTextColor(getResources().getColor(R.color.main_color));
				index="1";
				mapList=new ArrayList<HashMap<String,Object>>();
				HttpRequest("all");
				break;
			default:
				break;
		}
	}

	private void NormalStatus(){
		tv_sevenDays.setTextColor(getResources().getColor(R.color.black));
		tv_oneMonth.setTextColor(getResources().getColor(R.color.black));
		tv_threeMonth.setTextColor(getResources().getColor(R.color.black));
		tv_all.setTextColor(getResources().getColor(R.color.black));
		issevenDays=false;
		isoneMonth=false;
		isthreeMonth=false;
		isall=false;
		// The list is detached and hidden here. It is shown again only when a reply has at least
		// one record, so an empty period leaves it hidden and shows only the "no data" toast.
		lv.setAdapter(null);
		lv.setVisibility(View.GONE);
	}

	/**
	 * HttpUtils获取数据
	 */
	public void HttpRequest(String stype) {
		// When offline, no request is sent and no dialog opens; the user sees only a toast.
		if (Util.isNetworkUnavailable(this)) {
			Toast.makeText(Park_RecordActivity.this,
					"网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
		} else {
			ShowLoadingDialog(Park_RecordActivity.this, "");
			// Local time to the second, sent in the form and included in the signed text. The two
			// values must be the same string.
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date());
			// Falls back to an empty token when none is stored.
			token = (String) SPUtils.get(Park_RecordActivity.this, "token","");
			// 设置请求参数
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", token);// token校验
			params.addBodyParameter("pageNumber", index);// 当前页码
			params.addBodyParameter("time", time);// 时间戳
			params.addBodyParameter("type", stype);//查询类型
			// The signed text lists the keys in alphabetical order and uses the same values as the
			// body. For example, page 2 of "all" signs
			// "pageNumber=2&time=<time>&token=<token>&type=all".
			sign = SignUtils.sign("pageNumber=" + index + "&time=" + time+ "&token=" + token+"&type="+stype,
					private_key);
			params.addBodyParameter("sign", sign);// sign校验


			System.out.println("________停车记录显示____________" + "pageNumber=" + index + "&time=" + time+"&type="+stype);
			// 发送请求
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "https://api.parking.example/elife/do/park/his.do", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							// The dialog is closed on failure too, so a network error does not
							// leave the screen blocked.
							CancelLoadingDialog(Park_RecordActivity.this, "");
							Toast.makeText(Park_RecordActivity.this,
									"网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							CancelLoadingDialog(Park_RecordActivity.this, "");
							// 获得请求json
							System.out.println(responseInfo.result);
							// A response whose text matches lastResult is skipped entirely, so no
							// list or toast changes for it; lastResult is reset to an empty string
							// when the session ends.
							if (!responseInfo.result.toString().equalsIgnoreCase(
									lastResult.toString())) {

								try {
									// Malformed JSON is turned into null so that it reaches the
									// "data parse failed" toast below instead of throwing.
									park_Record_Data=new Gson().fromJson(responseInfo.result,Park_Record_Data1.class);
								} catch (JsonSyntaxException e) {
									park_Record_Data=null;
								}
								System.out.println("__________park_Record_Data___isok_________"+(park_Record_Data != null ? park_Record_Data.getIsok() : null));
								if (park_Record_Data != null&& !"".equals(park_Record_Data)) {
									// "000" is the only code that fills the list. 112 and 113
									// force a new login, and any other code shows the server's
									// message.
									if ("000".equals(park_Record_Data.getIsok())) {

										ArrayList<Park_Record_Info1> park_Record_Infos=park_Record_Data.getData();
										if (!"".equals(park_Record_Infos)&& park_Record_Infos != null) {
											if (park_Record_Infos.size() > 0) {
												lv.setVisibility(View.VISIBLE);
												for (int i = 0; i < park_Record_Infos.size(); i++) {
													String id=park_Record_Infos.get(i).getId();//订单id
													String parkName=park_Record_Infos.get(i).getParkName();//停车场名字
													String parkDate=park_Record_Infos.get(i).getParkDate();//停车场时间
													String enterTime=park_Record_Infos.get(i).getEnterTime();//驶入
													enterTime="驶入"+enterTime;
													String outTime=park_Record_Infos.get(i).getOutTime();//出
													// A missing or empty exit time means the car is
													// still parked, so the row says it has not exited
													// yet.
													if(!"".equals(outTime)&&outTime!=null){
														outTime="驶出"+outTime;
													}else{
														outTime="尚未驶出";
													}
													String carTime=park_Record_Infos.get(i).getCarTime();//时长
													if(!"".equals(carTime)&&carTime!=null){
														carTime="时长："+carTime;
													}else{
														// A single space, so the duration field is blank but
														// not null when there is no duration.
														carTime=" ";
													}
													String chargeTime=park_Record_Infos.get(i).getChargeTime();//计费时间
													String status=park_Record_Infos.get(i).getStatus();//状态
													String plateNumber=park_Record_Infos.get(i).getPlateNumber();//车牌号
													String tranAmt=park_Record_Infos.get(i).getTranAmt();//交易价格
													if(tranAmt==null){
														tranAmt=" ";
													}else{
														// Formats the amount with Util.doubleMoney and adds
														// the yuan suffix. A null amount becomes a blank
														// space.
														tranAmt=Util.doubleMoney(tranAmt)+"元";
													}
													String tranType=park_Record_Infos.get(i).getTranType();
													// Only seven keys are bound to views. The other
													// stored values, such as status and charge time,
													// stay in the map but are not shown.
													map=new HashMap<String, Object>();
													map.put("id",id);
													map.put("parkName",parkName);
													map.put("parkDate",parkDate);
													map.put("enterTime",enterTime);
													map.put("outTime",outTime);
													map.put("carTime",carTime);
													map.put("chargeTime",chargeTime);
													map.put("status",status);
													map.put("plateNumber",plateNumber);
													map.put("tranAmt",tranAmt);
													map.put("tranType",tranType);
													mapList.add(map);
												}
												lv.setPullLoadEnable(true);
												// When the list is at the top, Fflag drops to 0 and
												// a fresh adapter is built over the current mapList.
												// Otherwise the existing adapter is only told that
												// its data changed, which keeps the scroll position
												// while a new page is added.
												if(lv.getFirstVisiblePosition()==0){
													Fflag=lv.getFirstVisiblePosition();
												}
												if(Fflag==0){
													Fflag=1;
													//创建适配器
													listItemAdapter = new SimpleAdapter(Park_RecordActivity.this, mapList,//数据来源
															R.layout.adapter_parkrecord,//ListItem的XML实现

															//动态数组与ListItem对应的子项
															new String[]{"parkName","enterTime","outTime","plateNumber","carTime","tranAmt","id"},

															//ListItem的XML文件里面的TextView ID
															new int[]{R.id.tx_parkname,R.id.tx_starttime,R.id.tx_endtime,R.id.tx_carnumber,R.id.tx_time,R.id.tx_price1,R.id.tx_id}
													);
													lv.setAdapter(listItemAdapter);
												}else{
													lv.requestLayout();
													listItemAdapter.notifyDataSetChanged();
												}
											}else{
												// Also reached when load-more asks for a page past
												// the end. The rows already loaded stay in place.
												Toast.makeText(getApplicationContext(),"没有数据",Toast.LENGTH_SHORT).show();
											}
										}else{
											Toast.makeText(getApplicationContext(),"没有数据",Toast.LENGTH_SHORT).show();
										}
									} else if ("112".equals(park_Record_Data.getIsok())
											|| "113".equals(park_Record_Data.getIsok())) {
										Toast.makeText(Park_RecordActivity.this,
												park_Record_Data.getMessage().toString(),
												Toast.LENGTH_SHORT).show();
										// Resets the session: it flags a re-login, wipes the saved
										// preferences including the token, stops the push service
										// and MyService, and then opens the login screen.
										Data.setIsLoginAgain(true);
										SPUtils.clear(getApplicationContext());
										Data.setUnlogin(true);
										JPushInterface.stopPush(Park_RecordActivity.this);
										Park_RecordActivity.this
												.stopService(new Intent(
														Park_RecordActivity.this,
														MyService.class));
										lastResult = "";
										Intent intent = new Intent(
												Park_RecordActivity.this,
												LoginActivity.class);
										startActivity(intent);
									}else {
										Toast.makeText(Park_RecordActivity.this,
												park_Record_Data.getMessage().toString(),
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(Park_RecordActivity.this,
											"数据解析失败", Toast.LENGTH_SHORT).show();
								}

							}
						}

						private void layout_park_record_addview(){
							for (rowIndex = 0; rowIndex < park_Record_Infos.size(); rowIndex++) {
								View view=parkRecordAdapter.getView(rowIndex, null, layout_park_record);
								layout_park_record.addView(view);
							}

						}
					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}




	/**
	 * Stops both the header and footer animations of the XListView. The loading dialog covers the
	 * wait for the reply.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(" ");
	}

	@Override
	public void onRefresh() {
		// Runs 500 ms later on the main thread, through the Handler created in onCreate. onLoad
		// runs right after the request is sent, not when the reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A refresh starts again from page 1 of the current tab, with an empty row list.
				index="1";
				mapList=new ArrayList<HashMap<String,Object>>();
				//刷新--获取最新订单
				if(issevenDays){
					Ftype="sevendays";
				}else if(isoneMonth){
					Ftype="onemonth";
				}else if(isthreeMonth){
					Ftype="threemonth";
				}else if(isall){
					Ftype="all";
				}
				HttpRequest(Ftype);
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Moves to the next page of the current tab, for example "3" to "4". New rows are
				// appended to mapList, not replacing it.
				index=(Integer.valueOf(index)+1)+"";
				if(issevenDays){
					Ftype="sevendays";
				}else if(isoneMonth){
					Ftype="onemonth";
				}else if(isthreeMonth){
					Ftype="threemonth";
				}else if(isall){
					Ftype="all";
				}
				HttpRequest(Ftype);
				onLoad();
			}
		}, 500);
	}
	/**
	 * 显示加载框
	 */
	public static void ShowLoadingDialog(Context context, String msg) {
		// Shows a full-screen dialog the user cannot dismiss. Its content is swapped for
		// activity_dialog after show(), once the dialog window exists. It stays open until
		// CancelLoadingDialog runs in either network callback.
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		// 设置窗口大小
		window.setContentView(R.layout.activity_dialog);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(Gravity.CENTER);
		System.out.println("_______ShowLoadingDialog______________");
	}
	/**
	 * 取消显示加载框
	 */
	public static void CancelLoadingDialog(Context context, String msg) {
		// Closes the shared dialog. It is called from both the success and failure callbacks.
		dialog.cancel();
	}


}
