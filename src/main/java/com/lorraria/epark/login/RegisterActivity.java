/*
 * Collects a phone number, validates it and asks the server to send a verification code for
 * registration. A text watcher on et_phone switches the send button's image as the trimmed input
 * reaches or leaves 11 characters, and every click goes through onClick. A send click checks the
 * input, shows the loading dialog, signs phone and time together, and POSTs all three values; both
 * callbacks cancel the dialog. On an "000" reply the returned data and the phone go into Data, and
 * an identify-code fragment takes over layout_register. The dialog is a static field shared by the
 * two static helpers, so onCreate must run before either is called.
 */
package com.lorraria.epark.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorraria.epark.R;
import com.lorraria.epark.UserAgreeMent;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.RegisterInfo;
import com.lorraria.epark.frament.RegisterFragment_Identify_Code;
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

public class RegisterActivity extends Activity implements View.OnClickListener {
	private LinearLayout lin_back;
	private ImageView img_send_code, img_gouxuan;
	/**
	 * Starts true, so the agreement check passes until img_gouxuan is tapped; each tap flips this
	 * flag and swaps the image.
	 */
	private Boolean isgouxuan = true;
	private TextView tx_useragreement;
	private EditText et_phone;
	private String phone;
	/**
	 * Static so the static helpers can reach it; each onCreate replaces it, so the helpers act on
	 * the dialog of the most recently created instance.
	 */
	private static AlertDialog dialog;
	private String time;
	private String sign;
	private RegisterInfo registerInfo;
	private FragmentTransaction ft;
	private FragmentManager fm;
	private Fragment identifyCodeFragment;
	private RelativeLayout layout_register;
	/**
	 * Read once when the instance is constructed, so later changes in Data are not seen here.
	 */
	private String private_key = Data.getPrivate_key();
	public String data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Must exist before any click, because ShowLoadingDialog uses it directly.
		dialog = new AlertDialog.Builder(this).create();

		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		tx_useragreement = (TextView) findViewById(R.id.tx_yonghuxieyi);
		img_send_code = (ImageView) findViewById(R.id.img_send_code);
		img_gouxuan = (ImageView) findViewById(R.id.img_gouxuan);
		et_phone = (EditText) findViewById(R.id.et_phone);
		layout_register = (RelativeLayout) findViewById(R.id.layout_register);
		initClickListener();
	}

	private void initClickListener() {
		lin_back.setOnClickListener(this);
		img_send_code.setOnClickListener(this);
		img_gouxuan.setOnClickListener(this);
		tx_useragreement.setOnClickListener(this);
		et_phone.addTextChangedListener(new TextWatcher() {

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
				// Only the image reacts to length, e.g. "1380" gives the _n image and an
				// 11-character entry the other; the click itself is still validated in onClick.
				phone = et_phone.getText().toString().trim();
				if (phone.length() != 11) {
					img_send_code
							.setImageResource(R.drawable.button_fasongyanzhengma_n);
				} else {
					img_send_code
							.setImageResource(R.drawable.button_fasongyanzhengma);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			// Starts LoginActivity and finishes this screen, so back does not return here.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.img_send_code:
			phone = et_phone.getText().toString().trim();
			// Checks run in order (empty, format via Util.isMobileNumber, agreement flag); the
			// first failure shows its toast and no request is sent.
			if (phone.equalsIgnoreCase("")) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (!Util.isMobileNumber(phone)) {
				Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
			} else if (!isgouxuan) {
				Toast.makeText(this, "请同意注册协议", Toast.LENGTH_SHORT).show();
			} else {
				if (Util.isNetworkUnavailable(this)) {
					Toast.makeText(this, "网络不给力,请检查您的网络设置",
							Toast.LENGTH_SHORT).show();
					// Returns before the dialog is shown, so nothing is left open.
					return;
				}
				RegisterActivity.ShowLoadingDialog(this, "");
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// One call supplies the time for both the body parameter and the signed text;
				// seconds precision in the device's default time zone.
				time = format.format(new Date());
				RequestParams params = new RequestParams();
				params.addBodyParameter("phone", phone);
				params.addBodyParameter("time", time);
				// The request is signed over "phone=...&time=..." with the app's private key
				sign = "phone=" + phone + "&time=" + time;
				sign = SignUtils.sign(sign, private_key);
				System.out.println("_____phone___________" + phone
						+ "____time___________" + time + "____sign__________"
						+ sign);
				params.addBodyParameter("sign", sign);
				HttpUtils httpUtils = new HttpUtils();
				// send is asynchronous, so onClick returns at once and the dialog stays up until
				// one of the callbacks cancels it.
				httpUtils.send(
						HttpRequest.HttpMethod.POST,
						"https://www.api.example/elifesso/do/registerCode.do",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								RegisterActivity.CancelLoadingDialog(
										RegisterActivity.this, "");
								Toast.makeText(RegisterActivity.this,
										"网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT)
										.show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								RegisterActivity.CancelLoadingDialog(
										RegisterActivity.this, "");
								Gson gson = new Gson();
								// Gson yields null for an empty body, which falls to the
								// parse-failure toast below.
								registerInfo = gson.fromJson(responseInfo.result,
										RegisterInfo.class);
								if (registerInfo != null
										&& !"".equals(registerInfo)) {
									// The literal goes first so a null isok reaches the else
									// branch rather than failing here.
									if ("000".equals(registerInfo.getIsok())) {
										data = registerInfo.getData()
												.toString();
										// The code and phone are kept in the shared Data holder
										// for later steps to read.
										Data.setVerifyCode(data);
										Data.setVerifyPhone(phone);
										identifyCodeFragment = new RegisterFragment_Identify_Code();
										fm = getFragmentManager();
										ft = fm.beginTransaction();
										ft.add(R.id.layout_register,
												identifyCodeFragment).show(
												identifyCodeFragment);
										// commitAllowingStateLoss lets the transaction go through
										// even if the reply arrives after the activity's state was
										// saved; the commit is queued, so the next line clears
										// only the form's existing views and the fragment's view
										// is attached afterwards.
										ft.commitAllowingStateLoss();
										layout_register.removeAllViews();
									} else {
										Toast.makeText(RegisterActivity.this,
												registerInfo.getMessage()
														.toString(),
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(RegisterActivity.this,
											"数据解析失败", Toast.LENGTH_SHORT)
											.show();
								}
							}
						});

			}
			break;
		case R.id.img_gouxuan:
			if (isgouxuan) {
				img_gouxuan
						.setImageResource(R.drawable.button_box_weigouxuan);
				isgouxuan = false;
			} else {
				img_gouxuan.setImageResource(R.drawable.button_box_yigouxuan);
				isgouxuan = true;
			}
			break;
		case R.id.tx_yonghuxieyi:
			startActivity(new Intent(this, UserAgreeMent.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the dialog as non-cancelable, then replaces its content with activity_dialog filling
	 * the screen; setContentView runs after show so it overrides the content the dialog built
	 * while showing.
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
	 * Cancels the shared static dialog, whichever instance opened it.
	 */
	public static void CancelLoadingDialog(Context context, String msg) {
		dialog.cancel();
	}
}
