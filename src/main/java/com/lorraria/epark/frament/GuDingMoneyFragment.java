/*
 * Lets the user top up a balance by a fixed amount and pay for that top-up through Alipay or
 * WeChat. Tapping an amount button sets tranAmt. The charge button then runs ChongZhiHttpRequest
 * to create an order and ShowDialog to open a bottom sheet where the payment method is chosen.
 * Confirming calls ZhiFuBaoXiaDan or WeiXinXiaDan, which fetch signed payment data and pass it to
 * StartZFB or StartWeiXin. An Alipay result comes back through mHandler and is checked by the
 * server in YanZhengHttpRequest. The fields tranAmt, orderId and the method flags carry state
 * between steps, and ShowLoadingDialog only works after onCreateView has created the shared static
 * dialog.
 */
package com.lorraria.epark.frament;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lorraria.epark.MyService;
import com.lorraria.epark.R;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.PayResult;
import com.lorraria.epark.data.chongzhi.Chongzhi;
import com.lorraria.epark.data.chongzhi.ChongzhiModel;
import com.lorraria.epark.data.jiaofei.JiaoFei_WeiXin;
import com.lorraria.epark.data.jiaofei.JiaoFei_WeiXin_item;
import com.lorraria.epark.data.jiaofei.Jiaofei;
import com.lorraria.epark.data.yanzheng.Yanzheng;
import com.lorraria.epark.fukuan.SuccessActivity;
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
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The fragment is its own click listener, so one onClick handles the amount buttons, the charge
 * button and the payment-method rows of the bottom sheet.
 */
@SuppressLint("NewApi")
public class GuDingMoneyFragment extends Fragment implements OnClickListener {

	/**
	 * Six amount buttons; SetImageNormal plus one highlighted drawable keeps only the chosen
	 * amount shown as selected.
	 */
	private ImageView img_20;
	private ImageView img_50;
	private ImageView img_100;
	private ImageView img_200;
	private ImageView img_500;
	private ImageView img_1000;

	/**
	 * The charge button is disabled on tap and re-enabled by mRunnable after one second, by a
	 * failed request or by the sheet's buttons.
	 */
	private ImageView img_chongzhi;
	/**
	 * A single loading overlay is shared by the static ShowLoadingDialog and CancelLoadingDialog;
	 * onCreateView replaces it, so the helpers act on the dialog from the most recent view
	 * creation.
	 */
	private static AlertDialog dialog;

	/**
	 * The "data" preferences file where a newly created order's id is stored under "orderId".
	 */
	private SharedPreferences pref;

	/**
	 * Rows of the payment sheet; they are assigned in ShowDialog and stay null until the first
	 * sheet is opened.
	 */
	RelativeLayout layout_weixin;
	RelativeLayout layout_alipay;
	RelativeLayout layout_yue;
	private ImageView img_weixin_select;
	private ImageView img_alipay_select;
	private ImageView img_yue_select;
	/**
	 * Payment-method flags; each row click leaves exactly one of them true, and confirm or back
	 * resets them to the Alipay default.
	 */
	private Boolean isWeiXin = false, isyue = false;
	private Boolean isAlipay = true;

	private TextView ok;
	/**
	 * Amount sent to the server and placed verbatim into signed strings; the default "20.00"
	 * matches the 20 button and every case keeps two decimals.
	 */
	private String tranAmt = "20.00";
	/**
	 * Order fields copied from the charge response, shown in the sheet and sent again with the
	 * payment requests.
	 */
	private String orderId;
	private String orderJine;
	private String orderShijian;

	/**
	 * Each request overwrites time, token and sign, so these hold values from the latest request
	 * only.
	 */
	private String time;
	private String token;
	private String sign;
	/**
	 * Signing key read once when the fragment is constructed and used by every SignUtils.sign call
	 * here.
	 */
	private String private_key = Data.getPrivate_key();

