/*
 * Runs a barcode-scanning screen: the camera preview and decode handler are started and stopped
 * with the activity lifecycle and the preview surface, and each decoded text is routed by the
 * launching "function" extra. Car-wash and umbrella codes are parsed from JSON, then sent as a
 * signed POST; the reply opens the matching screen or forces a new login. Home-page scans also
 * accept charging-station links, whose path segments are split into extras. Any other function
 * returns a park id to the caller. Every unusable code shows a toast and restarts the preview
 * after two seconds.
 */
package com.zf.myzxing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.lorraria.epark.ChargeCouponActivity;
import com.lorraria.epark.MyService;
import com.lorraria.epark.R;
import com.lorraria.epark.WashCarActivity;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.QueryloanUmbrella;
import com.lorraria.epark.login.LoginActivity;
import com.lorraria.epark.model.LoanUmParkModel;
import com.lorraria.epark.model.WashCarInfoModel;
import com.lorraria.epark.model.WashMachineModel;
import com.lorraria.epark.model.WashTypesModel;
import com.lorraria.epark.reponse.UmbrellaParkInfoHttpResponse;
import com.lorraria.epark.reponse.WashCarInfoHttpResponse;
import com.lorraria.epark.umbrella.LoanUmbrellaActivity;
import com.lorraria.epark.utils.SPUtils;
import com.lorraria.epark.utils.SignUtils;
import com.lorraria.epark.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zf.myzxing.camera.CameraManager;
import com.zf.myzxing.control.AmbientLightManager;
import com.zf.myzxing.control.BeepManager;
import com.zf.myzxing.decode.CaptureActivityHandler;
import com.zf.myzxing.decode.FinishListener;
import com.zf.myzxing.decode.InactivityTimer;
import com.zf.myzxing.view.ViewfinderView;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	private CameraManager cameraManager;
	private CaptureActivityHandler handler;
	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;
	private AmbientLightManager ambientLightManager;

	private ViewfinderView viewfinderView;
	/**
	 * True while the preview surface exists; onResume reads it to choose between starting the
	 * camera at once and waiting for surfaceCreated().
	 */
	private boolean hasSurface;
	
	private Collection<BarcodeFormat> decodeFormats;
	private Map<DecodeHintType,?> decodeHints;
	private String characterSet;
	/**
	 * A decode result held while no handler exists; decodeOrStoreSavedBitmap sends it once a
	 * handler is present.
	 */
	private Result savedResultToShow;

    private QueryloanUmbrella mQueryloanUmbrella;
    private UmbrellaParkInfoHttpResponse mUmbrellaParkInfo;
    private Button btn_torch;

    private boolean isTorchOn = false;//闪光灯是否打开
	private static AlertDialog dialog;
	private String func;//本次activity启动的功能，如洗车、借伞等
	private WashMachineModel washMachineModel;//洗车机实体类
	private LoanUmParkModel lpm;////借伞的park信息实体类
	public static CaptureActivity instance = null;//保持自己instance的静态引用
	/**
	 * Text of the most recent decoded code; handleDecode sets it, and the charging-link and loan
	 * checks read it.
	 */
	private String msg;
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = this.getWindow();
		// Keeps the display on while the user aims the camera.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.capture);
        // Set before initIntent and the views, so the static reference already points at a dialog
        // owned by this instance.
        dialog = new AlertDialog.Builder(this).create();
        instance = this;//保持自己的instance引用
        // Must run before handleDecode, because func picks the branch; an absent extra leaves func
        // null, which falls to the park-id branch.
        initIntent();
        System.out.println("____func___"+func);
        btn_torch = (Button) findViewById(R.id.btn_torch);
        // Flips isTorchOn and the label together. It relies on cameraManager, which is only
        // created in onResume, so the flag and the light stay in step only while resumed.
        btn_torch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isTorchOn) {
					isTorchOn = false;
					btn_torch.setText("开灯");
					cameraManager.setTorch(false);
				}else {
					isTorchOn = true;
					btn_torch.setText("关灯");
					cameraManager.setTorch(true);
				}
			}
		});
		// Starts false; surfaceCreated sets it the first time the preview surface appears.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);
		ambientLightManager = new AmbientLightManager(this);
	}

	/**
	 * 初始化Intent数据
	 */
	private void initIntent() {
		func = getIntent().getStringExtra("function");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A fresh manager on each resume, since onPause closes the driver of the previous one.
		cameraManager = new CameraManager(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setCameraManager(cameraManager);

		// Cleared so initCamera builds a new decode handler for the newly opened camera.
		handler = null;

		resetStatusView();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			// Sets the legacy push-buffer surface type that camera previews need on older Android
			// versions.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		
		// Preferences and the light sensor are refreshed after the camera manager exists, because
		// the sensor manager is given that instance.
		beepManager.updatePrefs();
		ambientLightManager.start(cameraManager);

		inactivityTimer.onResume();

		// Null formats and charset are passed to the handler, which then applies its own defaults.
		decodeFormats = null;
		characterSet = null;
	}

	@Override
	protected void onPause() {
		// The decode thread is stopped before the driver is closed, so no decode runs against a
		// released camera.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		inactivityTimer.onPause();
		ambientLightManager.stop();
		cameraManager.closeDriver();
		// If the surface never appeared, the callback is still registered; removing it stops a
		// later surfaceCreated() from opening the camera while paused.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Final cleanup, after onPause has already released the camera.
		inactivityTimer.shutdown();
		viewfinderView.recycleLineDrawable();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware camera key is consumed so it cannot open another camera app over this
		// scanner.
		switch (keyCode) {
		case KeyEvent.KEYCODE_CAMERA:
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With no handler, the result is only stored. With a handler, a new non-null result replaces
	 * the stored one, and whichever is present goes out as a decode_succeeded message; the slot is
	 * then cleared so it is not sent twice. initCamera calls this with (null, null) just to flush
	 * a stored result.
	 */
	private void decodeOrStoreSavedBitmap(Bitmap bitmap, Result result) {
		// Bitmap is not used
		if (handler == null) {
			savedResultToShow = result;
		} else {
			if (result != null) {
				savedResultToShow = result;
			}
			if (savedResultToShow != null) {
				Message message = Message.obtain(handler, R.id.decode_succeeded, savedResultToShow);
				handler.sendMessage(message);
			}
			savedResultToShow = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against a second initCamera for the same surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Lets the next onResume register the callback again instead of opening the camera on a
		// dead surface.
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
		
	}

	/**
	 * A valid barcode has been found, so give an indication of success and show
	 * the results.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 * @param scaleFactor
	 *            amount by which thumbnail was scaled
	 * @param barcode
	 *            A greyscale bitmap of the camera data which was decoded.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
		// Resets the inactivity timer and signals the scan before the text is examined.
		inactivityTimer.onActivity();
		beepManager.playBeepSoundAndVibrate();

		 msg = rawResult.getText();//二维码包含的信息字符串

		 System.out.println("_________washMachineModel  msg_________"+msg);
		 System.out.println("_________washMachineModel  func________"+func);
		 // A null or empty payload ends the scanner rather than rescanning.
		 if (msg==null || "".equals(msg)) {
			Toast.makeText(getApplicationContext(), "无法识别", Toast.LENGTH_LONG).show();
			finish();
		}else {
			//判断是洗车还是借伞，根据func参数
			if ("washCar".equals(func)) {
				//如果是洗车界面的二维码
				try {
					// Gson throws JsonSyntaxException for text that is not JSON, and the catch
					// restarts the preview; fromJson returns null for empty input, handled by the
					// check below.
					washMachineModel = new Gson().fromJson(msg, WashMachineModel.class);
					//使用try/catch，防止键值对不一致导致的解析异常
					 System.out.println("_________washMachineModel  ________"+ washMachineModel);
					 if ( washMachineModel==null || "".equals(washMachineModel)) {
						 Toast.makeText(this, "无法识别二维码", Toast.LENGTH_LONG).show();
						 restartPreviewAfterDelay(2000L);
						}else {
							// Only a parsed machine model reaches the request, which reads its
							// washMachId.
							WashCarHttpRequest();//进入自己的网络请求函数
						}
				} catch (JsonSyntaxException e) {
					Toast.makeText(this, "无法识别二维码", Toast.LENGTH_LONG).show();
					restartPreviewAfterDelay(2000L);
				}
				
				
			}else if ("loan".equals(func)) {
				//如果是借伞界面的二维码
				try {
					// Text containing "washMachId" is rejected even if it parses, so a car-wash
					// code scanned here is not sent as an umbrella park.
					lpm = new Gson().fromJson(msg, LoanUmParkModel.class);
					//使用try/catch，防止键值对不一致导致的解析异常
					 if ( lpm==null || "".equals(lpm) || msg.contains("washMachId")) {
						// 排除洗车机二维码，防止解析出空指针
						 Toast.makeText(this, "无法识别二维码", Toast.LENGTH_LONG).show();
						 restartPreviewAfterDelay(2000L);
						}else {
							UmParkHttpRequest();//进入自己的网络请求函数
						}
				} catch (JsonSyntaxException e) {
					Toast.makeText(this, "无法识别二维码", Toast.LENGTH_LONG).show();
					restartPreviewAfterDelay(2000L);
				}
			}else if ("QRCode".equals(func)) {//首页二维码扫描
				// The home-page scanner detects a car-wash code only by the "washMachId"
				// substring, then parses it as in the washCar branch.
				if(msg.contains("washMachId")){//洗车机
					try {
						washMachineModel = new Gson().fromJson(msg, WashMachineModel.class);
						//使用try/catch，防止键值对不一致导致的解析异常
						 if ( washMachineModel==null || "".equals(washMachineModel)) {
							 Toast.makeText(this, "无法识别二维码", Toast.LENGTH_LONG).show();
							 restartPreviewAfterDelay(2000L);
							}else {
								WashCarHttpRequest();//进入自己的网络请求函数
							}
					} catch (JsonSyntaxException e) {
						Toast.makeText(this, "无法识别二维码", Toast.LENGTH_LONG).show();
						restartPreviewAfterDelay(2000L);
					}
				}else if (msg.contains("http://www.qrcode-host.example/elife/do/businessQcode/businessWeb/showQcodeQuery/")) {
					//充电站二维码规则：前缀之后依次为 businessId/hour/createTime/busiCustomId/isLine/
					
					String httpString = msg;
					// 跳过前缀中的8个"/"
					for(int i=0;i<8;i++){
						// Each pass drops everything up to and including the next "/"; eight
						// passes consume exactly the slashes of the link prefix. This assumes the
						// link starts with the prefix, since contains() does not check the
						// position.
						httpString = httpString.substring(httpString.indexOf("/")+1, httpString.length());
					}
					// Each field ends at the next "/". For a tail "B1/2/T3/C4/1/", businessId is
					// "B1", hour "2", createTime "T3", busiCustomId "C4", and the fifth field is
					// not read. A field with no trailing slash makes indexOf return -1, and
					// substring(0, -1) throws.
					String businessId = httpString.substring(0, httpString.indexOf("/"));
					httpString = httpString.substring(httpString.indexOf("/")+1, httpString.length());
					String hour = httpString.substring(0, httpString.indexOf("/"));
					httpString = httpString.substring(httpString.indexOf("/")+1, httpString.length());
					String createTime = httpString.substring(0, httpString.indexOf("/"));
					httpString = httpString.substring(httpString.indexOf("/")+1, httpString.length());
					String busiCustomId = httpString.substring(0, httpString.indexOf("/"));
					
					// Opens the coupon screen with the four fields and closes the scanner.
					Intent intent = new Intent(this, ChargeCouponActivity.class);
					intent.putExtra("businessId", businessId);
					intent.putExtra("hour", hour);
					intent.putExtra("createTime", createTime);
					intent.putExtra("busiCustomId", busiCustomId);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(this, "无法识别二维码", Toast.LENGTH_LONG).show();
					restartPreviewAfterDelay(2000L);
				}
			}else {
				// Default branch, used when func is null or unrecognised: the code must be JSON
				// with a park id, and parse failures are treated like a missing one.
				try {
					lpm = new Gson().fromJson(msg, LoanUmParkModel.class);
				} catch (JsonSyntaxException e) {
					lpm = null;
				}
				// A JSON object without parkId parses without error, so the id itself is checked.
				if (lpm == null || lpm.getParkId() == null) {
					Toast.makeText(this, "无法识别二维码", Toast.LENGTH_LONG).show();
					restartPreviewAfterDelay(2000L);
				} else {
					Intent in = new Intent();
					in.putExtra("parkId", lpm.getParkId());
					// Hands the park id back through result code 1001 to an activity that started
					// this one for a result.
					setResult(1001, in);
					finish();
				}
			}
			
		}

	}

    /**
     * Shared by both request methods; each call overwrites them before building its parameters.
     */
    private String time;
    private String token;
    private String sign;
    /**
     * Read once when the activity is constructed, and used as the signing key for both requests.
     */
    private String private_key = Data.getPrivate_key();//这里可以替换成自己的Private_key
    /**
     * 借伞界面发起的网络请求
     */
    private void UmParkHttpRequest() {
        // With no network, the scanner closes without any message from this method.
        if(Util.isNetworkUnavailable(this)){
            //如果没有网络连接
            finish();
        }else{
            Util.ShowLoadingDialog(this, "");
            // The timestamp is sent as a parameter and is also part of the signed string, so both
            // must use this same value.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date nowdate = new Date();
            time = format.format(nowdate);//时间戳
            token = (String) SPUtils.get(this, "token", "");
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", token);
            params.addBodyParameter("time", time);
            // Checked after the loading dialog is shown, so it is cancelled here before the
            // preview restarts.
            if(lpm.getParkId()==null){
                Util.CancelLoadingDialog(this, "");
                Toast.makeText(this, "无法识别二维码", Toast.LENGTH_SHORT).show();
                restartPreviewAfterDelay(2000L);
                return;
            }
            params.addBodyParameter("parkId", lpm.getParkId());
            // The signed string lists the parameters as key=value pairs joined by "&", in
            // alphabetical key order: parkId, time, token.
            sign = SignUtils.sign("parkId="+lpm.getParkId()+"&time="+time+"&token="+token,private_key);
            params.addBodyParameter("sign", sign);
            HttpUtils httpUtils = new HttpUtils();
            // xUtils sends the request in the background and invokes these callbacks afterwards,
            // so handleDecode has already returned when the next screen opens.
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.qrcode-host.example/elifeumbrella/do/api/get/info", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String errorMessage) {
                    Util.CancelLoadingDialog(CaptureActivity.this, "");
                    Toast.makeText(CaptureActivity.this, "无法识别二维码", Toast.LENGTH_SHORT).show();
                    restartPreviewAfterDelay(2000L);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Util.CancelLoadingDialog(CaptureActivity.this, "");
                    // A body that is not JSON makes fromJson throw here, and nothing in this
                    // callback catches it.
                    mUmbrellaParkInfo = new Gson().fromJson(responseInfo.result,UmbrellaParkInfoHttpResponse.class);
                    if (mUmbrellaParkInfo==null || "".equals(mUmbrellaParkInfo)) {
                        Toast.makeText(CaptureActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                        restartPreviewAfterDelay(2000L);
                    }else{
                        // "000" marks success; getData() supplies the free umbrella count, park
                        // name and id for the loan screen.
                        if ("000".equals(mUmbrellaParkInfo.getIsok())) {
                        	String umbrellaNumber = String.valueOf(mUmbrellaParkInfo.getData().getFreeNum());
                            String parkName = mUmbrellaParkInfo.getData().getParkName();
                            String parkId = mUmbrellaParkInfo.getData().getParkId();
                            System.out.println("__________umbrellaNumber_______"+umbrellaNumber+"  "+parkName+"  "+parkId);
                            Intent intent = new Intent(CaptureActivity.this, LoanUmbrellaActivity.class);
                            Bundle bundle  = new Bundle();
                            bundle.putString("umbrellaNumber", umbrellaNumber);//空余伞数量
                            bundle.putString("parkName", parkName);//园区名称
                            bundle.putString("parkId", parkId);//园区id
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }else if("112".equals(mUmbrellaParkInfo.getIsok()) || "113".equals(mUmbrellaParkInfo.getIsok())){
                            //如果返回112、113，需要重新登录
                            Toast.makeText(CaptureActivity.this, mUmbrellaParkInfo.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            // This sequence clears the stored session and opens the login screen;
                            // unlike the success path, it does not call finish() on the scanner.
                            Data.setIsLoginAgain(true);//设置下次需要登录
                            SPUtils.clear(CaptureActivity.this);//清除SP数据
                            Data.setUnlogin(true);//设置状态为未登录
                            JPushInterface.stopPush(CaptureActivity.this);// 停止推送
                            stopService(new Intent(CaptureActivity.this,MyService.class));//停止mqtt服务
                            Intent intent = new Intent(CaptureActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }else{
                            // Any other status shows the server's message and resumes scanning.
                            Toast.makeText(CaptureActivity.this, mUmbrellaParkInfo.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            restartPreviewAfterDelay(2000L);
                        }
                    }
                }

            });
        }
    }
    /**
     * Parsed reply of the car-wash lookup, set in onSuccess.
     */
    private WashCarInfoHttpResponse washCarInfoHttpResponse;
    /**
     * 洗车界面发起的网络请求
     */
    private void WashCarHttpRequest() {
        // Same flow as the umbrella request, but it looks up a wash machine by its id.
        if(Util.isNetworkUnavailable(this)){
            //如果没有网络连接
            finish();
        }else{
            Util.ShowLoadingDialog(this, "");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date nowdate = new Date();
            time = format.format(nowdate);//时间戳
            token = (String) SPUtils.get(this, "token", "");
            RequestParams params = new RequestParams();
            params.addBodyParameter("time", time);
            params.addBodyParameter("token", token);
            // washMachineModel is set by handleDecode before this is called; its id may be null,
            // because only a null model is rejected.
            params.addBodyParameter("washMachId", washMachineModel.getWashMachId());
            // The keys are again in alphabetical order: time, token, washMachId.
            sign = SignUtils.sign("time="+time+"&token="+token+"&washMachId="+washMachineModel.getWashMachId(),private_key);
            params.addBodyParameter("sign", sign);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.qrcode-host.example/elifewash/do/washCar/washMachInfo.do", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String errorMessage) {
                    Util.CancelLoadingDialog(CaptureActivity.this, "");
                    Toast.makeText(CaptureActivity.this, "无法识别二维码", Toast.LENGTH_SHORT).show();
                    restartPreviewAfterDelay(2000L);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Util.CancelLoadingDialog(CaptureActivity.this, "");
                    // Same response handling as the umbrella request: null check, then branching
                    // on the status code.
                    washCarInfoHttpResponse = new Gson().fromJson(responseInfo.result,WashCarInfoHttpResponse.class);
                    if (washCarInfoHttpResponse==null || "".equals(washCarInfoHttpResponse)) {
                        Toast.makeText(CaptureActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                        restartPreviewAfterDelay(2000L);
                    }else{
                        // On "000" the machine, park, plate, coupon and wash-type data are copied
                        // into extras for the car-wash screen.
                        if ("000".equals(washCarInfoHttpResponse.getIsok())) {
                            WashCarInfoModel washCarInfoModel = washCarInfoHttpResponse.getData();
                            String washMachId = washCarInfoModel.getWashMachId();
                            String parkName = washCarInfoModel.getParkName();
                            String plateNumber = washCarInfoModel.getPlateNumber();//车牌号
                            String couponMoney = washCarInfoModel.getCouponMoney();//礼券金额
                            String couponIds = washCarInfoModel.getCouponIds();
                            List<WashTypesModel>  washTypes = washCarInfoHttpResponse.getData().getWashTypes();
                            Intent intent = new Intent(CaptureActivity.this, WashCarActivity.class);
                            intent.putExtra("washMachId", washMachId);
                            intent.putExtra("parkName", parkName);//园区名称
                            intent.putExtra("plateNumber", plateNumber);//车牌号
                            // The cast makes putExtra store the list as Serializable, which
                            // requires that the list and its WashTypesModel items can be
                            // serialized.
                            intent.putExtra("washTypes", (Serializable)washTypes);//洗车机类型实体类列表
                            intent.putExtra("couponMoney", couponMoney);//礼券金额
                            intent.putExtra("couponIds", couponIds);
                            startActivity(intent);
                            finish();
                        }else if("112".equals(washCarInfoHttpResponse.getIsok()) || "113".equals(washCarInfoHttpResponse.getIsok())){
                            //如果返回112、113，需要重新登录
                            Toast.makeText(CaptureActivity.this, washCarInfoHttpResponse.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            Data.setIsLoginAgain(true);//设置下次需要登录
                            SPUtils.clear(CaptureActivity.this);//清除SP数据
                            Data.setUnlogin(true);//设置状态为未登录
                            JPushInterface.stopPush(CaptureActivity.this);// 停止推送
                            stopService(new Intent(CaptureActivity.this,MyService.class));//停止mqtt服务
                            Intent intent = new Intent(CaptureActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }else{
                            Toast.makeText(CaptureActivity.this, washCarInfoHttpResponse.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            restartPreviewAfterDelay(2000L);
                        }
                    }
                }

            });
        }
    }

	/**
	 * Opens the camera once per resume. It runs from onResume when the surface already exists, or
	 * else from surfaceCreated, and it returns early if the surface is missing or the camera is
	 * open.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			return;
		}
		// Prevents a second open when onResume and surfaceCreated both arrive.
		if (cameraManager.isOpen()) {
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			// Creating the handler starts the preview, which can also throw a
			// RuntimeException.
			if (handler == null) {
				// Building the handler starts the preview and the decode loop, using the formats,
				// hints and charset fields.
				handler = new CaptureActivityHandler(this, decodeFormats,
						decodeHints, characterSet, cameraManager);
			}
			// Flushes any result that arrived before the handler existed.
			decodeOrStoreSavedBitmap(null, null);
		} catch (IOException ioe) {

			// Any failure to open the camera or start the preview ends in the same exit dialog.
			displayFrameworkBugMessageAndExit();
		} catch (RuntimeException e) {

			displayFrameworkBugMessageAndExit();
		}
	}

	/**
	 * Shows a Holo-light alert; confirming or cancelling it both use FinishListener, with this
	 * activity passed in.
	 */
	private void displayFrameworkBugMessageAndExit() {
		

		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("警告");
		builder.setMessage("抱歉，相机出现问题，您可能需要重启设备");
		builder.setPositiveButton("确定", new FinishListener(this));
		builder.setOnCancelListener(new FinishListener(this));
		builder.show();
	}

	/**
	 * Restarts scanning through the decode handler after delayMS, such as 2000L for two seconds;
	 * with no handler, only the viewfinder is shown again.
	 */
	public void restartPreviewAfterDelay(long delayMS) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
		}
		resetStatusView();
	}

	/**
	 * Called from onResume and after every failed scan so the overlay is visible again.
	 */
	private void resetStatusView() {
		viewfinderView.setVisibility(View.VISIBLE);
	}

	/**
	 * Asks the overlay view to redraw the scanning frame.
	 */
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * 返回
	 * @param view
	 */
	public void back(View view){
		// Closes without setting a result, so a caller waiting for a park id receives
		// RESULT_CANCELED.
		finish();
	}
}
