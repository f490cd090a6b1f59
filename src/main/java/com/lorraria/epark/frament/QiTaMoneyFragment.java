/*
 * Lets the user enter a custom top-up amount, checks it (not empty, numeric, at most 10000), and
 * posts a signed charge request that creates an order. On success, a bottom sheet shows the order
 * and lets the user pick Alipay (the default) or WeChat Pay. The chosen branch posts a second
 * signed request for payment parameters and hands them to the matching SDK. Alipay results return
 * through mHandler and, on status 9000, are posted for server verification before SuccessActivity
 * opens. The requests share the time, token and sign fields, while orderId, orderJine and
 * orderShijian carry the order from the charge response into the sheet and the payment calls; a
 * response code of 112 or 113 on any request clears stored preferences, stops push and MyService,
 * and opens LoginActivity.
 */
package com.lorraria.epark.frament;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Implements OnClickListener so that one onClick serves the confirm button and both payment rows
 * of the order sheet.
 */
public class QiTaMoneyFragment extends Fragment implements OnClickListener {
	private ImageView img_ensure;
	private EditText et_money;
	private TextView ok;
	/**
	 * Raw text typed into et_money; HttpRequest sends it as tranAmt and includes it in the
	 * signature.
	 */
	private String money;
	/**
	 * Overwritten by each request, so it only holds the signature of the most recent call.
	 */
	private String sign;//签名
	/**
	 * Reset at the start of every request in the form yyyy-MM-dd HH:mm:ss, and part of every
	 * signed string.
	 */
	private String time;// 时间
	/**
	 * Set from the charge response and also saved under "orderId" in the "data" preferences; both
	 * payment requests send and sign it, so they only make sense after a successful charge.
	 */
	private String orderId;
	private String token;
	/**
	 * The amount as returned by the server, not the typed text; it is what the sheet displays and
	 * what both payment requests send.
	 */
	private String orderJine;
	private String orderShijian;
	private ImageView img_alipay_select, img_weixin_select;
	private SharedPreferences pref;
	/**
	 * Static, so the static ShowLoadingDialog and CancelLoadingDialog can reach it; they must not
	 * run before onCreateView has assigned it.
	 */
	private static AlertDialog dialog;
	/**
	 * Read once when the fragment is constructed and used by SignUtils.sign for every request.
	 */
	private String private_key = Data.getPrivate_key();
	/**
	 * Together with isAlipay this records the sheet's payment choice; both are put back to the
	 * Alipay default whenever the sheet closes.
	 */
	private Boolean isWeiXin = false;
	private Boolean isAlipay = true;
	
