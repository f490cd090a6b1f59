/*
 * Handles the step where the user types a four-character SMS code and can ask for a new one.
 * Typing only changes the submit image. Submitting compares the input with the code held in Data,
 * ignoring case, and on a match swaps in WangjiFragment_Set_Password inside layout_register_code.
 * The resend link runs a 60-second countdown. A chain of one-shot Timer tasks posts to handler,
 * which updates the label and calls startTime again. The link also sends a signed request whose
 * "000" reply replaces the code and phone in Data, while a static loading dialog covers the
 * request.
 */
package com.lorraria.epark.frament;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lorraria.epark.MyService;
import com.lorraria.epark.R;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.RegisterInfo;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** 
 * 功能：输入验证码处理界面
 */
public class WangjiFragment_Identify_Code extends Fragment implements View.OnClickListener {

	private FragmentManager fragmentManager;

	private FragmentTransaction fragmentTransaction;

	private Fragment setPasswordFragment;

	private String messagecode;

	/**
	 * Expected code, read from Data on each submit and replaced by the server's data field after a
	 * successful resend.
	 */
	private String verifyCode;

	private EditText et_messagecode;

	private ImageView img_submit_code;

	private LinearLayout layout_register_code;

	private TextView tx_sendcode;

	/**
	 * Static, so ShowLoadingDialog and CancelLoadingDialog act on the dialog built by the most
	 * recent onCreateView of any instance.
	 */
	private static AlertDialog dialog;

	/**
	 * Seconds left before resend is allowed; each timer tick decrements first, so the first label
	 * after a reset to 60 reads 59, and the chain stops once the label reads 0.
	 */
	private int countdown = 60;

	private Timer timer;

	private TimerTask timerTask;

	private RegisterInfo registerInfo;

	private String sign;

	private String phone;

	private String time;

