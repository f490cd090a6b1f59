/*
 * Lets the user choose a new password for the phone stored in Data during the code step, and sends
 * it to the server. Both text fields run the same watcher logic, enabling and highlighting the
 * confirm image only when both are non-empty. A click checks that the two entries match and pass
 * isLetterDigit. It then posts the MD5 hash of the password with the phone and a timestamp, signed
 * with the private key. A "000" reply returns to LoginActivity and finishes the host activity, and
 * a static loading dialog covers the request.
 */
package com.lorraria.epark.frament;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lorraria.epark.MyService;
import com.lorraria.epark.R;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.LoginInfo;
import com.lorraria.epark.data.RegisterInfo;
import com.lorraria.epark.login.LoginActivity;
import com.lorraria.epark.utils.MD5Util;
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

/** 
 * 功能：设置密码界面
 */
public class WangjiFragment_Set_Password extends Fragment implements View.OnClickListener {

	private EditText et_setpassword;

	private EditText et_ensurepassword;

	private ImageView img_register;

	private String setpassword;

	private String ensurepassword;

	private RegisterInfo registerInfo;

	private LoginInfo loginInfo;

	private String sign, sign1;

	/**
	 * Read once at construction and used as the signing key.
	 */
	private String private_key = Data.getPrivate_key();

	private Boolean isEd1Empty = false, isEd2Empty = false;

	/**
	 * Static and shared by all instances; ShowLoadingDialog and CancelLoadingDialog use the one
	 * from the latest onCreateView.
	 */
	private static AlertDialog dialog;

	/**
	 * Lowercase MD5 hex of the confirmed password; only this hash is sent and signed, not the
	 * typed text.
	 */
	private String passWord;

