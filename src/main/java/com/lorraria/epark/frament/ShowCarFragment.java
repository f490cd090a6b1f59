/*
 * Shows the user's saved plate number and offers three actions, each a signed POST to the parking
 * API: delete the plate, check whether bank-card unfelt payment (becp) is open before allowing an
 * edit, and fetch becp parameters to open its signing page. Every request follows the same path: a
 * network check, a non-cancelable loading dialog, a body of token, time and a signature over them,
 * then a Gson parse dispatched on the isok code. Code 000 is success, while 112 and 113 wipe the
 * session and send the user to login. The static dialog and the token, time, sign and data fields
 * are shared between these paths.
 */
package com.lorraria.epark.frament;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lorraria.epark.MyService;
import com.lorraria.epark.R;
import com.lorraria.epark.SzBankBecpActivity;
import com.lorraria.epark.car.EditCarActivity;
import com.lorraria.epark.data.AllDate;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.becp.BecpData;
import com.lorraria.epark.data.becp.BecpInfo;
import com.lorraria.epark.login.LoginActivity;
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
import java.util.Date;

public class ShowCarFragment extends Fragment {
	private ImageView img_xiugai;
	private LinearLayout layout_xiugai;
	private FragmentTransaction ft;
	private FragmentManager fm;
	private Fragment xiugaiFragment;
	/**
	 * Static, so ShowLoadingDialog and CancelLoadingDialog act on whichever instance onCreateView
	 * created last; both must run only after onCreateView has assigned it.
	 */
	private static AlertDialog dialog;
	private TextView tx_carnumber;

	private ImageView img_wgzf_sit;// 无感支付的位置

	private TextView img_shanchu;

	/**
	 * Overwritten by each request just before sending, so it only ever holds the values of the
	 * latest call.
	 */
	private String token;

	private String sign;

	private String time;

	/**
	 * Read from Data once, when the fragment is constructed; a key changed later is not picked up
	 * by this instance.
	 */
	private String private_key = Data.getPrivate_key();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params come from the container the
		// fragment is placed in rather than from this inflate call.
		View view = inflater.inflate(R.layout.fragment_showcar, null);
		// A fresh loading dialog bound to this activity replaces the static one each time the view
		// is built.
		dialog = new AlertDialog.Builder(getActivity()).create();

		img_xiugai = (ImageView) view.findViewById(R.id.img_xiugai);
		layout_xiugai = (LinearLayout) view.findViewById(R.id.layout_xiugai);
		tx_carnumber = (TextView) view.findViewById(R.id.tx_carnumber);

