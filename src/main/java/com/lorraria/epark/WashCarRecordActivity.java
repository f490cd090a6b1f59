/*
 * Pages through the user's car wash records in an XListView. mapList backs the adapter: each
 * successful page appends one map per record, and page 1 clears the list first, so refreshing
 * replaces the list and load-more extends it. onRefresh resets page to 1 and onLoadMore increments
 * it before calling HttpRequest. HttpRequest signs and posts the request and calls onLoad on every
 * outcome. A 112 or 113 status logs the user out.
 */
package com.lorraria.epark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lorraria.epark.adapter.WashCarRecordAdapter;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.WashCarRecordDataModel;
import com.lorraria.epark.login.LoginActivity;
import com.lorraria.epark.reponse.WashCarRecordHttpResponse;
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
 * 洗车记录：按页加载（下拉刷新，上拉加载更多）
 */
public class WashCarRecordActivity extends Activity implements XListView.IXListViewListener {

	private XListView lv;
	/**
	 * 1-based page number, changed only by onRefresh and onLoadMore and read when a request
	 * starts.
	 */
	private int page = 1;
	/**
	 * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged().
	 * Assigning a new list here would leave the adapter showing the old one.
	 */
	private ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
	private WashCarRecordAdapter listItemAdapter;
	private String private_key = Data.getPrivate_key();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_washcar_record);
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		// Load-more stays off until a page comes back with rows, so an empty list cannot ask for
		// page 2.
		lv.setPullLoadEnable(false);
		listItemAdapter = new WashCarRecordAdapter(this, mapList);
		lv.setAdapter(listItemAdapter);
		findViewById(R.id.lin_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		HttpRequest();
	}

	private void HttpRequest() {
		if (Util.isNetworkUnavailable(this)) {
			Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
			onLoad();
			return;
		}
		Util.ShowLoadingDialog(this, "");
		// Captured now because a later pull or load-more can change page before this reply
		// arrives; the decision to clear the list uses the page this request actually asked for.
		final int requested = page;
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String token = (String) SPUtils.get(this, "token", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("page", String.valueOf(requested));
		params.addBodyParameter("time", time);
		// Signed fields are joined in the order page, time, token. For page 2 and token "t" the
		// text is "page=2&time=...&token=t".
		params.addBodyParameter("sign", SignUtils.sign("page=" + requested + "&time=" + time + "&token=" + token, private_key));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://www.carwash.example/elifewash/do/washCar/washRecord.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Util.CancelLoadingDialog(WashCarRecordActivity.this, "");
						onLoad();
						Toast.makeText(WashCarRecordActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Util.CancelLoadingDialog(WashCarRecordActivity.this, "");
						onLoad();
						WashCarRecordHttpResponse records = new Gson().fromJson(responseInfo.result, WashCarRecordHttpResponse.class);
						if (records == null) {
							Toast.makeText(WashCarRecordActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
						} else if ("000".equals(records.getIsok())) {
							if (requested == 1) {
								mapList.clear();
							}
							ArrayList<WashCarRecordDataModel> rows = records.getData();
							// An empty page turns load-more off and keeps the rows already shown.
							// For example, with pages 1 and 2 loaded and page 3 empty, the list
							// keeps pages 1 and 2 and stops offering more. An empty page 1 leaves
							// the list cleared.
							if (rows == null || rows.size() == 0) {
								lv.setPullLoadEnable(false);
								Toast.makeText(WashCarRecordActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
							} else {
								for (WashCarRecordDataModel row : rows) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("status", row.getStatus());
									map.put("parkName", row.getParkName());
									map.put("washMachId", row.getWashMachId());
									map.put("plateNumber", row.getPlateNumber());
									map.put("beginTime", row.getBeginTime());
									map.put("tranAmt", row.getTranAmt());
									mapList.add(map);
								}
								lv.setPullLoadEnable(true);
							}
							// Runs for full and empty pages alike, so a list cleared by a refresh
							// is redrawn.
							listItemAdapter.notifyDataSetChanged();
						} else if ("112".equals(records.getIsok()) || "113".equals(records.getIsok())) {
							Toast.makeText(WashCarRecordActivity.this, records.getMessage().toString(), Toast.LENGTH_SHORT).show();
							// After the server's message is shown, the session ends with the same
							// steps as the settings logout.
							Data.setIsLoginAgain(true);
							SPUtils.clear(WashCarRecordActivity.this);
							Data.setUnlogin(true);
							JPushInterface.stopPush(WashCarRecordActivity.this);
							stopService(new Intent(WashCarRecordActivity.this, MyService.class));
							startActivity(new Intent(WashCarRecordActivity.this, LoginActivity.class));
						} else {
							Toast.makeText(WashCarRecordActivity.this, records.getMessage().toString(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Called on every outcome, the offline path included, so whichever indicator started the
	 * request stops.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(Util.getCurrTime());
	}

	@Override
	public void onRefresh() {
		page = 1;
		HttpRequest();
	}

	@Override
	public void onLoadMore() {
		page++;
		HttpRequest();
	}
}