	/**
	 * The WeChat API handle is used for the install check on confirm and for sending the PayReq.
	 */
	private IWXAPI api;
	/**
	 * Value of msg.what that marks an Alipay result posted from the payment thread to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gudingmoney, null);
		img_20 = (ImageView) view.findViewById(R.id.img_20);
		img_50 = (ImageView) view.findViewById(R.id.img_50);
		img_100 = (ImageView) view.findViewById(R.id.img_100);
		img_200 = (ImageView) view.findViewById(R.id.img_200);
		img_500 = (ImageView) view.findViewById(R.id.img_500);
		img_1000 = (ImageView) view.findViewById(R.id.img_1000);
		img_chongzhi = (ImageView) view.findViewById(R.id.img_chongzhi);

		// The loading dialog must exist before any request, because ShowLoadingDialog dereferences
		// the static field without a check.
		dialog = new AlertDialog.Builder(getActivity()).create();

		// Every request reads the token again, so a token saved after this point is still used.
		token = (String) SPUtils.get(getActivity(), "token", "");

		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");

		pref = getActivity().getSharedPreferences("data", Activity.MODE_PRIVATE);

		// Calls the private helper below, which shares its name with the listener interface.
		OnClickListener();

		return view;
	}

	/**
	 * Synchronous Alipay result text kept by mHandler and passed to YanZhengHttpRequest.
	 */
	private String resultInfo;

