/*
 * Shows the user's parking records as a paged, pull-to-refresh list. onCreateView and both list
 * callbacks call HttpRequest, which posts a signed page request and, in its callback, turns each
 * record into a map appended to mapList, then builds or refreshes a SimpleAdapter over it. index
 * holds the page number and mapList accumulates rows, so refresh resets both while load-more only
 * advances index. A full-screen loading dialog held in a static field is shown before each request
 * and cancelled in either callback. Codes 112 and 113 log the user out and open LoginActivity.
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
import com.lorraria.epark.view.XListView.IXListViewListener;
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

public class AllFragment extends Fragment implements
		IXListViewListener {
	private ArrayList<HashMap<String, Object>> mapList;
	private XListView lv;
	private Handler mHandler;
	/**
	 * Page number as a decimal string, starting at "1" and sent as pageNumber.
	 */
	private String index = "1";
	private HashMap<String, Object> map = null;
	private SimpleAdapter listItemAdapter = null;
	private Park_Record_Data1 park_Record_Data;
	private String sign;
	private String token;
	private String time;
	private String lastResult = "";
	private String private_key = Data.getPrivate_key();
    /**
     * 0 means the next non-empty response builds a new adapter; 1 means it only notifies the
     * current one.
     */
    private int Fflag = 0;
    /**
     * Static, so every instance shares one dialog; each onCreateView replaces it with one bound to
     * its own activity, and it is null until the first onCreateView runs.
     */
    private static AlertDialog dialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_all, null);
		// Must exist before the HttpRequest call below, which shows it.
		dialog = new AlertDialog.Builder(getActivity()).create();
		lv = (XListView) view.findViewById(R.id.lv);
		lv.setXListViewListener(this);
		mHandler = new Handler();
		index = "1";
		mapList = new ArrayList<HashMap<String, Object>>();
		HttpRequest("all");
		return view;
	}

	/**
	 * type is sent and signed as the type parameter; every caller in this class passes "all".
	 */
	public void HttpRequest(final String type) {
		
		// Returns before the dialog is shown, so nothing is left to cancel.
		if (Util.isNetworkUnavailable(getActivity())) {
			Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		
		ShowLoadingDialog(getActivity(), "");
		// Second-resolution timestamp, sent as time and also part of the signed string.
		time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		token = (String) SPUtils.get(getActivity(), "token", "");
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("token", token);
		rp.addBodyParameter("pageNumber", index);
		rp.addBodyParameter("time", time);
		rp.addBodyParameter("type", type);
		// Keys appear in alphabetical order as key=value pairs joined by &, e.g.
		// pageNumber=2&time=<time>&token=<token>&type=all; sign itself is added afterwards and is
		// not signed.
		String signString = "pageNumber=" + index + "&time=" + time + "&token="
				+ token + "&type=" + type;
		sign = SignUtils.sign(signString, private_key);
		rp.addBodyParameter("sign", sign);
		System.out.println("________停车记录显示____________pageNumber=" + index
				+ "&time=" + time + "&type=" + type);

		HttpUtils http = new HttpUtils();
		// send returns at once; onFailure or onSuccess runs later when the request ends.
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.parkapp.example/elife/do/park/his.do", rp, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// Returns when the fragment is detached by the time the reply arrives, since every
				// step below needs the activity.
				if (getActivity() == null) {
					return;
				}
				CancelLoadingDialog(getActivity(), "");
				lv.setVisibility(View.VISIBLE);
				// Clearing the adapter empties the list, and disabling pull-load stops further
				// page requests until a later success enables it again.
				lv.setAdapter(null);
				lv.setPullLoadEnable(false);
				Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (getActivity() == null) {
					return;
				}
				CancelLoadingDialog(getActivity(), "");
				System.out.println(responseInfo.result);
				String result = responseInfo.result;
				// A response identical to lastResult skips all parsing and UI updates.
				if (!result.toString().equalsIgnoreCase(lastResult.toString())) {
					try {
						park_Record_Data = new Gson().fromJson(result, Park_Record_Data1.class);
					} catch (JsonSyntaxException e) {
						park_Record_Data = null;
					}
					if (park_Record_Data != null) {
						System.out.println("__________park_Record_Data___isok_________"+park_Record_Data.getIsok());
					}
					if (park_Record_Data == null
							|| "".equals(park_Record_Data)) {
						Toast.makeText(getActivity(), "数据解析失败",
								Toast.LENGTH_SHORT).show();
					} else {
						if ("000".equals(park_Record_Data.getIsok())) {// 转换成功
							ArrayList<Park_Record_Info1> park_Record_Infos = park_Record_Data.getData();
							if (!"".equals(park_Record_Infos)
									&& park_Record_Infos != null) {
								if (park_Record_Infos.size() > 0) {
									lv.setVisibility(View.VISIBLE);
									for (int i = 0; i < park_Record_Infos.size(); i++) {
										String id = park_Record_Infos.get(i)
												.getId();
										String parkName = park_Record_Infos
												.get(i).getParkName();
										String parkDate = park_Record_Infos
												.get(i).getParkDate();

										String starttime = "驶入"
												+ park_Record_Infos.get(i)
														.getEnterTime();
										String endtime = park_Record_Infos
												.get(i).getOutTime();
										// An outTime that is null or empty means the car has not
										// left, shown as 尚未驶出 instead of a time.
										if ("".equals(endtime)
												|| endtime == null) {
											endtime = "尚未驶出";
										} else {
											endtime = "驶出" + endtime;
										}
										String carTime = park_Record_Infos
												.get(i).getCarTime();// 格式为时:分钟
										String time = null;
										// A missing carTime becomes a single space so the duration
										// field shows blank.
										if ("".equals(carTime)
												|| carTime == null) {
											time = " ";
										} else {
											 time = "时长：" + Util.HourAndMinitus(carTime);
										}
										String chargeTime = park_Record_Infos
												.get(i).getChargeTime();// 计费时长格式为时：分钟
										String status = park_Record_Infos
												.get(i).getStatus();
										String plateNumber = park_Record_Infos
												.get(i).getPlateNumber();
										String tranAmt = park_Record_Infos
												.get(i).getTranAmt();
										String price = null;
										// Only null gets a blank; an empty tranAmt still goes
										// through Util.doubleMoney.
										if (tranAmt == null) {
											price = " ";
										} else {
											price = Util.doubleMoney(tranAmt) + "元";
										}
										String tranType = park_Record_Infos
												.get(i).getTranType();

										map = new HashMap<String, Object>();
										map.put("id", id);
										map.put("parkName", parkName);
										map.put("parkDate", parkDate);
										map.put("enterTime", starttime);
										map.put("outTime", endtime);
										map.put("carTime", time);
										map.put("chargeTime", chargeTime);
										map.put("status", status);
										map.put("plateNumber", plateNumber);
										map.put("tranAmt", price);
										map.put("tranType", tranType);
										// Rows are appended, so after load-more the rows of page 2
										// follow those of page 1 in the same list.
										mapList.add(map);
									}
									lv.setPullLoadEnable(true);
									// Reaching the first row resets Fflag to 0, so a response that
									// arrives while the list is at its top always builds a fresh
									// adapter over the current mapList.
									if (lv.getFirstVisiblePosition() == 0){
										Fflag = lv.getFirstVisiblePosition();
									}

									if (Fflag == 0) {
										Fflag = 1;
										// 生成适配器的Item和动态数组对应的元素
										listItemAdapter = new SimpleAdapter(
												getActivity(),
												mapList,// 数据源
												R.layout.adapter_parkrecord,// ListItem的XML实现
												// 动态数组与ImageItem对应的子项
												new String[] { "parkName",
														"enterTime", "outTime",
														"plateNumber", "carTime",
														"tranAmt", "id" },
												// 对应的控件ID
												new int[] { R.id.tx_parkname,
														R.id.tx_starttime,
														R.id.tx_endtime,
														R.id.tx_carnumber,
														R.id.tx_time,
														R.id.tx_price1,
														R.id.tx_id });
										lv.setAdapter(listItemAdapter);
									} else {
										// The adapter keeps the list it was built with, so this
										// shows new rows only while mapList is still that same
										// list.
										lv.requestLayout();
										// 更改数据
										listItemAdapter.notifyDataSetChanged();
									}

								} else {
									// An empty page, for example after paging past the last one,
									// only shows this toast and leaves the rows already listed.
									Toast.makeText(getActivity(), "没有数据",
											Toast.LENGTH_SHORT).show();
								}

							} else {
								Toast.makeText(getActivity(), "没有数据",
										Toast.LENGTH_SHORT).show();
							}
						} else if ("112".equals(park_Record_Data.getIsok()) || "113".equals(park_Record_Data.getIsok())) {
							// Logout path: the list is emptied first, then stored login data is
							// cleared, push and MyService are stopped, and only then is
							// LoginActivity opened.
							lv.setVisibility(View.VISIBLE);
							lv.setAdapter(null);
							lv.setPullLoadEnable(false);
							Toast.makeText(getActivity(),
									park_Record_Data.getMessage().toString(),
									Toast.LENGTH_SHORT).show();
							// 清空本地登录存的数据
							Data.setIsLoginAgain(true);
							SPUtils.clear(getActivity());
							Data.setUnlogin(true);
							// 注销极光推送
							JPushInterface.stopPush(getActivity());
							// 停止服务
							getActivity().stopService(	new Intent(getActivity(), MyService.class));
							lastResult = "";
							
							Intent i_login = new Intent(getActivity(),LoginActivity.class);
                            startActivity(i_login);
						} else {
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
	 * HttpRequest only starts the request, so the pull indicators stop before the reply arrives
	 * and the loading dialog covers the wait.
	 */
	private void onLoad() {
		
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(" ");
	}

	@Override
	public void onRefresh() {
		// Each pull waits 500 ms on the main thread before requesting.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				index = "1";
				// A new list drops the rows of earlier pages; the old adapter keeps pointing at
				// the previous list until a new adapter is built.
				mapList = new ArrayList<HashMap<String, Object>>();
				HttpRequest("all");
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The string page number is parsed and incremented, e.g. "2" becomes 3 and is
				// stored back as "3", while mapList is kept so the next page appends.
				int i = Integer.valueOf(index).intValue();
				i = i + 1;
				index = "" + i + "";
				HttpRequest("all");
				onLoad();
			}
		}, 500);
	}

	/**
	 * Uses the static dialog of the last created fragment; context and msg do not change what is
	 * shown.
	 */
	public static void ShowLoadingDialog(Context context, String msg) {
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		// Content is set after show(), replacing the dialog's own layout with activity_dialog
		// stretched to fill the screen; setCancelable(false) leaves cancelling to
		// CancelLoadingDialog.
		window.setContentView(R.layout.activity_dialog);
		window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);// 设置窗口显示位置
		window.setWindowAnimations(Gravity.CENTER);// 设置窗口弹出动画
		System.out.println("_______ShowLoadingDialog______________");
	}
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
		// When the fragment is shown again the list jumps to its first row, which also makes the
		// next response rebuild the adapter.
		if(hidden == false){
			if(lv != null && !"".equals(lv)){
			lv.setSelection(0);
			}
			System.out.println("_________hidden___4________________"+lv);
		}
	}
}