	private String phone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_wangji_set_password, null);

		dialog = new AlertDialog.Builder(getActivity()).create();
		et_setpassword = (EditText) view.findViewById(R.id.et_setpassword);
		et_ensurepassword = (EditText) view
				.findViewById(R.id.et_ensurepassword);
		img_register = (ImageView) view.findViewById(R.id.img_register);
		// 获取输入验证码跳过来的电话号
		phone = Data.getVerifyPhone();
		initOnClickListener();
		return view;
	}

	private void initOnClickListener() {
		img_register.setOnClickListener(this);

		// Starts disabled because both fields are empty at creation; the watchers below re-enable
		// it.
		img_register.setClickable(false);
		img_register.setImageResource(R.drawable.button_queding_n);

		et_setpassword.addTextChangedListener(new TextWatcher() {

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

				setpassword = et_setpassword.getText().toString().trim();
				ensurepassword = et_ensurepassword.getText().toString().trim();

				// Both sides are evaluated, and either empty field disables the click; "abc123"
				// with an empty confirm field stays disabled. Matching and format are checked only
				// in onClick.
				if (setpassword.equalsIgnoreCase("")
						| ensurepassword.equalsIgnoreCase("")) {
					img_register.setImageResource(R.drawable.button_queding_n);
					img_register.setClickable(false);

				} else {
					img_register.setImageResource(R.drawable.button_queding_h);
					img_register.setClickable(true);
				}
			}
		});

		// Same rule as the first watcher, so editing either field re-evaluates both.
		et_ensurepassword.addTextChangedListener(new TextWatcher() {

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

				setpassword = et_setpassword.getText().toString().trim();
				ensurepassword = et_ensurepassword.getText().toString().trim();

				if (setpassword.equalsIgnoreCase("")
						| ensurepassword.equalsIgnoreCase("")) {
					img_register.setImageResource(R.drawable.button_queding_n);
					img_register.setClickable(false);
				} else {
					img_register.setImageResource(R.drawable.button_queding_h);
					img_register.setClickable(true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_register:
			setpassword = et_setpassword.getText().toString().trim();
			ensurepassword = et_ensurepassword.getText().toString().trim();

			// The clickable state already requires both fields to be non-empty, so this branch
			// does nothing.
			if (setpassword.equalsIgnoreCase("")
					|| ensurepassword.equalsIgnoreCase("")) {

			} else if (!setpassword.equals(ensurepassword)) {
				Toast.makeText(getActivity(), "两次输入的密码不一致",
						Toast.LENGTH_SHORT).show();
			} else if (isLetterDigit(ensurepassword)) {
				// 网络状态判断
				if (Util.isNetworkUnavailable(getActivity())) {
					Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					ShowLoadingDialog(getActivity(), "");
					
					String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					
					// 请求网络设置新密码

					RequestParams params = new RequestParams();

					params.addBodyParameter("phone", phone);
					params.addBodyParameter("time", time);
					
					// Hashing comes before signing, so the signature covers the hash rather than
					// the typed password.
					passWord = MD5Util.getMD5String(ensurepassword).toLowerCase().toString();

					// The signed string uses the keys passWord, phone and time in this order and
					// spelling; phone and time are also sent as separate fields.
					sign = SignUtils.sign("passWord="+passWord+"&phone=" + phone + "&time=" + time, private_key);

					params.addBodyParameter("passWord", passWord);
					params.addBodyParameter("sign", sign);
					
					System.out.println("phone="+phone+"time="+time+"sign="+sign);
					
					HttpUtils httpUtils = new HttpUtils();

					httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.parking-api.example/sso/do/setNewPassword.do", params,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException error,
										String msg) {
									// Guards against the callback arriving after the fragment is
									// detached, when getActivity() is null.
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
									System.out.println("1+" + responseInfo.result);
									Gson gson = new Gson();
									registerInfo = gson.fromJson(
											responseInfo.result,
											RegisterInfo.class);
									if (registerInfo != null
											&& !"".equals(registerInfo)) {
										// Success shows the server message, opens LoginActivity
										// and finishes the current activity, so Back does not
										// return into this flow.
										if ("000".equals(registerInfo.getIsok())) {
											Toast.makeText(getActivity(),registerInfo.getMessage(), Toast.LENGTH_SHORT).show();
											Intent intent = new Intent(getActivity(),LoginActivity.class);
											startActivity(intent);
											getActivity().finish();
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
											Toast.makeText(
													getActivity(),
													registerInfo.getMessage()
															.toString(),
													Toast.LENGTH_SHORT).show();
										}
									} else {
										// Reached when Gson returns null, as it does for an empty
										// body.
										Toast.makeText(getActivity(), "数据解析失败", Toast.LENGTH_SHORT).show();
									}
								}
							});
				}

			} else {
				// Shown when the two entries match but fail isLetterDigit.
				Toast.makeText(getActivity(), "请输入符合要求的密码",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Returns true only for 6 to 20 characters that are all ASCII letters or digits, with at least
	 * one of each. "abc123" gives true, "abcdef" gives false because it has no digit, and "ab12"
	 * gives false because it is too short. An empty string skips the loop and returns false; null
	 * throws.
	 */
	public static boolean isLetterDigit(String str) {
		boolean isDigit = false;
		// 定义存放验证条件的初始变量并设置为false
		boolean isLetter = false;
		// 遍历字符串的每一个字符
		for (int i = 0; i < str.length(); i++) {
			// 只要有一个数字就把存放数字验证条件的变量设置成true
			if (Character.isDigit(str.charAt(i))) {
				isDigit = true;
			}

			// 只要有一个字母就把存放字母验证条件的变量设置成true
			if (Character.isLetter(str.charAt(i))) {
				isLetter = true;
			}
		}
		// 只有当输入字符串符合要求时，返回true，不符合要求返回false
		String regex = "^[a-zA-Z0-9]{6,20}";
		// matches() tests the whole string, so any trailing symbol fails. Character.isLetter also
		// counts non-ASCII letters, but the regex then rejects them.
		return isDigit && isLetter && str.matches(regex);
	}

	/* 显示Dialog的method */
	public static void ShowLoadingDialog(Context context, final String msg) {
		// Non-cancelable; only CancelLoadingDialog, called from both request callbacks, closes it.
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		// Swaps in activity_dialog as the content and stretches the window to the full screen.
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
