/*
 * Handles the WeChat Pay result delivered to this activity and confirms it with the server before
 * showing success. onCreate and onNewIntent hand the launching intent to the IWXAPI, which calls
 * back onResp. A zero errCode leads to YanZhengWeiXin, which posts the order id from the "data"
 * preferences with a timestamp and login token, signed with the private key. Server code "000"
 * opens WeiXinSuccessActivity, "112"/"113" end the session and go to login, and any other reply
 * shows the server message. The static loading dialog is created in onCreate, so onCreate must run
 * before ShowLoadingDialog.
 */
package com.lorraria.epark.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorraria.epark.MyService;
import com.lorraria.epark.R;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.yanzheng.Yanzheng;
import com.lorraria.epark.fukuan.WeiXinSuccessActivity;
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
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private IWXAPI api;
	private String token;
	private String time;
	private String sign;
	/**
	 * Static so the static show and cancel helpers can reach it; each onCreate replaces it with a
	 * dialog bound to the newest instance.
	 */
	private static AlertDialog dialog;
	/**
	 * Read once, when the activity object is constructed.
	 */
	private String private_key = Data.getPrivate_key();
	private SharedPreferences pref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpayentry);
		dialog = new AlertDialog.Builder(this).create();
    	
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		pref = getSharedPreferences("data", MODE_PRIVATE);

        // The SDK parses the payment result carried in the intent and reports it through onResp on
        // this handler.
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return the latest payment result, not the
		// one that first created the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// errCode is compared as text, so only the value 0 counts as paid; any other code, such as
		// a negative one, takes the failure branch and closes the screen.
		if ("0".equals(String.valueOf(resp.errCode))) {
			// 微信支付成功的时候再拿商户的订单号等信息来验证签名是否正确	
			YanZhengWeiXin();	
		}else {
			System.out.println("______________支付失败________1___________");
			Toast.makeText(WXPayEntryActivity.this, "支付失败",Toast.LENGTH_SHORT).show();
			this.finish();	
		}
	}
	
	private void YanZhengWeiXin() {
		
		System.out.println("____________YanZhengWeiXin______________");
		//判断是否有网络
		if (Util.isNetworkUnavailable(WXPayEntryActivity.this)) {
			Toast.makeText(WXPayEntryActivity.this, "网络不给力,请检查您的网络设置",Toast.LENGTH_SHORT).show();
		} else {
			ShowLoadingDialog(WXPayEntryActivity.this, "");	
			// Falls back to an empty token when none is stored, and the request is still sent with
			// it.
			token = (String)SPUtils.get(WXPayEntryActivity.this, "token", "");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			time = sdf.format(new Date());

			RequestParams params=new RequestParams();
			params.addBodyParameter("orderId", pref.getString("orderId", ""));
			params.addBodyParameter("time",time);
			params.addBodyParameter("token",token);
			// The signed text uses the same three values in the same key order as the body
			// parameters, e.g. "orderId=A1&time=<time>&token=T"; the server can only match the
			// signature if both agree.
			sign = "orderId=" + pref.getString("orderId", "") + "&time=" + time + "&token=" + token;
			sign = SignUtils.sign(sign, private_key);
			params.addBodyParameter("sign",sign);	
			
			System.out.println("____________YanZhengWeiXinorderId______________"+"orderId=" + pref.getString("orderId", "") +
					"&time=" + time);

			//联网验证	
			HttpUtils http=new HttpUtils();
	    	http.send(HttpRequest.HttpMethod.POST, "https://www.epark-service.example/elifewechat/do/pay/wxQuery.do",params,new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {	
				
					// Dismissed first, so every server reply below leaves the screen without the
					// spinner.
					CancelLoadingDialog(WXPayEntryActivity.this, "");	
					
					Gson gson = new Gson();
					Yanzheng mYanZhengWeiXin;
					try {
						mYanZhengWeiXin = gson.fromJson(responseInfo.result, Yanzheng.class);
					} catch (JsonSyntaxException e) {
						// Malformed JSON is turned into null and ends in the generic network toast
						// at the final else branch.
						mYanZhengWeiXin = null;
					}
					System.out.println("____________mYanZhengWeiXin______________"+responseInfo.result);
					
					if(mYanZhengWeiXin!=null&&!"".equals(mYanZhengWeiXin)){
						
						if("000".equals(mYanZhengWeiXin.getIsok())){					   
						    Bundle bundle = new Bundle();	
							Intent intent=new Intent(WXPayEntryActivity.this, WeiXinSuccessActivity.class);
							// The returned data is passed through putSerializable, so its type
							// must be Serializable.
							bundle.putSerializable("weixinyanzhengdata", mYanZhengWeiXin.getData());
							intent.putExtras(bundle);
							startActivity(intent);
							// Tells receivers registered for this action that payment succeeded,
							// in addition to opening the success screen.
							sendBroadcast(new Intent("com.lorraria.epark.umbrella").putExtra("result", "success"));
							WXPayEntryActivity.this.finish();	
							
						}else if("112".equals(mYanZhengWeiXin.getIsok())||"113".equals(mYanZhengWeiXin.getIsok())){
							Toast.makeText(WXPayEntryActivity.this, mYanZhengWeiXin.getMessage().toString(),Toast.LENGTH_SHORT).show();
							// Reset order for an invalid session: flag that a new login is needed,
							// wipe saved preferences, mark the user logged out, stop push, stop
							// the service, then open login.
							Data.setIsLoginAgain(true);
							SPUtils.clear(WXPayEntryActivity.this);
							//框架清除数据
							Data.setUnlogin(true);
					    	
					    	JPushInterface.stopPush(WXPayEntryActivity.this);
							
							//跳转到登录页面
							WXPayEntryActivity.this.stopService(new Intent(WXPayEntryActivity.this, MyService.class));
							Intent intent=new Intent(WXPayEntryActivity.this, LoginActivity.class);
							startActivity(intent);
							WXPayEntryActivity.this.finish();
						}else{
							System.out.println("______________支付失败_______2__________");
							Toast.makeText(WXPayEntryActivity.this, mYanZhengWeiXin.getMessage().toString(),Toast.LENGTH_SHORT).show();
							WXPayEntryActivity.this.finish();
						}
					}else{
						Toast.makeText(WXPayEntryActivity.this, "网络不给力,请检查您的网络设置",Toast.LENGTH_SHORT).show();
						WXPayEntryActivity.this.finish();  
					}							
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {	
					// Unlike the branches in onSuccess, a transport failure leaves this activity
					// open.
					CancelLoadingDialog(WXPayEntryActivity.this, "");					
					Toast.makeText(WXPayEntryActivity.this, "网络不给力,请检查您的网络设置",Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	
	/**
	 * Shows the static dialog full-screen, using the activity_dialog layout as its content; it
	 * cannot be cancelled, so the back key does not close it, and it is replaced only after show()
	 * has created the window.
	 */
	public static void ShowLoadingDialog(Context context,String message) {
    	
    	dialog.setCancelable(false);
    	dialog.show();
		Window window =  dialog.getWindow();
		window.setContentView(R.layout.activity_dialog);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(Gravity.CENTER);
		System.out.println("_______ShowLoadingDialog______________");
	}
	
	public static void CancelLoadingDialog(Context context,String message) {
		dialog.cancel();
	}	

}
