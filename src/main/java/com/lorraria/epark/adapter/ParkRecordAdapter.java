/*
 * Lists a user's parking records from Park_Record_Info objects in adapter_parkrecord rows and lets
 * a long press delete a record on the server. Confirming the dialog checks the network, shows a
 * full-screen loading dialog and posts the token, record id, a timestamp and a signature built
 * with the private key. On the reply it closes the loader, parses the body as MainInfo and may ask
 * the Park_Record context to reload. The loading dialog is a static field shared by every instance
 * and replaced on each getView call.
 */
package com.lorraria.epark.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorraria.epark.CustomDialog;
import com.lorraria.epark.R;
import com.lorraria.epark.car.Park_Record;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.MainInfo;
import com.lorraria.epark.data.Park_Record_Info;
import com.lorraria.epark.utils.SPUtils;
import com.lorraria.epark.utils.SignUtils;
import com.lorraria.epark.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ParkRecordAdapter extends BaseAdapter {

	/**
	 * Typed as Park_Record because a successful delete calls its reload method.
	 */
	private Park_Record context;
	private ArrayList<Park_Record_Info> datas;

	/**
	 * time, sign and mainInfo are overwritten by every delete request, so they hold only the
	 * values of the latest one.
	 */
	private String time;
	/**
	 * Read once from Data when the adapter is created, so a later change in Data does not reach
	 * this field.
	 */
	private String private_key = Data.getPrivate_key();
	private String sign;
	private String token;
	private MainInfo mainInfo;
	/**
	 * Static, so the static ShowLoadingDialog and CancelLoadingDialog reach it without an
	 * instance. getView replaces it each time a row is drawn, so both act on the dialog built for
	 * the most recently drawn row.
	 */
	private static AlertDialog dialog;

	public ParkRecordAdapter(Park_Record context,
			ArrayList<Park_Record_Info> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(context).inflate( R.layout.adapter_parkrecord, parent, false);
		dialog = new AlertDialog.Builder(context).create();

		// Read from SPUtils storage on each getView and kept in a field that the delete request
		// later posts.
		token = (String) SPUtils.get(getContext(), "token", "");
		TextView carnumber = (TextView) view.findViewById(R.id.tx_carnumber);
		TextView price = (TextView) view.findViewById(R.id.tx_price1);
		TextView parkname = (TextView) view.findViewById(R.id.tx_parkname);
		TextView startime = (TextView) view.findViewById(R.id.tx_starttime);
		TextView endtime = (TextView) view.findViewById(R.id.tx_endtime);
		TextView cartime = (TextView) view.findViewById(R.id.tx_time);

		// Final so the long-click listener built for this row deletes this row's record.
		final Park_Record_Info park_Record_Info = datas.get(position);
		carnumber.setText(park_Record_Info.getPlateNumber());

		price.setText(park_Record_Info.getTranAmt() + "元");
		parkname.setText(park_Record_Info.getParkName());
		startime.setText(park_Record_Info.getEnterTime());
		endtime.setText(park_Record_Info.getOutTime());
		cartime.setText("时长：" +park_Record_Info.getCarTime());

		view.setOnLongClickListener(new View.OnLongClickListener() {

			/** 展示提示框 */
			private void ShowDialog() {

				CustomDialog.Builder builder = new CustomDialog.Builder(
						getContext());
				builder.setMessage("是否确定删除该记录？");
				builder.setTitle("提示：");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//点击确定，删除数据
						HttpRequest();
						dialog.dismiss();

					}
				}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}

			/**
			 * 网络请求，删除记录
			 */
			private void HttpRequest() {
				// A true result from isNetworkUnavailable shows the no-network toast; a request is
				// sent only when it returns false.
				if (Util.isNetworkUnavailable(context)) {
					Toast.makeText(context, "网络不给力,请检查您的网络设置",
							Toast.LENGTH_SHORT).show();
				} else {
					ShowLoadingDialog(getContext(),"");

					// The timestamp is sent both as a body field and inside the signed string, so
					// both must use this same value.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					time = dateFormat.format(new java.util.Date());

					RequestParams params = new RequestParams();
					params.addBodyParameter("token", token);
					params.addBodyParameter("recordId",park_Record_Info.getId() + "");
					params.addBodyParameter("time", time);

					// The signed text lists recordId, time and token in that order as key=value
					// pairs joined by &, matching the body fields. For example, id 42 gives
					// recordId=42&time=T&token=K for time T and token K.
					String signString = "recordId=" + park_Record_Info.getId() + "&time=" + time + "&token=" + token;
					sign = SignUtils.sign(signString, private_key);
					params.addBodyParameter("sign", sign);

					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.POST,
							"https://www.parkservice.example/elife/do/park/drop.do",params, new RequestCallBack<String>() {

								@Override
								public void onFailure(
										HttpException error,
										String msg) {
									// Both callbacks cancel the loader before showing a toast, so
									// it is closed after a reply and after an error.
									CancelLoadingDialog(
											getContext(), "");
									Toast.makeText(getContext(),"网络不给力,请检查您的网络设置",Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									CancelLoadingDialog(getContext(), "");
									System.out.println(responseInfo.result);
									com.google.gson.Gson gson = new com.google.gson.Gson();
									// Gson returns null for an empty response body, which leads to
									// the parse-failure toast below.
									mainInfo = gson.fromJson(
											responseInfo.result,
											MainInfo.class);

									if (mainInfo != null && !"".equals(mainInfo)) {
										// On "000" the activity reloads its records from page 1 and a
										// delete flag is stored; the server message is shown either way.
										if ("000".equals(mainInfo.getIsok())) {
											context.reload();
											Data.setIsdelete("true");
										}
										Toast.makeText(getContext(), mainInfo.getMessage().toString(), Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(getContext(),"数据解析失败",Toast.LENGTH_SHORT).show();
									}
								}
							});
				}
			}

			@Override
			public boolean onLongClick(View v) {
				ShowDialog();
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});

		return view;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Park_Record context) {
		this.context = context;
	}

	public ArrayList<Park_Record_Info> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<Park_Record_Info> datas) {
		this.datas = datas;
	}

	/**
	 * 展示加载提示框
	 */
	public static void ShowLoadingDialog(Context context, String name) {
		// Not cancelable, so back cannot dismiss it; within this adapter only CancelLoadingDialog
		// closes it.
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_dialog);
		// The window fills the screen, with the activity_dialog content centred.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(Gravity.CENTER);
		System.out.println("_______ShowLoadingDialog______________");
	}

	public static void CancelLoadingDialog(Context context, String name) {
		dialog.cancel();
	}
}
