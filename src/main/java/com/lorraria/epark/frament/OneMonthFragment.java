/*
 * Shows the user's parking records in a pull-to-refresh list, fetched page by page from a signed
 * POST request. onCreateView, onRefresh and onLoadMore all go through HttpRequest with the type
 * "onemonth". They differ only in the page index they set and in whether mapList is replaced
 * first. The success callback parses the JSON with Gson and turns each record into a HashMap row
 * in mapList, which a SimpleAdapter binds to the list. A 112 or 113 status instead logs the user
 * out and opens LoginActivity.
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

public class OneMonthFragment extends Fragment implements XListView.IXListViewListener{
	private Park_Record_Data1 park_Record_Data;
	private XListView lv;
	private Handler mHandler;
	/**
	 * Page number kept as a string because it goes straight into the body and the signed text: "1"
	 * on create and refresh, then "2", "3", … on each load-more.
	 */
	private String index = "1";
	/**
	 * Rows shared by every page: each successful page appends to it, and only onCreateView and
	 * onRefresh start a fresh list.
	 */
	private ArrayList<HashMap<String, Object>> mapList;
	private HashMap<String, Object> map = null;
	private SimpleAdapter listItemAdapter = null;
	private String lastResult = "";
	/**
	 * Static, so ShowLoadingDialog and CancelLoadingDialog can reach it without an instance; each
	 * onCreateView replaces it with a dialog for the current activity, so those methods need
	 * onCreateView to have run first.
	 */
	private static AlertDialog dialog;
	private String token;
	private String time;
	private String sign;
	private String private_key = Data.getPrivate_key();
	/**
	 * 0 means the next successful page builds a new adapter, and 1 means it only notifies the
	 * existing one; it is set back to 0 whenever the list's first visible position is 0.
	 */
	private int Fflag = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_onemonth, null);
		dialog = new AlertDialog.Builder(getActivity()).create();
		lv = (XListView) view.findViewById(R.id.lv);
		lv.setXListViewListener(this);
		mHandler = new Handler();
		index = "1";
		mapList = new ArrayList<HashMap<String, Object>>();
		HttpRequest("onemonth");
		return view;
	}
	
	/**
	 * Sends one page request for the given type using the current index. The result arrives later
	 * in onSuccess or onFailure, after this method has already returned.
	 */
	public void HttpRequest(final String type) {
		if (Util.isNetworkUnavailable(getActivity())) {
			Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT)
					.show();
			// Returns before the loading dialog is shown, so there is nothing to cancel on this
			// path.
			return;
		}

		ShowLoadingDialog(getActivity(), "");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		time = formatter.format(curDate);
		// Falls back to "" when no token is stored, and the request is still sent with it.
		token = (String) SPUtils.get(getActivity(), "token", "");

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("pageNumber", index);
		params.addBodyParameter("time", time);
		params.addBodyParameter("type", type);
		// The signed text lists the same four body values with their keys in alphabetical order,
		// so any parameter added to the body must also be added here in that order.
		String signData = "pageNumber=" + index + "&time=" + time + "&token=" + token
				+ "&type=" + type;
		sign = SignUtils.sign(signData, private_key);
		params.addBodyParameter("sign", sign);
		System.out.println("________停车记录显示____________pageNumber=" + index
				+ "&time=" + time + "&type=" + type);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.parkservice.example/elife/do/park/his.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// getActivity() is null once the fragment is detached, so the callback
						// stops before touching views or showing a toast.
						if (getActivity() == null) {
							return;
						}
						CancelLoadingDialog(getActivity(), "");
						// A failed request leaves the list visible but empty and turns off
						// load-more until a later page succeeds.
						lv.setVisibility(View.VISIBLE);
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
						// A response equal to lastResult, ignoring case, is dropped without any toast
						// or list change.
						if (!responseInfo.result.toString().equalsIgnoreCase(
								lastResult.toString())) {
							Gson gson = new Gson();
							try {
								park_Record_Data = gson.fromJson(responseInfo.result,
										Park_Record_Data1.class);
							} catch (JsonSyntaxException e) {
								park_Record_Data = null;
							}
							if (park_Record_Data== null||"".equals(park_Record_Data)) {
								Toast.makeText(getActivity(), "数据解析失败", Toast.LENGTH_SHORT).show();
							}
							else {
								
								// Only a status of "000" appends rows; every other status except
								// 112 and 113 just shows the server message.
								if ("000".equals(park_Record_Data.getIsok())) {
									 ArrayList<Park_Record_Info1> data = park_Record_Data.getData();
									 if ("".equals(data)||data==null) {
										 Toast.makeText(getActivity(), "没有数据",
												 Toast.LENGTH_SHORT).show();	
									}else {
										if (data.size() > 0) {

											lv.setVisibility(View.VISIBLE);
											for (int i = 0; i < data.size(); i++) {

												String id = data.get(i).getId();
												String parkName = data.get(i)
														.getParkName();
												String parkDate = data.get(i)
														.getParkDate();
												// Each value is formatted into display text here, so
												// the adapter only copies strings into views.
												String enterTime = "驶入"
														+ data.get(i)
																.getEnterTime();

												String rawOutTime = data.get(i)
														.getOutTime();
												String outTime = null;
												// A missing or empty exit time means the car is
												// still parked, shown as a fixed label instead of a
												// time.
												if ("".equals(rawOutTime)||rawOutTime == null) {
													outTime = "尚未驶出";
												} else {
													outTime = "驶出" + rawOutTime;
												}

												String rawCarTime = data.get(i).getCarTime();
												String carTime = null;
												if(!"".equals(rawCarTime)&&rawCarTime!=null){
													carTime = "时长：" + Util.HourAndMinitus(rawCarTime);
												}else {
													carTime= " ";
												}
												
												String chargeTime = data.get(i).getChargeTime();
												
												String status = data.get(i)
														.getStatus();
												String plateNumber = data.get(i)
														.getPlateNumber();
												
												String tranAmount = data.get(i)
														.getTranAmt();
												String tranAmt = null;
												// Only null becomes a blank; an empty string is
												// still passed to Util.doubleMoney.
												if (tranAmount==null) {
													tranAmt =" ";
												}else {
													tranAmt = Util.doubleMoney(tranAmount)+"元";
												}
												
												String tranType = data.get(i)
														.getTranType();
												// A new map per record, because mapList keeps a
												// reference to each one.
												map = new HashMap<String, Object>();
												map.put("id", id);
												map.put("parkName", parkName);
												map.put("parkDate", parkDate);
												map.put("enterTime", enterTime);
												map.put("outTime", outTime);
												map.put("carTime", carTime);
												map.put("chargeTime", chargeTime);
												map.put("status", status);
												map.put("plateNumber",
														plateNumber);
												map.put("tranAmt", tranAmt);
												map.put("tranType", tranType);
												mapList.add(map);
											}
											// Load-more is turned back on after any page that had
											// records, including after an earlier failure turned
											// it off.
											lv.setPullLoadEnable(true);

											// While the list shows its top row, Fflag drops to 0,
											// so a new adapter is built around the current
											// mapList. When scrolled down, the existing adapter is
											// only notified.
											if (lv.getFirstVisiblePosition() == 0) {
												Fflag = lv
														.getFirstVisiblePosition();
											}
											if (Fflag == 0) {
												Fflag = 1;
												// The "id" key is bound to R.id.tx_id; the other six
												// keys each fill one text view of
												// adapter_parkrecord, in matching order.
												listItemAdapter = new SimpleAdapter(
														getActivity(), mapList,
														R.layout.adapter_parkrecord,
														new String[] { "parkName",
																"enterTime",
																"outTime",
																"plateNumber",
																"carTime",
																"tranAmt", "id" },
														new int[] {
																R.id.tx_parkname,
																R.id.tx_starttime,
																R.id.tx_endtime,
																R.id.tx_carnumber,
																R.id.tx_time,
																R.id.tx_price1,
																R.id.tx_id, });
												lv.setAdapter(listItemAdapter);
											} else {
												lv.requestLayout();
												listItemAdapter
														.notifyDataSetChanged();
											}

										} else {
											Toast.makeText(getActivity(),
													"没有数据",
													Toast.LENGTH_SHORT).show();
										}
									}
								}
								else if ("112".equals(park_Record_Data.getIsok())||"113".equals(park_Record_Data.getIsok())) {
									// Clears the list and turns off load-more before the logout
									// sequence below, so no old rows stay visible.
									lv.setVisibility(View.VISIBLE);
									lv.setAdapter(null);
									lv.setPullLoadEnable(false);
									Toast.makeText(getActivity(),
											park_Record_Data.getMessage().toString(),
											Toast.LENGTH_SHORT).show();
									// Logout sequence: clear the stored preferences including the
									// token, stop push and MyService, reset lastResult, then open the
									// login screen.
									Data.setIsLoginAgain(true);
									//退出登录
									SPUtils.clear(getActivity());
									Data.setUnlogin(true);
									JPushInterface.stopPush(getActivity());
									getActivity().stopService(new Intent(getActivity(), MyService.class));
									lastResult="";
									Intent intent = new Intent(getActivity(),
											LoginActivity.class);
									startActivity(intent);
								}
								else {
									Toast.makeText(getActivity(),
											park_Record_Data.getMessage().toString(),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				});
	}

	/**
	 * Called straight after HttpRequest, so the header and footer indicators stop once the request
	 * is sent, not when its response arrives.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(" ");
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The reload waits 500 ms on the handler made in onCreateView, then runs on that handler's
		// thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				index = "1";
				// A new list replaces the old one, so the first page starts empty instead of being
				// appended to previous rows.
				mapList = new ArrayList<HashMap<String, Object>>();
				HttpRequest("onemonth");
				onLoad();
			}
		}, 500);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Parses the current page and adds one, e.g. "2" becomes "3", before requesting
				// again.
				index = (Integer.valueOf(index) + 1) + "";
				HttpRequest("onemonth");
				onLoad();
			}
		}, 500);
	}

	// 加载提示
	public static void ShowLoadingDialog(Context context, String msg) {
		// Not cancelable, so only CancelLoadingDialog closes it, which happens in both network
		// callbacks.
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		// The content view is set after show(), and it fills the whole window with the
		// activity_dialog layout.
		window.setContentView(R.layout.activity_dialog);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(Gravity.CENTER);
		System.out.println("_______ShowLoadingDialog______________");
	}

	// 加载提示
	public static void CancelLoadingDialog(Context context, String msg) {
		dialog.cancel();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment becomes visible again, the list scrolls back to its first row.
		if (!hidden) {
			System.out.println("_________hidden___2________________"+lv);
			// lv is null until onCreateView has run.
			if(null!=lv&&!"".equals(lv)){
				lv.setSelection(0);
			}
		}
	}
	
}
