/*
 * Collects a new password twice, registers the phone number held by Data with it, and on success
 * logs in straight away with the same credentials. Both requests are xUtils POSTs whose body
 * carries the phone, a "yyyy-MM-dd HH:mm:ss" timestamp, the lower-case MD5 of the password and a
 * SignUtils signature over "passWord=…&phone=…&time=…" made with Data's private key. One static
 * AlertDialog, created in onCreateView, is shown by ShowLoadingDialog before each request and
 * cancelled in each callback, so onCreateView must run before either helper. A successful login
 * saves token, phone and car number through SPUtils, starts MyService and finishes the host
 * activity.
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

public class RegisterFragment_Set_Password extends Fragment implements View.OnClickListener {
	private String phone;

	private String setpassword;
	private LoginInfo loginInfo;
	private RegisterInfo registerInfo;
	private String ensurepassword;
	private ImageView img_register;
	/**
	 * Read once when the fragment object is built, so a later change in Data is not seen by this
	 * instance.
	 */
	private String private_key = Data.getPrivate_key();
	private String sign;
	private EditText et_setpassword;
	private EditText et_ensurepassword;
	private String passWord;
	private String loginSign;
	/**
	 * Static, so it is shared by every instance of this fragment; each onCreateView replaces it
	 * with a dialog bound to the current activity, and the static helpers below always act on the
	 * latest one.
	 */
	private static AlertDialog dialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent the root view's layout_* attributes from the XML are not applied.
		View view = inflater.inflate(R.layout.fragment_register_set_password,
				null);
		dialog = new AlertDialog.Builder(getActivity()).create();
		et_setpassword = (EditText) view.findViewById(R.id.et_setpassword);
		et_ensurepassword = (EditText) view
				.findViewById(R.id.et_ensurepassword);
		img_register = (ImageView) view.findViewById(R.id.img_register);
		// Taken from Data once, when the view is created; both the register and the login request
		// send this value.
		phone = Data.getVerifyPhone();
		initOnClickListener();

		return view;

	}

	private void initOnClickListener() {
		img_register.setOnClickListener(this);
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
				// Both fields are re-read and trimmed on every edit, so setpassword and
				// ensurepassword hold current text even before the button is pressed.
				setpassword = et_setpassword.getText().toString().trim();
				ensurepassword = et_ensurepassword.getText().toString().trim();
				// The test needs both boxes non-empty and both values accepted by isLetterDigit;
				// the button image is set on every edit either way.
				if (!setpassword.equalsIgnoreCase("")
						& !ensurepassword.equalsIgnoreCase("")
						& (isLetterDigit(ensurepassword) & isLetterDigit(setpassword))) {
					img_register.setImageResource(R.drawable.button_zhuce);
				} else {
					img_register.setImageResource(R.drawable.button_zhuce);
				}
			}
		});

		// Repeats the first watcher so an edit in either box refreshes the same state.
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
				if (!setpassword.equalsIgnoreCase("")
						& !ensurepassword.equalsIgnoreCase("")
						& (isLetterDigit(ensurepassword) & isLetterDigit(setpassword))) {
					img_register.setImageResource(R.drawable.button_zhuce);
				} else {
					img_register.setImageResource(R.drawable.button_zhuce);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		// Only the register image is given this listener, so it is the only case handled.
		switch (v.getId()) {
		case R.id.img_register:
			// 判断用户输入的密码是否正确

			setpassword = et_setpassword.getText().toString().trim();
			ensurepassword = et_ensurepassword.getText().toString().trim();

			// Checks run in order (empty password, empty confirmation, mismatch, format) and the
			// first failure shows a toast with nothing sent. Example: "abc123" and "abc124" stop
			// at the mismatch; "abcdef" twice stops at the format check at the end.
			if (setpassword.equalsIgnoreCase("")) {
				Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
			} else if (ensurepassword.equalsIgnoreCase("")) {
				Toast.makeText(getActivity(), "请输入确认密码", Toast.LENGTH_SHORT).show();
			} else if (!setpassword.equals(ensurepassword)) {
				Toast.makeText(getActivity(), "两次输入的密码不一样", Toast.LENGTH_SHORT).show();
			} else if (isLetterDigit(ensurepassword)) {
				// Checked before the loading dialog is shown, so no dialog appears when offline.
				if (Util.isNetworkUnavailable(getActivity())) {
					Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
				} else {

					ShowLoadingDialog(getActivity(),"");
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// Formatted in the device's local time zone; the same string is both sent as
					// "time" and signed, so the two always match.
					String time = sdf.format(new Date());
					RequestParams params = new RequestParams();
					params.addBodyParameter("phone", phone);
					params.addBodyParameter("time", time);
					// At this point both entries are equal, so hashing the confirmation hashes the
					// chosen password; only the hash is sent and signed.
					passWord = MD5Util.getMD5String(ensurepassword)
							.toLowerCase().toString();
					// Keys appear in alphabetical order; for hash h, phone p and time t the signed
					// text is "passWord=h&phone=p&time=t", using exactly the values added to the
					// body.
					sign = SignUtils.sign("passWord=" + passWord + "&phone="
							+ phone + "&time=" + time, private_key);
					params.addBodyParameter("passWord", passWord);
					params.addBodyParameter("sign", sign);
					System.out.println("phone=" + phone + "time=" + time);
					new HttpUtils().send(HttpRequest.HttpMethod.POST,
							"https://www.parking-service.example/elifesso/do/register.do",
							params, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException e,
										String msg) {
									// If the fragment has been detached, getActivity is null and
									// the callback returns before any toast or dialog call,
									// leaving the dialog as it is.
									if (getActivity() == null) {
										return;
									}
									CancelLoadingDialog(getActivity(),"");
									Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
											Toast.LENGTH_SHORT).show();

								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									if (getActivity() == null) {
										return;
									}
									CancelLoadingDialog(getActivity(),"");
									System.out.println("1+"
											+ responseInfo.result);
									// Gson returns null for an empty body, which leads to the
									// parse-failure toast below.
									Gson gson = new Gson();
									registerInfo = gson
											.fromJson(responseInfo.result,
													RegisterInfo.class);
									if (registerInfo == null
											|| "".equals(registerInfo)) {
										Toast.makeText(getActivity(), "数据解析失败",
												Toast.LENGTH_SHORT).show();

									} else {
										// "000" moves on to automatic login; "112" or "113" clears
										// the stored session and opens LoginActivity; any other
										// code only shows the server's message.
										if ("000".equals(registerInfo.getIsok())) {

											// The login request gets its own fresh timestamp and
											// therefore a new signature; the hash is derived again
											// from ensurepassword.
											ShowLoadingDialog(getActivity(),"");
											SimpleDateFormat sdf = new SimpleDateFormat(
													"yyyy-MM-dd HH:mm:ss");
											String time = sdf
													.format(new Date()); // 自动登录
											RequestParams loginParams = new RequestParams();
											loginParams.addBodyParameter("phone",
													phone);
											passWord = MD5Util
													.getMD5String(
															ensurepassword)
													.toLowerCase();
											loginSign = SignUtils
													.sign("passWord="
															+ passWord
															+ "&phone="
															+ phone + "&time="
															+ time,
															private_key);

											loginParams.addBodyParameter(
													"passWord", passWord);
											loginParams.addBodyParameter("time",
													time);
											loginParams.addBodyParameter("sign",
													loginSign);
											new HttpUtils()
													.send(HttpRequest.HttpMethod.POST,
															"https://www.parking-service.example/elifesso/do/login.do",
															loginParams,
															new RequestCallBack<String>() {

																@Override
																public void onFailure(
																		HttpException e,
																		String msg) {
																	// Same detached-fragment guard as in the register
																	// callbacks.
																	if (getActivity() == null) {
																		return;
																	}
																	CancelLoadingDialog(getActivity(),"");
																	Toast.makeText(
																			getActivity(),
																			"网络不给力,请检查您的网络设置",
																			Toast.LENGTH_SHORT)
																			.show();
																}

																@Override
																public void onSuccess(
																		ResponseInfo<String> loginResponse) {
																	if (getActivity() == null) {
																		return;
																	}
																	CancelLoadingDialog(getActivity(),"");
																	System.out
																			.println("登录"
																					+ loginResponse.result);
																	Gson gson = new Gson();
																	loginInfo = gson
																			.fromJson(
																					loginResponse.result,
																					LoginInfo.class);
																	if (loginInfo == null
																			|| ""
																					.equals(loginInfo)) {
																		Toast.makeText(
																				getActivity(),
																				"数据解析失败",
																				Toast.LENGTH_SHORT)
																				.show();
																	} else {

																		if ("000"
																				.equals(loginInfo
																						.getIsok())) {
																			// Saved under the keys "token", "phone" and
																			// "showcarnumber"; the token comes from
																			// loginInfo.getData(), so the response must include
																			// a data object.
																			SPUtils.put(
																					getActivity(),
																					"token",
																					loginInfo
																							.getData()
																							.getToken()
																							.toString());
																			SPUtils.put(
																					getActivity(),
																					"phone",
																					phone);
																			SPUtils.put(
																					getActivity(),
																					"showcarnumber",
																					loginInfo
																							.getData()
																							.getCarNumber());
																			// Both Data flags are set to false before MyService
																			// is started and the activity finished; getActivity
																			// is still needed for the service intent, so finish
																			// comes last.
																			Data.setIsLoginAgain(false);
																			Data.setUnlogin(false);
																			getActivity().startService(new Intent(getActivity(), MyService.class));
																			getActivity()
																					.finish();

																		} else {
																			// For "112" or "113", the Data flags are set to
																			// true, all SPUtils values cleared, JPush stopped
																			// and MyService stopped before LoginActivity is
																			// opened; the current activity is not finished in
																			// this branch.
																			if ("112"
																					.equals(loginInfo
																							.getIsok())
																					|| "113"
																							.equals(loginInfo
																									.getIsok())) {
																				Toast.makeText(
																						getActivity(),
																						loginInfo
																								.getMessage()
																								.toString(),
																						Toast.LENGTH_SHORT)
																						.show();
																				Data.setIsLoginAgain(true);
																				SPUtils.clear(getActivity());
																				Data.setUnlogin(true);
																				JPushInterface
																						.stopPush(getActivity());
																				getActivity()
																						.stopService(
																								new Intent(
																										getActivity(),
																										MyService.class));
																				Intent intent = new Intent(
																						getActivity(),
																						LoginActivity.class);
																				startActivity(intent);

																			} else {
																				Toast.makeText(
																						getActivity(),
																						loginInfo
																								.getMessage()
																								.toString(),
																						Toast.LENGTH_SHORT)
																						.show();
																			}

																		}

																	}

																}
															});

										} else {
											// Same handling of "112" and "113" as in the login
											// callback, applied to the register response.
											if ("112"
													.equals(registerInfo
															.getIsok())
													|| "113".equals(registerInfo
															.getIsok())) {
												Toast.makeText(getActivity(),
														registerInfo
																.getMessage()
																.toString(), Toast.LENGTH_SHORT)
														.show();
												Data.setIsLoginAgain(true);
												SPUtils.clear(getActivity());
												Data.setUnlogin(true);
												JPushInterface
														.stopPush(getActivity());
												getActivity()
														.stopService(
																new Intent(
																		getActivity(),
																		MyService.class));
												Intent intent = new Intent(
														getActivity(),
														LoginActivity.class);
												startActivity(intent);

											} else {
												Toast.makeText(getActivity(),
														registerInfo
																.getMessage()
																.toString(), Toast.LENGTH_SHORT)
														.show();
											}
										}

									}
								}
							});
				}

			} else {
				Toast.makeText(getActivity(), "密码格式不正确", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	/**
	 * 判断是否是6-20位字母和数字组成
	 */
	public static boolean isLetterDigit(String str) {
		// The loop only records whether at least one digit and at least one letter appear
		// anywhere; the length and character set are left to the regex.
		boolean isDigit = false; // 定义一个boolean值，用来表示是否包含数字
		boolean isLetter = false; // 定义一个boolean值，用来表示是否包含字母
		for (int i = 0; i < str.length(); i++) {
			// Character.isDigit and isLetter also accept non-ASCII characters, but such input is
			// then rejected by the ASCII-only regex.
			if (Character.isDigit(str.charAt(i))) { // 用char包装类中的判断数字的方法判断每一个字符
				isDigit = true;
			}
			if (Character.isLetter(str.charAt(i))) { // 用char包装类中的判断字母的方法判断每一个字符
				isLetter = true;
			}
		}
		// String.matches tests the whole string, so the pattern allows exactly 6 to 20 ASCII
		// letters or digits and nothing else.
		String regex = "^[a-zA-Z0-9]{6,20}";
		// Examples: "abc123" gives true; "abcdef" gives false (no digit); "abc12" gives false (5
		// characters); "abc_123" gives false (underscore); "" gives false because the loop never
		// runs.
		return isDigit && isLetter && str.matches(regex);// 以此来判断是否符合密码的组合规则
	}

	/**
	 * Both parameters are ignored; the shared dialog is made non-cancellable so the back key
	 * cannot dismiss it while a request runs.
	 */
	public static void ShowLoadingDialog(Context context, String str) {

		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		// The content view and full-screen size are set after show(), once the dialog window has
		// been set up.
		window.setContentView(R.layout.activity_dialog);
		window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(Gravity.CENTER);
		System.out.println("_______ShowLoadingDialog______________");

	}

	/**
	 * Both parameters are ignored; every request callback that finds the activity present calls
	 * this once to close the shared dialog.
	 */
	public static void CancelLoadingDialog(Context context, String str) {
		dialog.cancel();
	}
}