	/**
	 * Sends the Alipay result for server checking. "000" opens SuccessActivity with the returned
	 * data and finishes the host activity. "112" or "113" clears stored data, stops push and the
	 * service, and opens LoginActivity. Any other code only shows the server message.
	 */
	protected void YanZhengHttpRequest(String result) {
		HttpUtils httputils = new HttpUtils();
		// The network is checked before the loading dialog is shown, so this early return leaves
		// no overlay to cancel.
		if (Util.isNetworkUnavailable(getActivity())) {
			Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		ShowLoadingDialog(getActivity(), "");
		// The format gives zero-padded 24-hour timestamps; the same text is sent as "time" and
		// used in the signature, so both must come from this one call.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		time = format.format(date);
		token = (String) SPUtils.get(getActivity(), "token", "");

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("result", result);
		params.addBodyParameter("time", time);
		// Keys are joined in alphabetical order (result, time, token), as in every other sign
		// string in this class; any change to order or values gives a different signature.
		sign = SignUtils.sign("result=" + result + "&time=" + time
				+ "&token=" + token, private_key);
		params.addBodyParameter("sign", sign);
		System.out.println("_______支付宝验证____________result=" + result
				+ "&time=" + time);
		httputils.send(HttpRequest.HttpMethod.POST,
				"https://api.payment.example/elifealipay/do/pay/zfbCheck.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						// Callbacks can arrive after the fragment is detached; a null activity
						// means the UI is not touched.
						if (getActivity() == null) {
							return;
						}
						CancelLoadingDialog(getActivity(), "");
						Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (getActivity() == null) {
							return;
						}
						CancelLoadingDialog(getActivity(), "");
						Gson gson = new Gson();
						Yanzheng mYanzheng = gson.fromJson(response.result,
								Yanzheng.class);
						// Gson returns null for an empty body, which falls through to the generic
						// network toast.
						if (mYanzheng != null && !"".equals(mYanzheng)) {
							if ("000".equals(mYanzheng.getIsok())) {
								Bundle mBundle = new Bundle();
								Intent mIntent = new Intent(getActivity(),
										SuccessActivity.class);
								mBundle.putSerializable("yanzhengdata",
										mYanzheng.getData());
								mIntent.putExtras(mBundle);
								startActivity(mIntent);
								// Finishing the host activity keeps Back from returning to the
								// top-up screen after success.
								getActivity().finish();
							} else if ("112".equals(mYanzheng.getIsok())
									|| "113".equals(mYanzheng.getIsok())) {
								Toast.makeText(getActivity(),
										mYanzheng.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
								// Session-expiry path: it marks re-login, clears stored
								// preferences including the token, stops push and MyService, then
								// opens login.
								Data.setIsLoginAgain(true);
								SPUtils.clear(getActivity());
								Data.setUnlogin(true);
								JPushInterface.stopPush(getActivity());
								getActivity().stopService(
										new Intent(getActivity(),
												MyService.class));
								Intent mIntent = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(mIntent);
							} else {
								Toast.makeText(getActivity(),
										mYanzheng.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Only the fragment's own buttons are registered here; the sheet rows get this listener in
	 * ShowDialog each time a sheet is built.
	 */
	private void OnClickListener() {
		img_20.setOnClickListener(this);
		img_50.setOnClickListener(this);
		img_100.setOnClickListener(this);
		img_200.setOnClickListener(this);
		img_500.setOnClickListener(this);
		img_1000.setOnClickListener(this);
		img_chongzhi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both fragment view ids and sheet row ids are handled, since all of them share this
		// listener.
		switch (v.getId()) {
		case R.id.img_20:
			// Example: tapping 50 resets all six images to normal, highlights 50 and sets tranAmt
			// to "50.00", which the next charge request signs.
			SetImageNormal();
			img_20.setImageResource(R.drawable.button_20yuan_h);
			tranAmt = "20.00";
			break;
		case R.id.img_50:
			SetImageNormal();
			img_50.setImageResource(R.drawable.button_50yuan_h);
			tranAmt = "50.00";
			break;
		case R.id.img_100:
			SetImageNormal();
			img_100.setImageResource(R.drawable.button_100yuan_h);
			tranAmt = "100.00";
			break;
		case R.id.img_200:
			SetImageNormal();
			img_200.setImageResource(R.drawable.button_200yuan_h);
			tranAmt = "200.00";
			break;
		case R.id.img_500:
			SetImageNormal();
			img_500.setImageResource(R.drawable.button_500yuan_h);
			tranAmt = "500.00";
			break;
		case R.id.img_1000:
			SetImageNormal();
			img_1000.setImageResource(R.drawable.button_1000yuan_h);
			tranAmt = "1000.00";
			break;
		case R.id.img_chongzhi:
			// The disable with a one-second delayed re-enable blocks double taps that would create
			// two orders.
			img_chongzhi.setEnabled(false);
			mHandler.postDelayed(mRunnable, 1000);
			ChongZhiHttpRequest();
			break;

		// Each row case sets exactly one flag and mirrors the choice in the three radio images.
		case R.id.layout_weixin:
			isWeiXin = true;
			isAlipay = false;
			isyue = false;
			img_weixin_select.setImageResource(R.drawable.button_selected);
			img_alipay_select.setImageResource(R.drawable.button_select_n);
			img_yue_select.setImageResource(R.drawable.button_select_n);
			break;
		case R.id.layout_alipay:
			isWeiXin = false;
			isAlipay = true;
			isyue = false;
			img_weixin_select.setImageResource(R.drawable.button_select_n);
			img_alipay_select.setImageResource(R.drawable.button_selected);
			img_yue_select.setImageResource(R.drawable.button_select_n);
			break;
		case R.id.layout_yue:
			isWeiXin = false;
			isAlipay = false;
			isyue = true;
			img_weixin_select.setImageResource(R.drawable.button_select_n);
			img_alipay_select.setImageResource(R.drawable.button_select_n);
			img_yue_select.setImageResource(R.drawable.button_selected);
			break;
		}
	}

	/**
	 * Creates a charge order for tranAmt. On "000" it stores the order fields and opens the
	 * payment sheet; the loading overlay stays visible until ShowDialog cancels it.
	 */
	private void ChongZhiHttpRequest() {
		HttpUtils httputils = new HttpUtils();
		if (Util.isNetworkUnavailable(getActivity())) {
			Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		ShowLoadingDialog(getActivity(), "");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		time = format.format(date);
		token = (String) SPUtils.get(getActivity(), "token", "");

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("tranAmt", tranAmt);
		params.addBodyParameter("time", time);
		// The signed string lists keys in alphabetical order; with the default amount it ends in
		// "&tranAmt=20.00".
		sign = SignUtils.sign("time=" + time + "&token=" + token + "&tranAmt="
				+ tranAmt, private_key);
		params.addBodyParameter("sign", sign);
		System.out.println("________充值_______time=" + time
				+ "&tranAmt=" + tranAmt + "&sign=" + sign);
		httputils.send(HttpRequest.HttpMethod.POST,
				"https://api.payment.example/elife/do/tran/charge.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						if (getActivity() == null) {
							return;
						}
						CancelLoadingDialog(getActivity(), "");
						Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
								Toast.LENGTH_SHORT).show();
						// A failed charge re-enables the button at once instead of waiting for
						// mRunnable.
						img_chongzhi.setEnabled(true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (getActivity() == null) {
							return;
						}
						// The loading dialog is not cancelled on the success branch; ShowDialog
						// does that once the sheet is built.
						Gson gson = new Gson();
						Chongzhi mChongzhi = gson.fromJson(response.result,
								Chongzhi.class);
						if (mChongzhi != null && !"".equals(mChongzhi)) {
							if ("000".equals(mChongzhi.getIsok())) {
								ChongzhiModel mData = mChongzhi.getData();
								orderId = mData.getOrderId();
								SharedPreferences.Editor editor = pref.edit();
								// commit writes synchronously, so the order id is saved before the
								// sheet appears.
								editor.putString("orderId", orderId);
								editor.commit();
								orderJine = mData.getTranAmt();
								orderShijian = mData.getOrderCreateTime();
								System.out
										.println("_______orderId____Guding___"
												+ orderId);
								ShowDialog();
							} else if ("112".equals(mChongzhi.getIsok())
									|| "113".equals(mChongzhi.getIsok())) {
								// Same session-expiry sequence as in YanZhengHttpRequest, with the
								// overlay closed first.
								CancelLoadingDialog(getActivity(), "");
								Toast.makeText(getActivity(),
										mChongzhi.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
								Data.setIsLoginAgain(true);
								SPUtils.clear(getActivity());
								Data.setUnlogin(true);
								JPushInterface.stopPush(getActivity());
								getActivity().stopService(
										new Intent(getActivity(),
												MyService.class));
								Intent mIntent = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(mIntent);
							} else {
								// A server-side refusal re-enables the charge button so the user
								// can retry.
								img_chongzhi.setEnabled(true);
								CancelLoadingDialog(getActivity(), "");
								Toast.makeText(getActivity(),
										mChongzhi.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
									Toast.LENGTH_SHORT).show();
							CancelLoadingDialog(getActivity(), "");
						}
					}
				});
	}

	/**
	 * Resets all six amount images to their unselected drawables before one is highlighted.
	 */
	private void SetImageNormal() {
		img_20.setImageResource(R.drawable.button_20yuan_n);
		img_50.setImageResource(R.drawable.button_50yuan_n);
		img_100.setImageResource(R.drawable.button_100yuan_n);
		img_200.setImageResource(R.drawable.button_200yuan_n);
		img_500.setImageResource(R.drawable.button_500yuan_n);
		img_1000.setImageResource(R.drawable.button_1000yuan_n);
	}

	/**
	 * Builds a non-cancelable bottom sheet in a new local dialog that hides the static loading
	 * dialog field. The content view is set after show() so the custom layout replaces the default
	 * AlertDialog content.
	 */
	private void ShowDialog() {
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.frgment_gudingmoney_item);
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);

		layout_weixin = (RelativeLayout) window
				.findViewById(R.id.layout_weixin);
		layout_weixin.setOnClickListener(this);
		layout_alipay = (RelativeLayout) window
				.findViewById(R.id.layout_alipay);
		layout_alipay.setOnClickListener(this);
		layout_yue = (RelativeLayout) window.findViewById(R.id.layout_yue);
		layout_yue.setOnClickListener(this);
		img_weixin_select = (ImageView) window
				.findViewById(R.id.img_weixin_select);
		img_alipay_select = (ImageView) window
				.findViewById(R.id.img_alipay_select);
		img_yue_select = (ImageView) window.findViewById(R.id.img_yue_select);

		// Fills in the order id, the amount with the yuan suffix and the creation time from the
		// charge response.
		TextView tv_orderId = (TextView) window.findViewById(R.id.tv_orderId);
		tv_orderId.setText(orderId);
		TextView tv_jine = (TextView) window.findViewById(R.id.tv_jine);
		tv_jine.setText(orderJine + "元");
		TextView tv_shijian = (TextView) window.findViewById(R.id.tv_shijian);
		tv_shijian.setText(orderShijian);
		ok = (TextView) window.findViewById(R.id.tv_queren);
		LinearLayout layout = (LinearLayout) window
				.findViewById(R.id.lin_back);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm button is disabled for one second through mRunnable1 to block double
				// submission.
				ok.setEnabled(false);
				mHandler.postDelayed(mRunnable1, 1000);
				// Alipay starts the order request, resets the flags to the default and closes the
				// sheet. WeChat does the same only if the app is installed; otherwise a toast
				// appears and the sheet stays open. When the balance row is chosen, neither branch
				// runs.
				if (isAlipay) {
					ZhiFuBaoXiaDan();
					isWeiXin = false;
					isAlipay = true;
					isyue = false;
					dialog.cancel();
					img_chongzhi.setEnabled(true);
				} else if (!isyue && isWeiXin) {
					if (api.isWXAppInstalled()) {
						WeiXinXiaDan();
						isWeiXin = false;
						isAlipay = true;
						isyue = false;
						dialog.cancel();
						img_chongzhi.setEnabled(true);
					} else {
						Toast.makeText(getActivity(), "您还没有安装微信!",
								Toast.LENGTH_SHORT).show();
					}
				}
				// The charge button is re-enabled whatever branch ran above.
				img_chongzhi.setEnabled(true);
			}
		});
		// The back area closes the sheet without paying and restores Alipay as the default method
		// for the next sheet.
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isWeiXin = false;
				isAlipay = true;
				isyue = false;
				dialog.cancel();
				img_chongzhi.setEnabled(true);
			}
		});

