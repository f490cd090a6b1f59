/*
 * Shows the user's parking records for the "threemonth" period in a pull-to-refresh, paged list.
 * HttpRequest posts a signed, paged request, and its callback turns each returned record into a
 * row map that is appended to mapList, which a SimpleAdapter binds to the list. onRefresh and
 * onLoadMore change the page index and call HttpRequest again, so the rows build up page by page.
 * One static loading dialog is shown before each request and cancelled in both callbacks.
 */
package com.lorraria.epark.frament;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class ThreeMonthFragment extends Fragment implements XListView.IXListViewListener
{
	private XListView lv;
	private String index = "1";
	private ArrayList<HashMap<String, Object>> mapList;
	private HashMap<String, Object> map = null;
	private SimpleAdapter listItemAdapter = null;
	private Handler mHandler;
	private String lastResult = "";
	/**
	 * Read once when the fragment is constructed, so later changes to Data's key are not picked up
	 * by this instance.
	 */
	private String private_key = Data.getPrivate_key();
	private String time;
	private String sign;
	private String token;
	/**
	 * Decides whether the next successful page builds a new adapter (0) or refreshes the existing
	 * one (any other value).
	 */
	private int Fflag = 0;
	private Park_Record_Data1 park_Record_Data;
	/**
	 * Static, so every instance shares one dialog; each onCreateView replaces it with one tied to
	 * the current activity, and the static Show and Cancel methods act on whichever was created
	 * last.
	 */
	private static android.app.AlertDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Builds the dialog and list, resets to page 1 with an empty row list, then loads the
		// first page at once.
		View view = inflater.inflate(R.layout.fragment_threemonth, null);
		dialog = new android.app.AlertDialog.Builder(ThreeMonthFragment.this.getActivity()).create();

		lv = (XListView) view.findViewById(R.id.lv);
		lv.setXListViewListener(this);
		mHandler = new Handler();
		index = "1";
		mapList = new ArrayList<HashMap<String, Object>>();
		HttpRequest("threemonth");
		return view;
	}

	public void HttpRequest(String type)
	{
		// With no network the method returns before the dialog is shown, so no cancel is needed on
		// this path.
		if (Util.isNetworkUnavailable(getActivity()))
		{
			Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		ShowLoadingDialog(ThreeMonthFragment.this.getActivity(), "");
		time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		token = (String) SPUtils.get(getActivity(), "token", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("pageNumber", index);
		params.addBodyParameter("time", time);
		params.addBodyParameter("type", type);
		// The signed string lists the parameters in alphabetical key order joined with "&", for
		// example pageNumber=2&time=T&token=K&type=threemonth; it must use the same values as the
		// body parameters above or the signature will not match them.
		sign = SignUtils.sign("pageNumber=" + index + "&time=" + time + "&token=" + token + "&type=" + type,
				private_key);
		params.addBodyParameter("sign", sign);
		System.out.println("________停车记录显示____________" + "pageNumber=" + index + "&time=" + time
				+ "&type=" + type + "&sign=" + sign);

		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "https://www.parking-service.example/elife/do/park/his.do", params,
				new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException error, String msg)
			{
				// The response can arrive after the fragment has left its activity; returning
				// early avoids using a null context for the dialog, toasts and views.
				if (getActivity() == null)
				{
					return;
				}
				CancelLoadingDialog(ThreeMonthFragment.this.getActivity(),"");
				// On failure the list is left visible but empty, and paging is turned off until a
				// later successful load turns it back on.
				lv.setVisibility(View.VISIBLE);
				lv.setAdapter(null);
				lv.setPullLoadEnable(false);
				Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				if (getActivity() == null)
				{
					return;
				}
				CancelLoadingDialog(ThreeMonthFragment.this.getActivity(),"");
				System.out.println(responseInfo.result);
				if (!responseInfo.result.toString().equalsIgnoreCase(lastResult.toString()))
				{
					try
					{
						// A malformed body becomes null here, which the next check reports as a
						// parse failure.
						park_Record_Data = new Gson().fromJson(responseInfo.result, Park_Record_Data1.class);
					} catch (JsonSyntaxException e)
					{
						park_Record_Data = null;
					}
					if (park_Record_Data == null || "".equals(park_Record_Data))
					{
						Toast.makeText(getActivity(), "数据解析失败", Toast.LENGTH_SHORT).show();
					} else
					{
						// Only status "000" carries rows; codes 112 and 113 lead to the logout
						// branch below, and any other code just shows the server's message.
						if ("000".equals(park_Record_Data.getIsok()))
						{
							ArrayList<Park_Record_Info1> data = park_Record_Data.getData();

							if ("".equals(data) || data == null)
							{
								Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
							} else
							{

								if (data.size() > 0)
								{
									lv.setVisibility(View.VISIBLE);
									// Each record becomes one row map; the new rows are appended,
									// so a later page adds to the rows already shown.
									for (int i = 0; i < data.size(); i++)
									{

										String id = data.get(i).getId();
										String parkName = data.get(i).getParkName();
										String parkDate = data.get(i).getParkDate();
										String enterTime = "驶入" + data.get(i).getEnterTime();
										String outTime = data.get(i).getOutTime();
										// A missing exit time becomes a "not yet left" label
										// instead of an empty cell.
										if ("".equals(outTime) || outTime == null)
										{
											outTime = "尚未驶出";
										} else
										{
											outTime = "驶出" + outTime;
										}
										String carTime = data.get(i).getCarTime();
										if ("".equals(carTime) || carTime == null)
										{
											carTime = " ";
										} else
										{
											// The raw duration is reformatted by
											// Util.HourAndMinitus and then given a "时长：" prefix;
											// an empty duration becomes a single space.
											carTime = Util.HourAndMinitus(carTime);
											carTime = "时长：" + carTime;
										}
										String chargeTime = data.get(i).getChargeTime();
										String status = data.get(i).getStatus();
										String plateNumber = data.get(i).getPlateNumber();
										String tranAmt = data.get(i).getTranAmt();
										// Only a null amount is blanked; an empty string still
										// goes through Util.doubleMoney.
										if (null == tranAmt)
										{
											tranAmt = " ";
										} else
										{
											tranAmt = Util.doubleMoney(tranAmt) + "元";
										}
										String tranType = data.get(i).getTranType();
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
									lv.setPullLoadEnable(true);
									// When the list is scrolled to the top, Fflag is reset to 0 so
									// a new adapter is built over the current mapList; otherwise
									// the existing adapter is told its data changed.
									if (lv.getFirstVisiblePosition() == 0)
									{
										Fflag = lv.getFirstVisiblePosition();
									}
									if (Fflag == 0)
									{
										Fflag = 1;
										// Only the seven keys listed here are bound to row views;
										// the other map entries are stored but not shown.
										listItemAdapter = new SimpleAdapter(getActivity(), mapList,
												R.layout.adapter_parkrecord, new String[]
												{ "parkName", "enterTime", "outTime", "plateNumber", "carTime", "tranAmt",
														"id" }, new int[]
												{ R.id.tx_parkname, R.id.tx_starttime, R.id.tx_endtime, R.id.tx_carnumber,
														R.id.tx_time, R.id.tx_price1, R.id.tx_id });
										lv.setAdapter(listItemAdapter);
									} else
									{
										lv.requestLayout();
										listItemAdapter.notifyDataSetChanged();
									}
								} else
								{
									Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
								}
							}

						} else if ("112".equals(park_Record_Data.getIsok())
								|| "113".equals(park_Record_Data.getIsok()))
						{
							// For codes 112 and 113 the stored preferences are cleared, push and
							// MyService are stopped, the list is emptied and the login screen is
							// opened.
							lv.setVisibility(View.VISIBLE);
							lv.setAdapter(null);
							lv.setPullLoadEnable(false);
							Toast.makeText(getActivity(), park_Record_Data.getMessage().toString(), Toast.LENGTH_SHORT).show();
							Data.setIsLoginAgain(true);
							SPUtils.clear(getActivity());
							Data.setUnlogin(true);
							JPushInterface.stopPush(getActivity());
							getActivity().stopService(new Intent(getActivity(), MyService.class));
							lastResult = "";
							Intent in = new Intent(getActivity(), LoginActivity.class);
							startActivity(in);
						} else
						{
							Toast.makeText(getActivity(), park_Record_Data.getMessage().toString(), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

		});
	}

	private void onLoad()
	{
		// Called right after the request is sent, so the pull indicators stop before the response
		// arrives, not when it does.
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(" ");
	}

	@Override
	public void onRefresh()
	{
		// After a 500 ms delay the page goes back to 1 and mapList is replaced, so the next
		// successful response starts a fresh list.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				index = "1";
				mapList = new ArrayList<HashMap<String, Object>>();
				HttpRequest("threemonth");
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore()
	{
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// The page number is kept as a string and incremented through Integer, for example
				// "1" becomes "2"; a failed request does not roll it back.
				index = "" + (Integer.valueOf(index) + 1);
				HttpRequest("threemonth");
				onLoad();
			}
		}, 500);
	}

	public static void ShowLoadingDialog(Context context, String msg)
	{
		// Non-cancelable, so the user cannot dismiss it by tapping outside; the content view is
		// set after show() because the window content is only available then.
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_dialog);
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		window.setGravity(android.view.Gravity.CENTER);
		window.setWindowAnimations(android.view.Gravity.CENTER);
		System.out.println("_______ShowLoadingDialog______________");
	}

	public static void CancelLoadingDialog(Context context, String msg)
	{
		// Used by both callbacks so the dialog closes whether the request succeeds or fails.
		dialog.cancel();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// When the fragment becomes visible again, the list scrolls back to its first row.
		if (!hidden)
		{
			System.out.println("_________hidden___3________________" + lv);
			if (lv != null && !"".equals(lv))
				lv.setSelection(0);

		}
	}
}