		img_wgzf_sit = (ImageView) view.findViewById(R.id.img_wgzf_sit);
		img_shanchu = (TextView) view.findViewById(R.id.img_shanchu);
		// The delete action fires the request at once; the user is not asked to confirm.
		img_shanchu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HttpRequest();
			}
		});
		// Editing is not opened directly: the becp status check decides between the edit screen
		// and a dialog that sends the user to close becp first.
		img_xiugai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 检查是否开通无感支付
				HttpRequestCheckIsOpenWgzf();
			}
		});
		// 无感知支付
		img_wgzf_sit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 请求开通无感支付的信息
				HttpRequestWgzf();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rereads the stored plate on every resume, so a value written by the edit screen, or
		// cleared by a successful delete, shows up when the user returns.
		tx_carnumber.setText((String) SPUtils.get(getActivity(), "showcarnumber", ""));

	}

	// 删除车牌
	private void HttpRequest() {
		// 查看网络状况
		if (Util.isNetworkUnavailable(getActivity())) {
			// Returning here means no loading dialog was shown, so nothing needs cancelling.
			Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Must precede the send, because both callbacks cancel the static dialog.
		ShowLoadingDialog(getActivity(), "");
		// Second-level local time formatted as yyyy-MM-dd HH:mm:ss; the same string goes into the
		// signed text and the time parameter, so they must match.
		time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		token = (String) SPUtils.get(getActivity(), "token", "");
		// For a stored token abc this yields time=<formatted time>&token=abc, which SignUtils
		// signs with the private key; an absent token signs time=...&token= instead.
		String signString = "time=" + time + "&" + "token=" + token;
		sign = SignUtils.sign(signString, private_key);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("time", time);
		params.addBodyParameter("sign", sign);
		System.out.println("_______删除车牌___________time=" + time);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://api.parking.example/elife/do/custom/droplate.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// The callback can arrive after the fragment is detached; returning early
						// avoids using a null activity, though the loading dialog is then left
						// open.
						if (getActivity() == null) {
							return;
						}
						CancelLoadingDialog(getActivity(), "");
						Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getActivity() == null) {
							return;
						}
						CancelLoadingDialog(getActivity(), "");
						String result = responseInfo.result;
						Gson g = new Gson();
						// An empty response body makes Gson return null, which falls through to
						// the parse-failure toast.
						AllDate fromJson = g.fromJson(result, AllDate.class);
						if (fromJson != null && !"".equals(fromJson)) {
							// 000 is the only code treated as a successful delete; every other
							// code shows the server's message.
							if ("000".equals(fromJson.getIsok())) {

								// 车牌信息删除成功
								getActivity().finish();
								// The activity is finished first, but getActivity() still returns
								// it for the prefs write and the toast below, since finish does
								// not detach the fragment immediately.
								Data.setShowCarNumber("");
								Data.setCarStatus(1);

								// Clearing the stored plate keeps onResume of any screen reading
								// showcarnumber from showing the deleted plate.
								SPUtils.put(getActivity(), "showcarnumber", "");

								Toast.makeText(getActivity(),
										fromJson.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
							} else if ("112".equals(fromJson.getIsok())
									|| "113".equals(fromJson.getIsok())) {
								Toast.makeText(getActivity(),
										fromJson.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
								// Codes 112 and 113 force a fresh login: flags are set in Data,
								// all preferences (including the token) are cleared, push and
								// MyService are stopped, then LoginActivity starts.
								Data.setIsLoginAgain(true);
								// 清空数据
								SPUtils.clear(getActivity());
								Data.setUnlogin(true);
								// 停止消息推送
								JPushInterface.stopPush(getActivity());
								// 停掉service
								getActivity().stopService(
										new Intent(getActivity(),
												MyService.class));
								// This activity is not finished here, so it stays below the login
								// screen.
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);

								startActivity(intent);
							} else {
								Toast.makeText(getActivity(),
										fromJson.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), "数据解析失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Neither the Context nor the message is consulted; the layout comes entirely from
	 * activity_dialog. Being non-cancelable, the back key cannot close it, only
	 * CancelLoadingDialog.
	 */
	public static void ShowLoadingDialog(Context aty, String msg) {
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		// The content view is set after show(), which replaces the AlertDialog's own content with
		// the full-screen loading layout.
		window.setContentView(R.layout.activity_dialog);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(Gravity.CENTER);
		System.out.println("_______ShowLoadingDialog______________");
	}

	/**
	 * Called on both success and failure of every request, so the dialog closes whatever the
	 * server returns.
	 */
	public static void CancelLoadingDialog(Context aty, String msg) {
		dialog.cancel();

	}

	// 检查是否开通无感支付
	private void HttpRequestCheckIsOpenWgzf() {
		// 查看网络状况
		if (Util.isNetworkUnavailable(getActivity())) {
			Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
					Toast.LENGTH_SHORT).show();
			return;
		}
		ShowLoadingDialog(getActivity(), "");
		time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		token = (String) SPUtils.get(getActivity(), "token", "");
		String signString = "time=" + time + "&" + "token=" + token;
		sign = SignUtils.sign(signString, private_key);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("time", time);
		params.addBodyParameter("sign", sign);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://api.parking.example/elife/do/becp/isOpenBecp", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() == null) {
							return;
						}
						CancelLoadingDialog(getActivity(), "");
						Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getActivity() == null) {
							return;
						}
						CancelLoadingDialog(getActivity(), "");
						String result = responseInfo.result;
						Gson g = new Gson();
						BecpInfo fromJson = g
								.fromJson(result, BecpInfo.class);
						if (fromJson != null && !"".equals(fromJson)) {
							if ("000".equals(fromJson.getIsok())) {
								// 获取数据
								data = fromJson.getData();

								// Status 1 means becp is already open and editing is blocked
								// behind a dialog; any other value, including null, goes straight
								// to EditCarActivity.
								String signStatus = data.getSignStatus();

								if ("1".equals(signStatus)) {
									// 表示已经开通了无感支付
									becpShowDialog();

								} else {
									// 跳转到修改界面
									getActivity().finish();
									// The current activity is finished before the edit screen
									// starts, so back from editing does not return here.
									Intent intent = new Intent(getActivity(),
											EditCarActivity.class);
									startActivity(intent);
								}

							} else if ("112".equals(fromJson.getIsok())
									|| "113".equals(fromJson.getIsok())) {
								Toast.makeText(getActivity(),
										fromJson.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
								Data.setIsLoginAgain(true);
								// 清空数据
								SPUtils.clear(getActivity());
								Data.setUnlogin(true);
								// 停止消息推送
								JPushInterface.stopPush(getActivity());
								// 停掉service
								getActivity().stopService(
										new Intent(getActivity(),
												MyService.class));
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);

								startActivity(intent);
							} else {
								Toast.makeText(getActivity(),
										fromJson.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), "数据解析失败",
									Toast.LENGTH_SHORT).show();

						}

					}
				});
	}

	/**
	 * Filled only by the successful status check and read later by becpShowDialog's confirm
	 * button, which therefore depends on that assignment having happened first.
	 */
	private BecpData data;

	/**
	 * Only called from the status check after data is set.
	 */
	private void becpShowDialog() {
		AlertDialog.Builder builder;
		AlertDialog dialog;
		// The local dialog shadows the static loading dialog, so showing or dismissing it leaves
		// the loading dialog untouched.
		builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

		builder.setTitle("    您已开通银行卡无感支付，请先关闭无感支付再进行修改操作！");

		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Sign and params come from the status-check response and are forwarded unchanged
				// so SzBankBecpActivity can close becp.
				String becpSign = data.getSign();
				String params = data.getParams();
				// 跳转到关闭无感支付页面
				Intent intent = new Intent(getActivity(), SzBankBecpActivity.class);
				intent.putExtra("sign", becpSign);
				intent.putExtra("params", params);
				startActivity(intent);
				// Finishing after startActivity leaves the becp page on top with this screen
				// removed.
				getActivity().finish();
				dialog.dismiss();
			}
		});

		// Cancel only closes the prompt; the user stays on this screen without editing.
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 关闭dialog
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	// 请求开通无感支付的信息
	private void HttpRequestWgzf() {
		// 查看网络状况
		if (Util.isNetworkUnavailable(getActivity())) {
			Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
					Toast.LENGTH_SHORT).show();
			return;
		}
		ShowLoadingDialog(getActivity(), "");
		time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		token = (String) SPUtils.get(getActivity(), "token", "");
		String signString = "time=" + time + "&" + "token=" + token;
		sign = SignUtils.sign(signString, private_key);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("time", time);
		params.addBodyParameter("sign", sign);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://api.parking.example/elife/do/becp/getparams", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() == null) {
							return;
						}
						CancelLoadingDialog(getActivity(), "");
						Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getActivity() == null) {
							return;
						}
						CancelLoadingDialog(getActivity(), "");
						String result = responseInfo.result;
						Gson g = new Gson();
						BecpInfo fromJson = g
								.fromJson(result, BecpInfo.class);
						if (fromJson != null && !"".equals(fromJson)) {
							if ("000".equals(fromJson.getIsok())) {
								// 获取数据
								BecpData data = fromJson.getData();
								// This local data shadows the field, so fetching becp params does
								// not change what becpShowDialog would use.
								String becpSign = data.getSign();
								String params = data.getParams();
								// 跳转到无感支付页面
								Intent intent = new Intent(getActivity(),
										SzBankBecpActivity.class);
								intent.putExtra("sign", becpSign);
								intent.putExtra("params", params);
								// 识别是从位置来的
								intent.putExtra("sit", "1");
								// Unlike the close path, this intent carries sit=1, so the becp
								// page can tell it was opened from here.
								startActivity(intent);
								getActivity().finish();

							} else if ("112".equals(fromJson.getIsok())
									|| "113".equals(fromJson.getIsok())) {
								Toast.makeText(getActivity(),
										fromJson.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
								Data.setIsLoginAgain(true);
								// 清空数据
								SPUtils.clear(getActivity());
								Data.setUnlogin(true);
								// 停止消息推送
								JPushInterface.stopPush(getActivity());
								// 停掉service
								getActivity().stopService(
										new Intent(getActivity(),
												MyService.class));
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);

								startActivity(intent);
							} else if ("201".equals(fromJson.getIsok())) {
								// 201 currently gets the same toast as any other unrecognised
								// code.
								Toast.makeText(getActivity(),
										fromJson.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getActivity(),
										fromJson.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// Reached only when the parse produced null, so the server's message
							// is unavailable and a fixed text is shown.
							Toast.makeText(getActivity(), "数据解析失败",
									Toast.LENGTH_SHORT).show();

						}

					}
				});
	}
}