	// 微信
	private IWXAPI api;
	private RelativeLayout layout_weixin;
	private RelativeLayout layout_alipay;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the returned view is not attached to container here.
		View view = inflater.inflate(R.layout.fragment_qitamoney, null);
		et_money = (EditText) view.findViewById(R.id.et_money);
		img_ensure = (ImageView) view.findViewById(R.id.img_ensure);
		// One loading dialog built per view creation and reused by every request below.
		dialog = new AlertDialog.Builder(getActivity()).create();
		// Read here, but each request reads the token again so a value stored later is picked up.
		token = (String) SPUtils.get(getActivity(), "token", "");
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
		pref = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
		// Only the confirm button is wired here; the payment rows get this listener inside
		// ShowDialog.
		OnClickListener();
		return view;
	}

	private void OnClickListener() {
		img_ensure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_ensure:
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

			// Disables the button for one second as a double-tap guard; mRunnable re-enables it
			// even when validation below fails.
			img_ensure.setEnabled(false);
			mHandler.postDelayed(mRunnable, 1000);
			
			money = et_money.getText().toString();
			// jine stays 0 for empty or unparsable text, so the limit check cannot fire for those
			// inputs and they fall to the earlier branches.
			double jine = 0;
			if(money != null && !"".equals(money)){
				try {
					jine = Double.valueOf(money);
				} catch (NumberFormatException e) {
					// 非数字输入由下面的 isNumber 检查处理
				}
			}
			// Checks run in order: empty, then Util.isNumber, then the limit; for example 10000
			// passes and reaches HttpRequest, while 10000.5 gets the over-limit toast.
			if (money.equalsIgnoreCase("")) {
				Toast.makeText(getActivity(), "请输入充值金额", Toast.LENGTH_SHORT).show();
			} else if(!Util.isNumber(money)) {
				Toast.makeText(getActivity(), "请输入正确的金额", Toast.LENGTH_SHORT).show();
			}else if(jine > 10000){
				Toast.makeText(getActivity(), "超出最大金额，请重输！", Toast.LENGTH_SHORT).show();
			}else {
				HttpRequest();
			}
			break;
			
		// Reachable only after ShowDialog sets this fragment as the rows' listener and assigns the
		// two select ImageViews used here.
		case R.id.layout_weixin:
			isWeiXin = true;
			isAlipay = false;
			img_weixin_select.setImageResource(R.drawable.button_selected);
			img_alipay_select.setImageResource(R.drawable.button_select_n);
			break;

		case R.id.layout_alipay:
			isWeiXin = false;
			isAlipay = true;
			img_weixin_select.setImageResource(R.drawable.button_select_n);
			img_alipay_select.setImageResource(R.drawable.button_selected);
			break;
			
		}
	}

	/**
	 * Creates a charge order for the typed amount; on code 000 it opens the payment sheet,
	 * otherwise it shows the server message or a network toast.
	 */
	private void HttpRequest() {
		if (Util.isNetworkUnavailable(getActivity())) {
			Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The loading dialog stays up until ShowDialog or one of the error paths cancels it.
		ShowLoadingDialog(getActivity(), "");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		time = df.format(new Date());
		token = (String) SPUtils.get(getActivity(), "token", "");

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("tranAmt", money);
		params.addBodyParameter("time", time);

		// Built from the same three values added to the body, joined in alphabetical key order,
		// for example time=T&token=K&tranAmt=50 for an input of 50.
		String signKey = "time=" + time + "&" + "token=" + token + "&"
				+ "tranAmt=" + money;
		sign = SignUtils.sign(signKey, private_key);
		params.addBodyParameter("sign", sign);

		System.out.println("________充值_______" + "time=" + time + "&"
				+ "tranAmt=" + money + "&" + "sign=" + sign);

		HttpUtils httputils = new HttpUtils();
		httputils.send(HttpMethod.POST, "https://www.server.example/elife/do/tran/charge.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// The callback can arrive after the fragment is detached; with no activity
						// it returns without touching any UI.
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
						Gson gson = new Gson();
						Chongzhi chongzhi = gson.fromJson(responseInfo.result,
								Chongzhi.class);
						if (chongzhi != null && !"".equals(chongzhi)) {
							// Code 000: copy the order fields from the response, persist orderId,
							// then open the sheet, which also closes the loading dialog.
							if ("000".equals(chongzhi.getIsok())) {
								ChongzhiModel model = chongzhi.getData();
								orderId = model.getOrderId();
								Editor editor = pref.edit();
								editor.putString("orderId", orderId);
								// commit writes synchronously, so the saved orderId is on disk
								// before the sheet opens.
								editor.commit();
								orderJine = model.getTranAmt();
								orderShijian = model.getOrderCreateTime();
								System.out.println("_______orderId_______"
										+ orderId);
								ShowDialog();
							} else if ("112".equals(chongzhi.getIsok())
									|| "113".equals(chongzhi.getIsok())) {
								CancelLoadingDialog(getActivity(), "");
								Toast.makeText(getActivity(),
										chongzhi.getMessage().toString(),
										Toast.LENGTH_SHORT).show();

								// Logout sequence: flag a re-login in Data, wipe SPUtils storage,
								// stop JPush and MyService, then open LoginActivity.
								Data.setIsLoginAgain(true);
								SPUtils.clear(getActivity());
								Data.setUnlogin(true);
								JPushInterface.stopPush(getActivity());
								getActivity().stopService(
										new Intent(getActivity(),
												MyService.class));
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(intent);
							} else {
								// Any other code just shows the server's message and leaves the
								// user on this screen.
								CancelLoadingDialog(getActivity(), "");
								Toast.makeText(getActivity(),
										chongzhi.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// Gson returns null for an empty body, which lands here with a network
							// toast.
							Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
									Toast.LENGTH_SHORT).show();
							CancelLoadingDialog(getActivity(), "");
						}
					}
				});
	}

	/**
	 * Builds the order sheet; its local dialog shadows the static loading dialog, so dialog.cancel
	 * in the listeners below closes only the sheet.
	 */
	private void ShowDialog() {
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		// Not cancelable, so the back key leaves it open; only lin_back or a started payment
		// closes it.
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.frgment_gudingmoney_item);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		layout_weixin = (RelativeLayout) window.findViewById(R.id.layout_weixin);
		// Both rows route to this fragment's onClick, which flips isWeiXin and isAlipay and swaps
		// the two selection images.
		layout_weixin.setOnClickListener(this);
		layout_alipay = (RelativeLayout) window.findViewById(R.id.layout_alipay);
		layout_alipay.setOnClickListener(this);
		img_weixin_select = (ImageView) window.findViewById(R.id.img_weixin_select);
		img_alipay_select = (ImageView) window.findViewById(R.id.img_alipay_select);
		
		TextView tv_orderId = (TextView) window.findViewById(R.id.tv_orderId);
		tv_orderId.setText(orderId);
		TextView tv_jine = (TextView) window.findViewById(R.id.tv_jine);
		// Shows the server's amount after Util.doubleMoney formatting, followed by the yuan
		// suffix.
		tv_jine.setText(Util.doubleMoney(orderJine) + "元");
		TextView tv_shijian = (TextView) window.findViewById(R.id.tv_shijian);
		tv_shijian.setText(orderShijian);
		ok = (TextView) window.findViewById(R.id.tv_queren);
		LinearLayout lin_back = (LinearLayout) window.findViewById(R.id.lin_back);
		
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same one-second guard as the confirm button, re-enabled by mRunnable1.
				ok.setEnabled(false);
				mHandler.postDelayed(mRunnable1, 1000);
				// Alipay always closes the sheet once its request starts; WeChat closes it only
				// when the app is installed, otherwise the sheet stays open with a toast.
				if(isAlipay){
					ZhiFuBaoXiaDan(orderJine);
					// Flags go back to Alipay so the next sheet starts from the same default as
					// the fields.
					isWeiXin = false;
					isAlipay = true;
					dialog.cancel();
				}else if(isWeiXin){
					if (api.isWXAppInstalled()) {
						WeiXinXiaDan();
						isWeiXin = false;
						isAlipay = true;
						dialog.cancel();
					}else{
						Toast.makeText(getActivity(), "您还没有安装微信!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		lin_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isWeiXin = false;
				isAlipay = true;
				dialog.cancel();
			}
		});
		// The loading dialog shown by HttpRequest is closed once the sheet is on screen.
		CancelLoadingDialog(getActivity(), "");
	}

	/**
	 * Posted by the confirm click through mHandler one second later to make img_ensure clickable
	 * again.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			img_ensure.setEnabled(true);
		}
	};
	/**
	 * Same as mRunnable but for the sheet's confirm text view, which only exists after ShowDialog.
	 */
	Runnable mRunnable1 = new Runnable() {
		@Override
		public void run() {
			ok.setEnabled(true);
		}
	};
	
	/**
	 * WEI XIN
	 */
	protected void WeiXinXiaDan() {
		// Requests WeChat prepay parameters for the current order with the fixed paymentMethod CZ;
		// the signed string lists orderId, paymentMethod, time, token and tranAmt in alphabetical
		// key order.
		if (Util.isNetworkUnavailable(getActivity())) {
			Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		ShowLoadingDialog(getActivity(), "");

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		time = df.format(new Date());
		token = (String) SPUtils.get(getActivity(), "token", "");

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("paymentMethod", "CZ");
		params.addBodyParameter("time", time);
		params.addBodyParameter("tranAmt", orderJine);

		// 签名
		String signKey = "orderId=" + orderId + "&paymentMethod=CZ" + "&time="
				+ time + "&token=" + token + "&tranAmt=" + orderJine;
		sign = SignUtils.sign(signKey, private_key);
		System.out.println("_______zhifubao_____guding_________url"
				+ "https://www.server.example/elifewechat/do/tran/wx.do" + "orderId=" + orderId + "&time=" + time
				+ "&paymentMethod=TC&sign=" + sign);
		params.addBodyParameter("sign", sign);
		HttpUtils httputils = new HttpUtils();
		httputils.send(HttpMethod.POST, "https://www.server.example/elifewechat/do/tran/wx.do", params,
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
						Gson gson = new Gson();
						JiaoFei_WeiXin mJiaofei = gson.fromJson(responseInfo.result,
								JiaoFei_WeiXin.class);
						System.out.println("__________arg0.result____________"
								+ responseInfo.result + "___mJiaofei_______" + mJiaofei);
						if (mJiaofei != null && !"".equals(mJiaofei)) {
							// Code 000 hands the returned item to StartWeiXin, which also closes
							// the loading dialog.
							if ("000".equals(mJiaofei.getIsok())) {
								JiaoFei_WeiXin_item item = mJiaofei.getData();
								System.out.println("_________OrderStr____________"
										+ item.getPrepayid());
								StartWeiXin(item);
							} else if ("112".equals(mJiaofei.getIsok())
									|| "113".equals(mJiaofei.getIsok())) {
								// Code 112 or 113 shows the message and runs the same logout
								// sequence as the charge request.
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
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(intent);
								CancelLoadingDialog(getActivity(), "");
							} else {
								// Any other code closes the loading dialog and shows the server's
								// message.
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
	 * 微信支付
	 * 
	 * @param item
	 */
	protected void StartWeiXin(JiaoFei_WeiXin_item item) {
		// All five fields must be non-null and non-empty; if any is missing, no payment request is
		// sent and a parse-error toast appears instead.
		if (item.getPartnerid() != null && !"".equals(item.getPartnerid()) && item.getPrepayid() != null && !"".equals(item.getPrepayid()) &&
			item.getNoncestr() != null && !"".equals(item.getNoncestr()) && item.getTimestamp() != null && !"".equals(item.getTimestamp()) &&
			item.getSign() != null && !"".equals(item.getSign())) {
			
			PayReq req = new PayReq();
			req.appId = "YOUR_WECHAT_APP_ID";// 微信开放平台审核通过的应用APPID
			req.partnerId = item.getPartnerid();// 微信支付分配的商户号
			req.prepayId = item.getPrepayid();// 预支付订单号
			req.packageValue = "Sign=WXPay";// 扩展字段
			req.nonceStr = item.getNoncestr();// 随机字符串
			req.timeStamp = item.getTimestamp();// 时间戳
			req.sign = item.getSign();// 签名
			// After the request goes to the WeChat app, the host activity is finished at once;
			// this fragment does not handle the WeChat result.
			api.sendReq(req);
			getActivity().finish();
		} else {
			Toast.makeText(getActivity(), "服务器返回错误,数据解析失败!", Toast.LENGTH_SHORT).show();
		}
		// Runs on both branches, so the loading dialog closes whether or not the request was sent.
		CancelLoadingDialog(getActivity(), "");
	}
	
	/**
	 * 调用sdk
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Created without a looper argument, so it binds to the looper of the thread that builds the
	 * fragment; it runs the two debounce runnables and receives SDK_PAY_FLAG messages from the
	 * Alipay thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 交由服务端验证支付结果
					YanZhengHttpRequest(resultInfo);
				} else {
					// Any status other than 9000 only shows a failure toast; no verification
					// request is made.
					Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * 验证
	 * 
	 * @param result
	 */
	protected void YanZhengHttpRequest(String result) {
		// Posts the Alipay result for verification; the signed string lists result, time and token
		// in alphabetical key order.
		if (Util.isNetworkUnavailable(getActivity())) {
			Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		ShowLoadingDialog(getActivity(), "");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		time = df.format(new Date());
		token = (String) SPUtils.get(getActivity(), "token", "");

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("result", result);
		params.addBodyParameter("time", time);

		String signKey = "result=" + result + "&time=" + time + "&token="
				+ token;
		sign = SignUtils.sign(signKey, private_key);
		params.addBodyParameter("sign", sign);

		System.out.println("_______支付宝验证____________" + "result=" + result + "&time="
				+ time);

		HttpUtils httputils = new HttpUtils();
		httputils.send(HttpMethod.POST, "https://www.server.example/elifealipay/do/pay/zfbCheck.do", params,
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
						// Unlike the other callbacks, this one closes the loading dialog before
						// parsing, so no branch below needs to.
						CancelLoadingDialog(getActivity(), "");
						Gson gson = new Gson();
						Yanzheng yanzheng = gson.fromJson(responseInfo.result,
								Yanzheng.class);

						if (yanzheng != null && !"".equals(yanzheng)) {
							// Code 000 passes the verification data, as a Serializable under
							// "yanzhengdata", to SuccessActivity and finishes the host activity.
							if ("000".equals(yanzheng.getIsok())) {
								Bundle bundle = new Bundle();
								Intent intent = new Intent(getActivity(),
										SuccessActivity.class);
								bundle.putSerializable("yanzhengdata",
										yanzheng.getData());
								intent.putExtras(bundle);
								startActivity(intent);
								getActivity().finish();
							} else if ("112".equals(yanzheng.getIsok())
									|| "113".equals(yanzheng.getIsok())) {
								// Code 112 or 113 shows the message and runs the same logout
								// sequence as the other requests.
								Toast.makeText(getActivity(),
										yanzheng.getMessage().toString(),
										Toast.LENGTH_SHORT).show();

									Data.setIsLoginAgain(true);
									SPUtils.clear(getActivity());
									Data.setUnlogin(true);
									JPushInterface.stopPush(getActivity());
									getActivity().stopService(
											new Intent(getActivity(),
													MyService.class));
									Intent intent = new Intent(getActivity(),
											LoginActivity.class);
									startActivity(intent);
							} else {
								// Any other code only shows the message; the user stays on this
								// screen.
								Toast.makeText(getActivity(),
										yanzheng.getMessage().toString(),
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
	 * Requests an Alipay order string; the caller passes orderJine, and the signature covers
	 * orderId, paymentMethod CZ, time, token and the amount in alphabetical key order.
	 */
	private void ZhiFuBaoXiaDan(String jine) {
		if (Util.isNetworkUnavailable(getActivity())) {
			Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		ShowLoadingDialog(getActivity(), "");

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		time = df.format(new Date());
		token = (String) SPUtils.get(getActivity(), "token", "");

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("orderId", orderId);
		params.addBodyParameter("paymentMethod", "CZ");
		params.addBodyParameter("time", time);
		params.addBodyParameter("tranAmt", jine);

		// 签名
		String signKey = "orderId=" + orderId + "&paymentMethod=CZ" + "&time="
				+ time + "&token=" + token + "&tranAmt=" + jine;
		sign = SignUtils.sign(signKey, private_key);
		System.out.println("_______zhifubao_____qita___plateNumber=&"
				+ "tranAmt=" + jine + "&orderId=" + orderId + "&time=" + time
				+ "&paymentMethod=CZ&sign=" + sign);
		params.addBodyParameter("sign", sign);
		HttpUtils httputils = new HttpUtils();
		httputils.send(HttpMethod.POST, "https://www.server.example/elifealipay/do/tran/zfb", params,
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
						Gson gson = new Gson();
						Jiaofei mJiaofei = gson.fromJson(responseInfo.result,
								Jiaofei.class);
						if (mJiaofei != null && !"".equals(mJiaofei)) {
							if ("000".equals(mJiaofei.getIsok())) {
								// The order string is passed unchanged to the Alipay SDK in
								// StartZFB.
								final String OrderStr = mJiaofei.getData().getOrderStr();
								System.out.println("_________OrderStr____________"
										+ OrderStr);
								StartZFB(OrderStr);
							} else if ("112".equals(mJiaofei.getIsok())
									|| "113".equals(mJiaofei.getIsok())) {
								// Code 112 or 113 shows the message and runs the same logout
								// sequence as the other requests.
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
									Intent intent = new Intent(getActivity(),
											LoginActivity.class);
									startActivity(intent);
									CancelLoadingDialog(getActivity(), "");
							} else {
								// Any other code closes the loading dialog and shows the server's
								// message.
								CancelLoadingDialog(getActivity(), "");
								Toast.makeText(getActivity(),
										mJiaofei.getMessage().toString(),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",Toast.LENGTH_SHORT).show();
							CancelLoadingDialog(getActivity(), "");
						}
					}
				});
	}

	/**
	 * payV2 blocks until the user leaves the Alipay flow, so it runs on a plain thread and posts
	 * its result map to mHandler as SDK_PAY_FLAG.
	 */
	private void StartZFB(final String OrderStr) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(getActivity());
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(OrderStr, true);
				// Logs the raw result map under the tag msp before it is handed to the handler.
				Log.i("msp", result.toString());
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
		// Runs as soon as the thread starts, so the loading dialog closes before payment finishes;
		// verification shows it again later.
		CancelLoadingDialog(getActivity(), "");
	}
	
	/**
	 * Shows the static dialog full screen with the activity_dialog layout; as it is not
	 * cancelable, it stays until CancelLoadingDialog runs.
	 */
	public static void ShowLoadingDialog(Context context, String msg) {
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
	 * Cancels the same static dialog, whichever request showed it.
	 */
	public static void CancelLoadingDialog(Context context, String msg) {
		dialog.cancel();
	}
}
