/*
 * Shows the user's parking records of type "sevendays" in a paged XListView that supports
 * pull-to-refresh and load-more. onCreateView, onRefresh and onLoadMore all call HttpRequest,
 * which sends a signed POST with the current page index. On success, each record becomes a row map
 * that is appended to mapList, and mapList is then bound to a SimpleAdapter. The error codes 112
 * and 113 clear the stored session and open LoginActivity. A static AlertDialog, created in
 * onCreateView, serves as the loading overlay for every request.
 */
package com.lorraria.epark.frament;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorraria.epark.MyService;
import com.lorraria.epark.R;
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

public class SevenDaysFragment extends Fragment implements XListView.IXListViewListener {
	private XListView lv;
	/**
	 * Static so the static Show/CancelLoadingDialog helpers can reach it; it holds the dialog
	 * built by the most recently created view.
	 */
	private static AlertDialog dialog;
	private String sign;
	private String token;
	private String time;
	/**
	 * Page number kept as a decimal string because it is sent and signed as text; it starts at
	 * "1".
	 */
	private String index = "1";
	private Park_Record_Data1 park_Record_Data;
	/**
	 * Rows from every loaded page accumulate here until a refresh replaces the list.
	 */
	private ArrayList<HashMap<String, Object>> mapList;
	private HashMap<String, Object> map = null;
	private SimpleAdapter listItemAdapter = null;
	private String lastResult = "";
	private String private_key = Data.getPrivate_key();
	private Handler mHandler;
	/**
	 * Decides whether the next successful load builds a new adapter (0) or notifies the existing
	 * one (1).
	 */
	private int Fflag = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sevendays, null);


		dialog = new AlertDialog.Builder(getActivity()).create();
		
		lv = (XListView) view.findViewById(R.id.lv);
		lv.setXListViewListener(this);
		mHandler = new Handler();
		// onCreateView can run again on the same fragment instance, so paging restarts at page 1
		// with an empty row list.
		index="1";
		mapList = new ArrayList<HashMap<String, Object>>();
		HttpRequest("sevendays");

		return view;
	}

	public void HttpRequest(String timeType) {
		if (Util.isNetworkUnavailable(getActivity())) {
			Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
					Toast.LENGTH_SHORT).show();
			
			return;
		}
		// The dialog is opened only after the network check passes, and it is cancelled in both
		// callbacks.
		ShowLoadingDialog(getActivity(), "");
		// 对请求参数进行签名
		time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		token = (String) SPUtils.get(getActivity(), "token", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("pageNumber",index);
		params.addBodyParameter("time", time);
		params.addBodyParameter("type", timeType);
		// The signed text lists keys in alphabetical order, e.g. "pageNumber=2&time=2020-01-31
		// 14:05:09&token=abc&type=sevendays", and signs it with private_key.
		sign = SignUtils.sign("pageNumber="+index+"&" + "time=" + time + "&token="
				+ token + "&type=" + timeType, private_key);
		params.addBodyParameter("sign", sign);
		System.out
				.println("________停车记录显示____________"+"pageNumber="+index+"&"+"time=" + time + "&token=***"
						+ "&type=" + timeType + "&sign=" + sign);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.parking.example/elife/do/park/his.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// The response can arrive after the fragment has detached; getActivity()
						// is then null, so the callback stops before touching a Context.
						if (getActivity() == null) {
							return;
						}
						CancelLoadingDialog(getActivity(), "");					
						lv.setVisibility(View.VISIBLE);
						// On failure the adapter is removed and load-more is disabled, but mapList
						// keeps its rows.
						lv.setAdapter(null);
						lv.setPullLoadEnable(false);
						
						Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getActivity() == null) {
							return;
						}
						CancelLoadingDialog(getActivity(), "");
						System.out.println(responseInfo.result);
						// A response whose text equals lastResult is ignored entirely, with no rows
						// added and no message shown.
						if(!responseInfo.result.toString().equalsIgnoreCase(lastResult.toString())){
							Gson gson = new Gson();
							try {
								park_Record_Data = gson.fromJson(responseInfo.result,
										Park_Record_Data1.class);
							} catch (JsonSyntaxException e) {
								park_Record_Data = null;
							}
							System.out
									.println("__________park_Record_Data___isok_________"
											+ (park_Record_Data != null ? park_Record_Data.getIsok() : null));
						
							// A JsonSyntaxException leaves park_Record_Data null, which falls to
							// the "数据解析失败" toast.
							if (park_Record_Data != null && !"".equals(park_Record_Data)) {
								// "000" is the success code; only this branch adds rows.
								if ("000".equals(park_Record_Data.getIsok())) {
									ArrayList<Park_Record_Info1> infos = park_Record_Data.getData();
									if(!"".equals(infos) && infos != null){
										if(infos.size()>0){
									lv.setVisibility(View.VISIBLE);
									for (int i = 0; i < infos.size(); i++) {
										String id = infos.get(i).getId();
										String parkName = infos.get(i).getParkName();
										String parkDate = infos.get(i).getParkDate();
										String enterTime = "驶入"+ infos.get(i).getEnterTime();
										String outTime = infos.get(i).getOutTime();
										// An empty or null exit time shows "尚未驶出" instead of a
										// "驶出" time.
										if (!"".equals(outTime) && outTime != null) {
											 outTime = "驶出"
													+ infos.get(i).getOutTime();
										}else{
											outTime="尚未驶出";
										}
										String carTime = infos.get(i).getCarTime();
										// Duration text is formatted by Util.HourAndMinitus; a
										// missing duration shows a blank.
										if (!"".equals(carTime) && carTime != null) {
											carTime="时长："+ Util.HourAndMinitus(carTime);
										}else{
											carTime=" ";
										}
										String chargeTime = infos.get(i).getChargeTime();
										String status = infos.get(i).getStatus();
										String plateNumber = infos.get(i).getPlateNumber();
										
										String tranAmt = infos.get(i).getTranAmt();
										// A null amount shows a blank; otherwise Util.doubleMoney
										// formats it and "元" is appended.
										if(tranAmt==null){
											tranAmt=" ";
										}else{
											tranAmt = Util.doubleMoney(tranAmt)+"元";
										}
										String tranType = infos.get(i).getTranType();
										// parkDate, chargeTime, status and tranType are stored in
										// the map but are not bound to any view by the adapter
										// below.
										map = new HashMap<String, Object>();
										map.put("id", id);
										map.put("parkName", parkName);
										map.put("parkDate", parkDate);
										map.put("enterTime", enterTime);
										map.put("outTime", outTime);
										map.put("carTime", carTime);
										map.put("chargeTime", chargeTime);
										map.put("status", status);
										map.put("plateNumber", plateNumber);
										map.put("tranAmt", tranAmt);
										map.put("tranType", tranType);
										mapList.add(map);
									}
									// Load-more is enabled only after a page that returned at
									// least one record.
									lv.setPullLoadEnable(true);
									// If the list is scrolled to the top, Fflag is reset to 0 and
									// a new adapter is bound to the current mapList. For example,
									// a refresh while row 0 is visible rebinds to the fresh list,
									// while loading more from row 20 only notifies the old
									// adapter.
									if (lv.getFirstVisiblePosition() == 0) {
										Fflag = lv.getFirstVisiblePosition();
									}
									if (Fflag == 0) {
										Fflag = 1;
										listItemAdapter = new SimpleAdapter(
												getActivity(), mapList,
												R.layout.adapter_parkrecord,
												new String[] { "parkName",
														"enterTime", "outTime",
														"plateNumber", "carTime",
														"tranAmt", "id" }, new int[] {
														R.id.tx_parkname,
														R.id.tx_starttime,
														R.id.tx_endtime,
														R.id.tx_carnumber,
														R.id.tx_time,
														R.id.tx_price1,
														R.id.tx_id});
										lv.setAdapter(listItemAdapter);
									} else {
										lv.requestLayout();
										listItemAdapter.notifyDataSetChanged();
									}
									}else{
										// An empty or missing data list only shows a toast, so
										// rows already loaded stay on screen.
										Toast.makeText(getActivity(),
												"没有数据", Toast.LENGTH_SHORT).show();
									}
									}else{
										Toast.makeText(getActivity(),
												"没有数据", Toast.LENGTH_SHORT).show();
									}
								} else if ("112".equals(park_Record_Data.getIsok())||"113".equals(park_Record_Data.getIsok())) {
									// Codes 112 and 113 end the session: the list is cleared,
									// local preferences are wiped, push and MyService are stopped,
									// and the login screen is opened.
									Toast.makeText(getActivity(),
											park_Record_Data.getMessage()
													.toString(),
											Toast.LENGTH_SHORT).show();
									
									lv.setVisibility(View.VISIBLE);
									lv.setAdapter(null);
									lv.setPullLoadEnable(false);
									Data.setIsLoginAgain(true);
									SPUtils.clear(getActivity());
									Data.setUnlogin(true);
									JPushInterface.stopPush(getActivity());
									getActivity().stopService(
											new Intent(getActivity(),
													MyService.class));
									// Resetting lastResult lets the same response be processed again
									// after logging back in.
									lastResult = "";
									Intent intent = new Intent(getActivity(),
											LoginActivity.class);
									startActivity(intent);

								} else {
									// Any other code only shows the server's message and leaves
									// the list unchanged.
									Toast.makeText(getActivity(),
											park_Record_Data.getMessage()
													.toString(),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								// 数据解析失败
								Toast.makeText(getActivity(), "数据解析失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

	}

	/**
	 * Stops both the refresh and load-more indicators and blanks the refresh time label.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(" ");
	}

	@Override
	public void onRefresh() {
		// The request is posted 500 ms later on the main thread's Handler, which was created in
		// onCreateView.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				index="1";
				// A new list replaces the old one, so only rows from page 1 remain after the
				// response arrives.
				mapList = new ArrayList<HashMap<String, Object>>();
				HttpRequest("sevendays");
				// onLoad runs as soon as the request is sent, so the indicators stop before the
				// response comes back.
				onLoad();
			}
		}, 500);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Parses the string page and increments it, for example "3" becomes "4"; the new
				// page's rows are appended after the existing ones.
				index=Integer.valueOf(index).intValue()+1+"";
				HttpRequest("sevendays");
				onLoad();
			}
		}, 500);
		
	}
	   // 显示加载对话框
		public static void ShowLoadingDialog(Context context, String msg) {
			// Requires onCreateView to have run first, since dialog is assigned only there.
			dialog.setCancelable(false);
			dialog.show();
			Window window = dialog.getWindow();
			// The content view is set after show() because the window's contents are replaced with
			// the loading layout at full screen size.
			window.setContentView(R.layout.activity_dialog);
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(Gravity.CENTER);
			System.out.println("_______ShowLoadingDialog______________");
		}

		// 取消加载对话框
		public static void CancelLoadingDialog(Context context, String msg) {
			// Used by both request callbacks to close the overlay opened by ShowLoadingDialog.
			dialog.cancel();
		
		}

		@Override
		public void onResume() {
			super.onResume();
			
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			
		}

		@Override
		public void onHiddenChanged(boolean hidden) {
			super.onHiddenChanged(hidden);
			// Each time the fragment becomes visible again, the list scrolls back to its first
			// row.
			if (!hidden) {
				if(lv!= null && !"".equals(lv)){
				lv.setSelection(0);}
				System.out.println("_________hidden___1________________"+lv);
			}
		}
	
}