		// Closes the overlay shown by ChongZhiHttpRequest now that the sheet has replaced it.
		CancelLoadingDialog(getActivity(), "");
	}

	/**
	 * Requests WeChat prepay parameters for the current orderId and tranAmt, signed over orderId,
	 * paymentMethod, time, token and tranAmt in that order. On "000" the data goes to StartWeiXin,
	 * which closes the loading dialog.
	 */
	private void WeiXinXiaDan() {
		HttpUtils httputils = new HttpUtils();
		if (Util.isNetworkUnavailable(getActivity())) {
			Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		ShowLoadingDialog(getActivity(), "");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		time = format.format(date);
		token = (String) SPUtils.get(getActivity(), "token", "");

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("orderId", orderId);
		// The fixed "CZ" value is sent in the body and also written literally into the signed
		// string, so the two must stay equal.
		params.addBodyParameter("paymentMethod", "CZ");
		params.addBodyParameter("time", time);
		params.addBodyParameter("tranAmt", tranAmt);
		sign = SignUtils.sign("orderId=" + orderId + "&paymentMethod=CZ&time="
				+ time + "&token=" + token + "&tranAmt=" + tranAmt, private_key);
		params.addBodyParameter("sign", sign);
		System.out.println("_______WeiXin_____guding_________urlhttps://api.payment.example/elifewechat/do/tran/wx.do"
				+ "orderId="
				+ orderId
				+ "&time="
				+ time
				+ "&paymentMethod=TC&sign=" + sign);
		httputils.send(HttpRequest.HttpMethod.POST,
				"https://api.payment.example/elifewechat/do/tran/wx.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						if (getActivity() == null) {
							return;
						}
						CancelLoadingDialog(getActivity(), "");
						Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (getActivity() == null) {
							return;
						}
						// The success branch leaves the overlay open; StartWeiXin cancels it.
						Gson gson = new Gson();
						JiaoFei_WeiXin mJiaofei = gson.fromJson(response.result,
								JiaoFei_WeiXin.class);
						System.out.println("__________arg0.result____________"
								+ response.result + "___mJiaofei_______" + mJiaofei);
						if (mJiaofei != null && !"".equals(mJiaofei)) {
							if ("000".equals(mJiaofei.getIsok())) {
								System.out.println("_________OrderStr____________"
										+ mJiaofei.getData().getPrepayid());
								StartWeiXin(mJiaofei.getData());
							} else if ("112".equals(mJiaofei.getIsok())
									|| "113".equals(mJiaofei.getIsok())) {
								Toast.makeText(getActivity(),
										mJiaofei.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
								Data.setIsLoginAgain(true);
								SPUtils.clear(getActivity());
								Data.setUnlogin(true);
								JPushInterface.stopPush(getActivity());
								getActivity().stopService(
										new Intent(getActivity(),
												MyService.class));
								Intent mIntent = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(mIntent);
								CancelLoadingDialog(getActivity(), "");
							} else {
								CancelLoadingDialog(getActivity(), "");
								Toast.makeText(getActivity(),
										mJiaofei.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
									Toast.LENGTH_SHORT).show();
							CancelLoadingDialog(getActivity(), "");
						}
					}
				});
	}

	/**
	 * Checks that partner id, prepay id, nonce, timestamp and sign are all non-null and non-empty;
	 * if any fails, only a toast is shown. Otherwise it builds a PayReq, hands it to WeChat and
	 * finishes the host activity. The loading dialog is cancelled in both cases.
	 */
	protected void StartWeiXin(JiaoFei_WeiXin_item mData) {
		if (mData.getPartnerid() == null || "".equals(mData.getPartnerid())
				|| mData.getPrepayid() == null
				|| "".equals(mData.getPrepayid())
				|| mData.getNoncestr() == null || "".equals(mData.getNoncestr())
				|| mData.getTimestamp() == null
				|| "".equals(mData.getTimestamp()) || mData.getSign() == null
				|| "".equals(mData.getSign())) {
			System.out
					.println("____________StartWeiXin_____1_____________");
			Toast.makeText(getActivity(), "服务器返回错误,数据解析失败!", Toast.LENGTH_SHORT)
					.show();
		} else {
			System.out.println("___StartWeiXin_____2____"
					+ mData.getPartnerid() + "____" + mData.getPrepayid()
					+ "___" + mData.getNoncestr() + "____"
					+ mData.getTimestamp() + "____" + mData.getSign());
			// The request fields map one-to-one from the server data, apart from the app id and
			// the fixed package value "Sign=WXPay".
			PayReq request = new PayReq();
			request.appId = "YOUR_WECHAT_APP_ID";
			request.partnerId = mData.getPartnerid();
			request.prepayId = mData.getPrepayid();
			request.packageValue = "Sign=WXPay";
			request.nonceStr = mData.getNoncestr();
			request.timeStamp = mData.getTimestamp();
			request.sign = mData.getSign();
			api.sendReq(request);
			// The host activity is finished right after the request is handed to WeChat; no WeChat
			// result is handled in this class.
			getActivity().finish();
		}
		CancelLoadingDialog(getActivity(), "");
	}

	/**
	 * Requests a signed Alipay order string for the current order, using the same parameters and
	 * signing order as WeiXinXiaDan. On "000" the string goes to StartZFB.
	 */
	private void ZhiFuBaoXiaDan() {
		HttpUtils httputils = new HttpUtils();
		if (Util.isNetworkUnavailable(getActivity())) {
			Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		ShowLoadingDialog(getActivity(), "");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		time = format.format(date);
		token = (String) SPUtils.get(getActivity(), "token", "");

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("paymentMethod", "CZ");
		params.addBodyParameter("time", time);
		params.addBodyParameter("tranAmt", tranAmt);
		sign = SignUtils.sign("orderId=" + orderId + "&paymentMethod=CZ&time="
				+ time + "&token=" + token + "&tranAmt=" + tranAmt, private_key);
		params.addBodyParameter("sign", sign);
		System.out.println("_______zhifubao_____guding_________urlhttps://api.payment.example/elifealipay/do/tran/zfb"
				+ "orderId="
				+ orderId
				+ "&time="
				+ time
				+ "&paymentMethod=TC&sign=" + sign);
		httputils.send(HttpRequest.HttpMethod.POST,
				"https://api.payment.example/elifealipay/do/tran/zfb",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						if (getActivity() == null) {
							return;
						}
						CancelLoadingDialog(getActivity(), "");
						Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (getActivity() == null) {
							return;
						}
						Gson gson = new Gson();
						Jiaofei mJiaofei = gson.fromJson(response.result,
								Jiaofei.class);
						if (mJiaofei != null && !"".equals(mJiaofei)) {
							if ("000".equals(mJiaofei.getIsok())) {
								System.out.println("_________OrderStr____________"
										+ mJiaofei.getData().getOrderStr());
								// StartZFB receives the server's order string unchanged; it is
								// passed straight into the Alipay SDK.
								StartZFB(mJiaofei.getData().getOrderStr());
							} else if ("112".equals(mJiaofei.getIsok())
									|| "113".equals(mJiaofei.getIsok())) {
								Toast.makeText(getActivity(),
										mJiaofei.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
								Data.setIsLoginAgain(true);
								SPUtils.clear(getActivity());
								Data.setUnlogin(true);
								JPushInterface.stopPush(getActivity());
								getActivity().stopService(
										new Intent(getActivity(),
												MyService.class));
								Intent mIntent = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(mIntent);
								CancelLoadingDialog(getActivity(), "");
							} else {
								CancelLoadingDialog(getActivity(), "");
								Toast.makeText(getActivity(),
										mJiaofei.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
									Toast.LENGTH_SHORT).show();
							CancelLoadingDialog(getActivity(), "");
						}
					}
				});
	}

	/**
	 * payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread. Its result
	 * map is posted to mHandler with SDK_PAY_FLAG. The loading dialog is cancelled as soon as the
	 * thread starts, not when payment ends.
	 */
	private void StartZFB(final String orderInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(getActivity());
				// The second argument asks the SDK to show its own loading indicator while it
				// works.
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Log.i("msp", result.toString());

				// The result is sent through the handler because the worker thread must not touch
				// views or start the verification request's UI.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
		CancelLoadingDialog(getActivity(), "");
	}

	/**
	 * The Handler binds to the looper of the thread that constructs the fragment. It also runs the
	 * delayed re-enable runnables.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult(
						(Map<String, String>) msg.obj);
				resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Only status "9000" goes to server verification; any other status shows a
					// failure toast and nothing is sent to the server.
					YanZhengHttpRequest(resultInfo);
				} else {
					Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Re-enables the charge button one second after a tap.
	 */
	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			img_chongzhi.setEnabled(true);
		}
	};

	/**
	 * Re-enables whichever confirm button ok currently points to; ShowDialog reassigns ok for
	 * every new sheet.
	 */
	Runnable mRunnable1 = new Runnable() {

		@Override
		public void run() {
			ok.setEnabled(true);
		}
	};

	/**
	 * Reuses the static dialog as a full-screen, non-cancelable overlay with the activity_dialog
	 * layout. It needs onCreateView to have created the dialog, or it throws.
	 */
	public static void ShowLoadingDialog(Context context, String str) {
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_dialog);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(Gravity.CENTER);
		System.out.println("_______ShowLoadingDialog______________");
	}

	/**
	 * Every request exit path calls this so the overlay from ShowLoadingDialog does not stay on
	 * screen.
	 */
	public static void CancelLoadingDialog(Context context, String str) {
		dialog.cancel();
	}
}
