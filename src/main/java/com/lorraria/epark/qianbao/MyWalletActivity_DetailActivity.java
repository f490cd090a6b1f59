/*
 * Shows the wallet's transaction history as a paged list with pull-to-refresh. HttpRequest posts a
 * signed request for the page held in index and parses the JSON reply with Gson. Each record
 * becomes a map that is appended to mapList, which the adapter renders. Pull-down resets index to
 * "1" and starts a new list, while pull-up increments index so the next page is appended. A
 * session-expired reply clears the stored login state and opens the login screen. The loading
 * dialog is a static field created in onCreate, so the static show and cancel helpers work only
 * after an instance has been created.
 */
package com.lorraria.epark.qianbao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lorraria.epark.MyService;
import com.lorraria.epark.R;
import com.lorraria.epark.adapter.MyWalletDetailAdapter1;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.MyWalletDetail_Data;
import com.lorraria.epark.data.MyWalletDetail_Info;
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
 * 我的钱包--明细
 */
public class MyWalletActivity_DetailActivity extends Activity implements
		XListView.IXListViewListener {

	private LinearLayout lin_back;
	private XListView lv;
	/**
	 * One loading dialog shared by the static helpers; each onCreate replaces it with a dialog
	 * bound to the newest instance.
	 */
	private static AlertDialog dialog;

	/**
	 * Rows the list renders, one map per transaction with keys tranDes, tranTime, businessType and
	 * tranAmt; pages are appended here, and a refresh swaps in a new list.
	 */
	private ArrayList<HashMap<String, Object>> mapList; 

	private HashMap<String, Object> map = null;
	private MyWalletDetail_Data myWalletDetail_Data;
	private MyWalletDetailAdapter1 listItemAdapter = null;

	// token
	private String token;
	// 时间
	private String time;
	// 签名
	private String sign;
	// 密钥
	private String private_key = Data.getPrivate_key();
	// 页码
	private String index = "1";

	private Handler mHandler;
	/**
	 * 0 means the next successful page attaches a fresh adapter; it becomes 1 once an adapter is
	 * attached.
	 */
	private int Fflag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet_detail1);
		initView();
		dialog = new AlertDialog.Builder(this).create();
		// Starts from the first page; index is a string because it is sent and signed as text.
		index = "1";
		mapList = new ArrayList<HashMap<String, Object>>();
		HttpRequest();
	}

	private void initView() {
		lv = (XListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		mHandler = new Handler();

		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// Http请求
	protected void HttpRequest() {
		// 判断网络是否连接
		if (Util.isNetworkUnavailable(MyWalletActivity_DetailActivity.this)) {
			Toast.makeText(MyWalletActivity_DetailActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
		} else {
			// 启动页面加等待对话框
			ShowLoadingDialog(MyWalletActivity_DetailActivity.this, "");

			// 请求钱包明细
			// 时间
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The same timestamp goes into both the body and the signed string.
			time = df.format(new Date());
			// token
			token = (String) SPUtils.get(MyWalletActivity_DetailActivity.this,
					"token", "");
			// 参数
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", token);
			params.addBodyParameter("page", index);
			params.addBodyParameter("time", time);
			// 签名
			sign = SignUtils.sign("page=" + index + "&time=" + time + "&token="
					+ token, private_key);
			// The signed text is built from the same three values just put in the body, with keys
			// in alphabetical order, e.g. page=2&time=...&token=....
			params.addBodyParameter("sign", sign);

			HttpUtils httpUtils = new HttpUtils();
			httpUtils
					.send(HttpRequest.HttpMethod.POST,
							"https://wallet.example/elife/do/tran/walletDetail.do",
							params, new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException error,
										String msg) {
									CancelLoadingDialog(
											MyWalletActivity_DetailActivity.this,
											"");
									// On a transport failure the list is emptied and pull-up is
									// turned off until a later non-empty page turns it back on.
									lv.setVisibility(View.VISIBLE);
									lv.setAdapter(null);
									lv.setPullLoadEnable(false);
									Toast.makeText(
											MyWalletActivity_DetailActivity.this,
											"网络不给力,请检查您的网络设置",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									// 关闭等待对话框
									CancelLoadingDialog(
											MyWalletActivity_DetailActivity.this,
											"");

									Gson gson = new Gson();
									// The parsed reply's isok field carries the result code that
									// selects one of the branches below.
									myWalletDetail_Data = gson.fromJson(
											responseInfo.result,
											MyWalletDetail_Data.class);

									if (myWalletDetail_Data == null
											|| "".equals(myWalletDetail_Data)) {
										Toast.makeText(
												MyWalletActivity_DetailActivity.this,
												"数据解析失败", Toast.LENGTH_SHORT)
												.show();
									} else if ("000".equals(myWalletDetail_Data
											.getIsok())) {

										// Code "000" is success: each record's four fields are
										// copied into a new map for the adapter.
										final ArrayList<MyWalletDetail_Info> data = myWalletDetail_Data
												.getData();

										if ("".equals(data) || data == null) {
											Toast.makeText(
													getApplicationContext(),
													"没有数据",
													Toast.LENGTH_SHORT).show();
										} else {
											if (data.size() > 0) {

												// Records are added after the rows already in
												// mapList, so the items of page 2 follow those of
												// page 1.
												for (int i = 0; i < data.size(); i++) {
													String tranDes = data.get(i)
															.getTranDes();
													String tranTime = data.get(
															i).getTranTime();
													String businessType = data
															.get(i)
															.getBusinessType();
													String tranAmt = data.get(
															i).getTranAmt();
													map = new HashMap<String, Object>();
													map.put("tranDes", tranDes);
													map.put("tranTime",
															tranTime);
													map.put("businessType",
															businessType);
													map.put("tranAmt", tranAmt);
													mapList.add(map);
												}
												// Pull-up loading is turned back on after every
												// non-empty page.
												lv.setPullLoadEnable(true);
												// When the list is scrolled to the top, Fflag resets
												// to 0 and a new adapter is attached. Otherwise
												// the already-attached adapter is notified, keeping
												// the scroll position.
												if (lv.getFirstVisiblePosition() == 0) {
													Fflag = lv
															.getFirstVisiblePosition();
												}
												if (Fflag == 0) {
													Fflag = 1;
													listItemAdapter = new MyWalletDetailAdapter1(
															MyWalletActivity_DetailActivity.this,
															mapList);
													lv.setAdapter(listItemAdapter);
												} else {
													lv.requestLayout();
													listItemAdapter
															.notifyDataSetChanged();
												}
											} else {
												Toast.makeText(
														getApplicationContext(),
														"没有数据",
														Toast.LENGTH_SHORT)
														.show();
											}

										}
									} else if ("112".equals(myWalletDetail_Data
											.getIsok())
											|| "113".equals(myWalletDetail_Data
													.getIsok())) {
										// Codes "112" and "113" end the session. The list is
										// cleared, the server message is shown, stored preferences
										// are wiped, the login flags are set, push and the
										// background service are stopped, and the login screen is
										// opened.
										lv.setVisibility(View.VISIBLE);
										lv.setAdapter(null);
										lv.setPullLoadEnable(false);
										Toast.makeText(
												MyWalletActivity_DetailActivity.this,
												myWalletDetail_Data.getMessage()
														.toString(),
												Toast.LENGTH_SHORT).show();
										Data.setIsLoginAgain(true);
										SPUtils.clear(getApplicationContext());
										Data.setUnlogin(true);
										JPushInterface.stopPush(MyWalletActivity_DetailActivity.this);
										stopService(new Intent(
												MyWalletActivity_DetailActivity.this,
												MyService.class));
										Intent intent = new Intent(
												MyWalletActivity_DetailActivity.this,
												LoginActivity.class);
										startActivity(intent);
									} else {
										// Any other code only shows the server's message and
										// leaves the list as it was.
										Toast.makeText(
												MyWalletActivity_DetailActivity.this,
												myWalletDetail_Data.getMessage()
														.toString(),
												Toast.LENGTH_SHORT).show();
									}
								}
							});
		}
	}

	/**
	 * Ends both the refresh and the load-more indicators of the list.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(" ");
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// After a 500 ms delay this restarts from page 1 with a new mapList so old rows are
		// dropped; onLoad runs right after the request is sent, not when the reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				index = "1";
				mapList = new ArrayList<HashMap<String, Object>>();
				HttpRequest();
				onLoad();
			}
		}, 500);
	}

	// 上拉加载更多
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Increments the page text. With index "1", Integer.valueOf gives 1, adding 1
				// gives 2, and + "" turns it back into "2".
				index = Integer.valueOf(index) + 1 + "";
				HttpRequest();
				onLoad();
			}
		}, 500);
	}

	/**
	 * 加载对话框
	 */
	public static void ShowLoadingDialog(Context mContext, String msg) {

		// The dialog cannot be cancelled by the user, so it stays until CancelLoadingDialog is
		// called from a request callback; the context and msg arguments are unused.
		dialog.setCancelable(false);
		dialog.show();
		// 关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
		Window window = dialog.getWindow();
		// This runs after show() because AlertDialog installs its own layout when first shown,
		// which would otherwise replace this one.
		window.setContentView(R.layout.activity_dialog);
		// MATCH_PARENT for both width and height, so the loading view covers the screen.
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(Gravity.CENTER);
		System.out.println("_______ShowLoadingDialog______________");
	}

	public static void CancelLoadingDialog(Context mContext, String msg) {
		// Cancels the shared static dialog, whichever instance created it.
		dialog.cancel();
	}
}