	/**
	 * Read once when the fragment object is constructed and used as the key for every request
	 * signature.
	 */
	private String private_key = Data.getPrivate_key();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register_identify_code,
				null);
		// Built here so it exists before any resend click calls ShowLoadingDialog.
		dialog = new AlertDialog.Builder(getActivity()).create();
		et_messagecode = (EditText) view.findViewById(R.id.et_messagecode);

		img_submit_code = (ImageView) view.findViewById(R.id.img_submit_code);
		layout_register_code = (LinearLayout) view
				.findViewById(R.id.layout_register_code);
		tx_sendcode = (TextView) view.findViewById(R.id.tx_sendcode);

		initOnClickListener();
		// Starts the countdown as soon as the view is created, so the resend link stays
		// unclickable for the first 60 seconds.
		startTime();
		return view;
	}

	private void initOnClickListener() {
		img_submit_code.setOnClickListener(this);
		tx_sendcode.setOnClickListener(this);

		et_messagecode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the image changes here; the submit click stays enabled, so onClick still
				// has to handle empty or wrong input. Exactly 4 trimmed characters select the
				// active image, while "123" or "12345" keep the _n image.
				messagecode = et_messagecode.getText().toString().trim();

				if (messagecode.length() != 4) {
					img_submit_code
							.setImageResource(R.drawable.button_tijaoyanzhengma_n);

				} else {
					img_submit_code
							.setImageResource(R.drawable.button_tijaoyanzhengma);

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 提交按钮
		 */
		case R.id.img_submit_code:
			messagecode = et_messagecode.getText().toString().trim();
			// Must be non-null, since equalsIgnoreCase is called on it.
			verifyCode = Data.getVerifyCode();

			if (messagecode.equalsIgnoreCase("")) {
				Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
			} else if (verifyCode.equalsIgnoreCase(messagecode)) {
				setPasswordFragment = new WangjiFragment_Set_Password();

				fragmentManager = getFragmentManager();

				fragmentTransaction = fragmentManager.beginTransaction();

				// The password fragment goes into the same container whose child views are removed
				// right after. Commit only schedules the transaction, so the clearing runs before
				// the new view is attached.
				fragmentTransaction.add(R.id.layout_register_code,
						setPasswordFragment).show(setPasswordFragment);

				fragmentTransaction.commit();

				layout_register_code.removeAllViews();
			} else {
				Toast.makeText(getActivity(), "请填写正确的验证码", Toast.LENGTH_LONG)
						.show();
			}
			break;
		/**
		 * 重新获取验证码按钮
		 */
		case R.id.tx_sendcode:
			// Reset before startTime so the new chain counts down from 60 again; the label here is
			// "重新获取", not the 0 label, so startTime schedules a tick instead of ending.
			countdown = 60;
			phone = Data.getVerifyPhone();
			startTime();
			tx_sendcode.setBackgroundColor(Color.GRAY);
			// 网络状态判断
			if (Util.isNetworkUnavailable(getActivity())) {
				Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				ShowLoadingDialog(getActivity(), "");

				// Timestamp in the device's default time zone, sent as a field and also part of
				// the signed string.
				time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date());
				// 请求网络发身份验证码
				RequestParams params = new RequestParams();
				params.addBodyParameter("phone", phone);
				params.addBodyParameter("time", time);

				// The signed string uses these exact keys with phone before time; the same two
				// values are sent alongside the signature.
				sign = SignUtils.sign("phone=" + phone + "&time=" + time, private_key);

				params.addBodyParameter("sign", sign);

				HttpUtils httpUtils = new HttpUtils();

				httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.parking-api.example/sso/do/sendCode.do", params,
						new RequestCallBack<String>() {
							private List<String> imageUrl = new ArrayList<String>();

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// The reply can arrive after the fragment is detached; returning
								// here avoids using a null Activity as context.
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
								Gson gson = new Gson();

								registerInfo = gson.fromJson(responseInfo.result,
										RegisterInfo.class);

								// Gson yields null for an empty body, which lands in the
								// parse-failure toast.
								if (registerInfo != null && !"".equals(registerInfo)) {

									if ("000".equals(registerInfo.getIsok())) {
										// On "000" the new code and the phone it was sent to
										// replace the values in Data, which the next submit and
										// WangjiFragment_Set_Password read.
										verifyCode = registerInfo.getData()
												.toString();
										Data.setVerifyCode(verifyCode);
										Data.setVerifyPhone(phone);
									} else if ("112".equals(registerInfo.getIsok())|| "113".equals(registerInfo.getIsok()) ){
										Toast.makeText(getActivity(),registerInfo.getMessage().toString(), Toast.LENGTH_SHORT).show();
										Data.setIsLoginAgain(true);
										SPUtils.clear(getActivity());
										Data.setUnlogin(true);
										
										JPushInterface.stopPush(getActivity());
										getActivity().stopService(new Intent(getActivity(),MyService.class));
										
										Intent intent = new Intent(getActivity(),LoginActivity.class);
										startActivity(intent);
									} else {

										Toast.makeText(getActivity(),
												registerInfo.getMessage()
														.toString(),
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(getActivity(), "数据解析失败", Toast.LENGTH_SHORT).show();
								}
							}

						});
			}
			break;

		default:
			break;
		}
	}

	// 倒计时过程
	private void startTime() {
		// The chain ends by comparing the label text: the handler has just written "(0)秒后重新发送"
		// when countdown reached 0, so this branch cancels the timer and re-enables the link in
		// orange.
		if ("(0)秒后重新发送".equals(tx_sendcode.getText().toString())) {
			endTime();
			tx_sendcode.setBackgroundColor(Color.parseColor("#fd8524"));
			tx_sendcode.setText("重新获取");
			tx_sendcode.setClickable(true);
		} else {
			timer = new Timer();
			timerTask = new TimerTask() {

				@Override
				public void run() {
					countdown--;

					Message message = handler.obtainMessage();
					message.arg1 = countdown;
					handler.sendMessage(message);
				}
			};

			// One-shot with a 1000 ms delay; the next tick is scheduled only when handler calls
			// startTime again, so each second creates a new Timer and timer refers to the latest
			// one.
			timer.schedule(timerTask, 1000);
			tx_sendcode.setClickable(false);
		}
	}

	// 结束倒计时
	private void endTime() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * The no-argument constructor binds it to the Looper of the thread building the fragment, so
	 * label updates sent from the Timer thread run there. Each message's arg1 carries the
	 * already-decremented countdown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			tx_sendcode.setVisibility(View.VISIBLE);

			tx_sendcode.setText("(" + msg.arg1 + ")秒后重新发送");
			startTime();
		};
	};

	/* 显示Dialog的method */
	public static void ShowLoadingDialog(Context context, final String msg) {
		// Non-cancelable, so the user cannot dismiss it while a request is pending; only
		// CancelLoadingDialog closes it.
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		// Replaces the dialog's content with activity_dialog and stretches its window to the full
		// screen.
		window.setContentView(R.layout.activity_dialog);

		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT); // 設置window大小
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(Gravity.CENTER); // 設置dialog动画

		System.out.println("_______ShowLoadingDialog______________");
	}

	/* 取消Dialog的method */
	public static void CancelLoadingDialog(Context context, final String msg) {
		dialog.cancel();
	}

}
