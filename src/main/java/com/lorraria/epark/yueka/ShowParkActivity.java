/*
 * Shows the parks stored in preferences under parkInfoMapList as markers on a Baidu map, each
 * labelled with its normalPark count or, after a toggle, its hourPrice, and opens a
 * PopuWindowPark_Fragment panel for a tapped marker. onCreate loads the list, reads the launching
 * Intent, wires the listeners, starts location updates and, one second later on the UI thread,
 * calls HttpRequest2 to build the markers; the first location fix and each onResume rebuild them
 * again. Each marker carries its Search_Park_Info1 in a Bundle under info, and a tap copies that
 * record into the static Data fields that the panel and the navigate button read. The arrays
 * latLngs, numbers and prices are indexed like search_Park_Info1 and parkInfoMapList, so all four
 * must keep the same length and order.
 */
package com.lorraria.epark.yueka;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.common.BaiduMapSDKException;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lorraria.epark.R;
import com.lorraria.epark.Search_Park_Activity;
import com.lorraria.epark.car.ParkInfoListActivity;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.Search_Park_Info1;
import com.lorraria.epark.frament.PopuWindowPark_Fragment;
import com.lorraria.epark.utils.SPUtils;
import com.lorraria.epark.utils.Util;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as its own click listener for the toolbar icons and as the GeoCoder result listener.
 */
public class ShowParkActivity extends Activity implements
		OnGetGeoCoderResultListener, View.OnClickListener {

	private String time;
	private String sign;
	private String url;
	private RequestParams params;

	/**
	 * Marker label texts, one per park in search_Park_Info1 order: numbers holds each normalPark
	 * value and prices each hourPrice with the 元 suffix. Both start empty, so the price button
	 * draws nothing before HttpRequest2 has run.
	 */
	private String[] numbers = {};
	private String[] prices = {};
	/**
	 * Marker positions built as LatLng(yaxisMap, xaxisMap), so yaxisMap is used as the latitude
	 * and xaxisMap as the longitude; null until HttpRequest2 first runs.
	 */
	private LatLng latLngs[];
	private ImageView img_back;
	private ImageView img_navigate;
	private ImageView img_pullup;
	private ImageView img_road_condition;
	private ImageView img_price;
	private ImageView img_ischarging;
	private ImageView img_liebiao;
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private RelativeLayout parkinfo_headlayout;
	private RelativeLayout parkinfo_headlayout_out;
	private ImageView img_search;
	private ImageView img_voice;
	/**
	 * Static so the static closeBoard can take the window token from it; it refers to the view of
	 * the most recently created instance.
	 */
	public static EditText et_search;
	private BitmapDescriptor mCurrentMarker;
	private LocationClientOption.LocationMode mCurrentMode;

	private LocationClient mLocClient;

	private LatLng ll;

	private GeoCoder mSearch = null;

	private String private_key = Data.getPrivate_key();

	/**
	 * Toggle flags for the toolbar: isFirstClickRoadContion is true while the traffic layer is on,
	 * isJiaGe is true while price labels are shown, and isWholeShow is true while the info panel
	 * is expanded to 260 dip.
	 */
	private Boolean isFirstClickRoadContion = false;
	private Boolean isJiaGe = false;
	private Boolean isCharging = false;
	private Boolean isWholeShow = false;
	boolean ismark = false;
	private TextView tv;
	private Button button;

	private FragmentManager fm;
	private FragmentTransaction ft;
	private LatLng poinLatLng;

	private String parkname;
	public Boolean IsParkName = false;
	private TextView back;
	private int communityid;
	private Search_Park_Info1 mSearch_Park_Info1;
	/**
	 * Park picked in InitIntent by the Intent's parkId; it stays null for other sources or when no
	 * row matches, and while it is null onResume opens no panel.
	 */
	private Search_Park_Info1 mSearch_Park_Info1_first;
	/**
	 * Raw park rows decoded from the JSON string stored in preferences, each mapping field names
	 * such as parkId, xaxisMap and hourPrice to string values; search_Park_Info1 holds the typed
	 * copies in the same order.
	 */
	private ArrayList<HashMap<String, String>> parkInfoMapList = new ArrayList<HashMap<String, String>>();
	private ArrayList<Search_Park_Info1> search_Park_Info1 = new ArrayList<Search_Park_Info1>();

	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Cleared on the first fix so the map is centred and the markers rebuilt once, not on every
	 * one-second location update.
	 */
	boolean isFirstLoc = true;// 是否首次进入

	private String markpoint;
	private static AlertDialog dialog;
	/**
	 * Device position from the first location fix; latitude stays 0 until then, and the navigate
	 * button treats 0 as no fix.
	 */
	double latitude;
	double longitude;

	/**
	 * Order matters here: SDKInitializer runs before setContentView inflates the MapView, the park
	 * list is loaded before InitIntent searches it, and the views are found before
	 * initOnClickListener registers on them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplication());
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_search_park);
		dialog = new AlertDialog.Builder(ShowParkActivity.this).create();
		String InfoListData = (String) SPUtils.get(ShowParkActivity.this,
				"parkInfoMapList", "");
		parkInfoMapList = Util.JsonStringToArrayList(InfoListData);
		InitIntent();
		img_back = (ImageView) findViewById(R.id.img_back);
		img_navigate = (ImageView) findViewById(R.id.img_navigate);
		img_pullup = (ImageView) findViewById(R.id.img_pullup);
		img_road_condition = (ImageView) findViewById(R.id.img_road_condition);
		img_price = (ImageView) findViewById(R.id.img_price);
		img_liebiao = (ImageView) findViewById(R.id.img_liebiao);
		img_ischarging = (ImageView) findViewById(R.id.img_ischarging);
		parkinfo_headlayout = (RelativeLayout) findViewById(R.id.parkinfo_headlayout);
		parkinfo_headlayout_out = (RelativeLayout) findViewById(R.id.parkinfo_headlayout1);
		img_search = (ImageView) findViewById(R.id.img_search);
		img_voice = (ImageView) findViewById(R.id.img_voice);
		et_search = (EditText) findViewById(R.id.et_search);
		// Tapping the search box hides the info panel and the navigate button, the same as a tap
		// on empty map.
		et_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parkinfo_headlayout_out.setVisibility(View.INVISIBLE);
				img_navigate.setVisibility(View.INVISIBLE);
			}
		});
		initOnClickListener();

		// 构建Marker图标
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_marka);

		mapView = (MapView) findViewById(R.id.bmapView);
		// 去掉地图缩放控件
		mapView.showZoomControls(false);
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		// The map-click listener hides the panel and the marker listener opens it; both are fields
		// defined further down.
		mBaiduMap = mapView.getMap();
		// 点击地图其他区域触发的监听事件
		mBaiduMap.setOnMapClickListener(listener);
		// 点击覆盖物
		mBaiduMap.setOnMarkerClickListener(marklistener);
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(this);
		// 注册定位监听
		mLocClient.registerLocationListener(myListener);
		// Requests a fix every 1000 ms in bd09ll coordinates with GPS, address and device
		// direction; each fix goes to MyLocationListenner.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);// 设置是否需要传感器走向
		mLocClient.setLocOption(option);
		mLocClient.start();
		// The one-second wait runs on a worker thread so onCreate returns at once, and
		// HttpRequest2 is posted back with runOnUiThread because it touches views and the map.
		// Since each HttpRequest2 call clears the map and the list first, the repeated builds from
		// here, the first fix and onResume replace the markers rather than stacking them.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 延时一秒后加载停车场标记
					Thread.sleep(1000);
					runOnUiThread(new Runnable() {
						public void run() {
							HttpRequest2();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Reads the source screen from the Intent extra laiyuan and, for the three listed sources,
	 * copies the parkInfoMapList row whose parkId equals the Intent's parkId into
	 * mSearch_Park_Info1_first, converting parkType and status to int and xaxisMap and yaxisMap to
	 * Double through Util. If several rows share that parkId the last one wins; if none match the
	 * field stays null.
	 */
	private void InitIntent() {
		Intent intent = getIntent();
		String laiyuan = intent.getStringExtra("laiyuan");
		if (laiyuan.equals("ParkInfoListActivity")
				|| laiyuan.equals("YueKaYiKaiTongActivity")
				|| laiyuan.equals("YueKaAllParkActivity")) {
			String parkid = getIntent().getStringExtra("parkId");
			for (int i = 0; i < parkInfoMapList.size(); i++) {
				if (parkInfoMapList.get(i).get("parkId").equals(parkid)) {
					mSearch_Park_Info1_first = new Search_Park_Info1();
					mSearch_Park_Info1_first.setAddress(parkInfoMapList.get(i)
							.get("address"));
					mSearch_Park_Info1_first
							.setAppFreePark(parkInfoMapList.get(i).get(
									"appFreePark"));
					mSearch_Park_Info1_first
							.setChargeInfo(parkInfoMapList.get(i).get(
									"chargeInfo"));
					mSearch_Park_Info1_first.setFreePark(parkInfoMapList.get(i)
							.get("freePark"));
					mSearch_Park_Info1_first
							.setMonFreePark(parkInfoMapList.get(i).get(
									"monFreePark"));
					mSearch_Park_Info1_first.setMonthPark(parkInfoMapList
							.get(i).get("monthPark"));
					mSearch_Park_Info1_first.setNormalPark(parkInfoMapList
							.get(i).get("normalPark"));
					mSearch_Park_Info1_first.setParkId(parkInfoMapList.get(i)
							.get("parkId"));
					mSearch_Park_Info1_first.setParkName(parkInfoMapList.get(i)
							.get("parkName"));
					int parkType = Util.StringToInt(parkInfoMapList.get(i).get(
							"parkType"));
					mSearch_Park_Info1_first.setParkType(parkType);
					mSearch_Park_Info1_first.setPileFreePark(parkInfoMapList
							.get(i).get("pileFreePark"));
					mSearch_Park_Info1_first.setPilePark(parkInfoMapList.get(i)
							.get("pilePark"));
					int status = Util.StringToInt(parkInfoMapList.get(i).get(
							"status"));
					mSearch_Park_Info1_first.setStatus(status);
					mSearch_Park_Info1_first.setTimeFreePark(parkInfoMapList
							.get(i).get("timeFreePark"));
					mSearch_Park_Info1_first.setTimePark(parkInfoMapList.get(i)
							.get("timePark"));
					mSearch_Park_Info1_first.setTotalPark(parkInfoMapList
							.get(i).get("totalPark"));
					Double xaxisMap = Util.StringToDouble(parkInfoMapList.get(i)
							.get("xaxisMap"));
					mSearch_Park_Info1_first.setXaxisMap(xaxisMap);
					Double yaxisMap = Util.StringToDouble(parkInfoMapList.get(i)
							.get("yaxisMap"));
					mSearch_Park_Info1_first.setYaxisMap(yaxisMap);
					mSearch_Park_Info1_first
							.setPayChannel(parkInfoMapList.get(i).get(
									"payChannel"));
				}
			}
		}
		// When coming from the park list, the search screen is closed through its static instance,
		// if one was created.
		if (laiyuan.equals("ParkInfoListActivity") && Search_Park_Activity.instance != null) {
			Search_Park_Activity.instance.finish();
		}
	}

	/**
	 * Rebuilds search_Park_Info1 from parkInfoMapList, fills latLngs, numbers and prices in the
	 * same order, and adds one marker per park showing its normalPark count on the wujiabiao_lv
	 * image. It resets isJiaGe to false to match those count labels, so the next price-button
	 * press switches to prices, and sets isCharging to true.
	 */
	public void HttpRequest2() {
		mBaiduMap.clear();
		search_Park_Info1.clear();
		for (int i = 0; i < parkInfoMapList.size(); i++) {
			mSearch_Park_Info1 = new Search_Park_Info1();
			mSearch_Park_Info1
					.setAddress(parkInfoMapList.get(i).get("address"));
			mSearch_Park_Info1.setAppFreePark(parkInfoMapList.get(i).get(
					"appFreePark"));
			mSearch_Park_Info1.setChargeInfo(parkInfoMapList.get(i).get(
					"chargeInfo"));
			mSearch_Park_Info1
					.setFreePark(parkInfoMapList.get(i).get("freePark"));
			mSearch_Park_Info1.setMonFreePark(parkInfoMapList.get(i).get(
					"monFreePark"));
			mSearch_Park_Info1.setMonthPark(parkInfoMapList.get(i).get(
					"monthPark"));
			mSearch_Park_Info1.setNormalPark(parkInfoMapList.get(i).get(
					"normalPark"));
			mSearch_Park_Info1.setParkId(parkInfoMapList.get(i).get("parkId"));
			mSearch_Park_Info1.setParkName(parkInfoMapList.get(i).get(
					"parkName"));
			int parkType = Util.StringToInt(parkInfoMapList.get(i).get(
					"parkType"));
			mSearch_Park_Info1.setParkType(parkType);
			mSearch_Park_Info1.setPileFreePark(parkInfoMapList.get(i).get(
					"pileFreePark"));
			mSearch_Park_Info1.setPilePark(parkInfoMapList.get(i)
					.get("pilePark"));
			int status = Util.StringToInt(parkInfoMapList.get(i).get("status"));
			mSearch_Park_Info1.setStatus(status);
			mSearch_Park_Info1.setTimeFreePark(parkInfoMapList.get(i).get(
					"timeFreePark"));
			mSearch_Park_Info1
					.setTimePark(parkInfoMapList.get(i).get("timePark"));
			mSearch_Park_Info1.setTotalPark(parkInfoMapList.get(i).get(
					"totalPark"));
			Double xaxisMap = Util.StringToDouble(parkInfoMapList.get(i).get(
					"xaxisMap"));
			mSearch_Park_Info1.setXaxisMap(xaxisMap);
			Double yaxisMap = Util.StringToDouble(parkInfoMapList.get(i).get(
					"yaxisMap"));
			mSearch_Park_Info1.setYaxisMap(yaxisMap);
			mSearch_Park_Info1.setPayChannel(parkInfoMapList.get(i).get(
					"payChannel"));
			// The list and the map are cleared at the top, so each call leaves one record and one
			// marker per park.
			search_Park_Info1.add(i, mSearch_Park_Info1);
		}
		latLngs = new LatLng[search_Park_Info1.size()];
		numbers = new String[search_Park_Info1.size()];
		prices = new String[search_Park_Info1.size()];
		for (int i = 0; i < search_Park_Info1.size(); i++) {
			double yaxisMap = search_Park_Info1.get(i).getYaxisMap();
			double xaxisMap = search_Park_Info1.get(i).getXaxisMap();
			// LatLng takes latitude first; for example yaxisMap 30.5 and xaxisMap 114.3 place the
			// marker at latitude 30.5, longitude 114.3.
			latLngs[i] = new LatLng(yaxisMap, xaxisMap);
			numbers[i] = String
					.valueOf(search_Park_Info1.get(i).getNormalPark());
			// Price text comes from the raw row at the same index, which lines up because the
			// typed list was built from that list in order; a row without hourPrice gives the text
			// null元, since string concatenation turns null into null.
			prices[i] = parkInfoMapList.get(i).get("hourPrice") + "元";
			// Each icon is a freshly inflated mark_zidingyi layout rendered to a bitmap by
			// getViewBitmap, so the label text is drawn into the icon itself.
			View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.mark_zidingyi, null);
			TextView tv_number = (TextView) v.findViewById(R.id.tx_shuzi);
			ImageView img_mark = (ImageView) v.findViewById(R.id.img_mark);
			tv_number.setText(numbers[i]);
			img_mark.setImageResource(R.drawable.wujiabiao_lv);
			isJiaGe = false;
			isCharging = true;
			mCurrentMarker = BitmapDescriptorFactory.fromBitmap(getViewBitmap(v));
			MarkerOptions option = new MarkerOptions().icon(mCurrentMarker)
					.position(latLngs[i]);
			// Only markers with a position are added, and each gets its record in a Bundle under
			// info, which marklistener reads back on a tap.
			if (option.getPosition() != null) {
				Marker marker = (Marker) mBaiduMap.addOverlay(option);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", search_Park_Info1.get(i));
				marker.setExtraInfo(bundle);
			}
		}
	}

	/**
	 * Every toolbar icon routes to onClick below, while the search box gets a key listener for
	 * ENTER.
	 */
	private void initOnClickListener() {
		img_back.setOnClickListener(this);
		img_navigate.setOnClickListener(this);
		img_pullup.setOnClickListener(this);
		img_road_condition.setOnClickListener(this);
		img_ischarging.setOnClickListener(this);
		img_price.setOnClickListener(this);
		img_search.setOnClickListener(this);
		img_voice.setOnClickListener(this);
		img_liebiao.setOnClickListener(this);
		et_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on the down event of ENTER, so one press is handled once rather than
				// for both its down and up events.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							v.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					parkname = et_search.getText().toString().trim();
					// A blank or whitespace-only name is rejected after trim; otherwise
					// ParkInfoListActivity opens with laiyuan ParkInfoListActivity_genjumingchen
					// and the typed name. Returning true consumes the key so the EditText does not
					// handle ENTER itself.
					if (parkname.equalsIgnoreCase("")) {
						Toast.makeText(ShowParkActivity.this, "没有输入停车场名称",
								Toast.LENGTH_SHORT).show();
						return true;
					} else {
						Intent intent = new Intent(ShowParkActivity.this,
								ParkInfoListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("laiyuan", "ParkInfoListActivity_genjumingchen");
						bundle.putString("parkname", parkname);
						intent.putExtras(bundle);
						startActivity(intent);
						return true;
					}
				}
				// Other keys return false so the EditText still handles normal typing.
				return false;
			}
		});
	}

	/**
	 * A tap on empty map hides the keyboard, the info panel and the navigate button and stores the
	 * point in poinLatLng; POI taps are not consumed.
	 */
	BaiduMap.OnMapClickListener listener = new BaiduMap.OnMapClickListener() {

		@Override
		public boolean onMapPoiClick(MapPoi poi) {
			return false;
		}

		@Override
		public void onMapClick(LatLng point) {
			closeBoard(ShowParkActivity.this);
			poinLatLng = point;
			parkinfo_headlayout_out.setVisibility(View.INVISIBLE);
			img_navigate.setVisibility(View.INVISIBLE);
		}

	};

	/**
	 * Handles the icons registered in initOnClickListener; the price, road condition and panel
	 * buttons each flip a flag so a second press undoes the first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_liebiao:
			Intent intent = new Intent(ShowParkActivity.this,
					ParkInfoListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("laiyuan", "ParkInfoListActivity");
			intent.putExtras(bundle);
			startActivity(intent);

			break;
		case R.id.img_navigate:
			// latitude stays 0 until the first fix, so 0 means no fix yet. The destination is read
			// from Data.getLat and Data.getLng, which marklistener or showFirstPark fill from the
			// chosen park, and Double.parseDouble throws if those are not numeric text.
			if (latitude != 0) {
				LatLng startPoint = new LatLng(latitude, longitude);
				LatLng endPoint = new LatLng(Double.parseDouble(Data.getLat()),Double.parseDouble(Data.getLng()));
				NaviParaOption para = new NaviParaOption().startPoint(
						startPoint).startName("起点").endPoint(endPoint).endName("终点");
				// Starts Baidu map navigation from the fix to the park; the SDK exception is
				// caught and only printed, so the user sees no message.
				try {
					BaiduMapNavigation.openBaiduMapNavi(para, ShowParkActivity.this);
				} catch (BaiduMapSDKException e) {
					e.printStackTrace();
					System.out
							.println("______________________123456____________________");
				}
			} else {
				Toast.makeText(this, "获取不到当前位置，请重新进入", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// Redraws every marker in the other label mode: while isJiaGe is false the prices are
		// drawn on jiabiao_lv and the flag becomes true, while it is true the counts return on
		// wujiabiao_lv and it becomes false. For example, right after HttpRequest2 the first press
		// shows a park with hourPrice 5 as 5元 and the second press shows its count again.
		case R.id.img_price:
			closeBoard(ShowParkActivity.this);
			mBaiduMap.clear();
			// Loops over numbers.length and indexes latLngs and search_Park_Info1 with the same i,
			// which depends on HttpRequest2 having sized all three together.
			for (int i = 0; i < numbers.length; i++) {
				View v1 = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.mark_zidingyi, null);
				TextView tv_number = (TextView) v1.findViewById(R.id.tx_shuzi);
				ImageView img_mark = (ImageView) v1.findViewById(R.id.img_mark);
				if (isJiaGe) {
					tv_number.setText(numbers[i]);
					img_mark.setImageResource(R.drawable.wujiabiao_lv);
				} else {
					tv_number.setText(prices[i]);
					img_mark.setImageResource(R.drawable.jiabiao_lv);
				}
				mCurrentMarker = BitmapDescriptorFactory.fromBitmap(getViewBitmap(v1));
				// 设置maker坐标点
				MarkerOptions option = new MarkerOptions().icon(
						mCurrentMarker).position(latLngs[i]);
				// 在地图上显示Marker
				Marker marker = (Marker) mBaiduMap
						.addOverlay(option);
				Bundle bundle2 = new Bundle();
				bundle2.putSerializable("info", search_Park_Info1.get(i));
				marker.setExtraInfo(bundle2);
			}
			if (isJiaGe) {
				isJiaGe = false;
				img_price
						.setImageResource(R.drawable.image_zhaichewei_price_f);
			} else {
				isJiaGe = true;
				img_price
						.setImageResource(R.drawable.image_zhaochewei_park_f);
			}
			break;
		case R.id.img_pullup:
			// The panel switches between 260 dip expanded and 75 dip collapsed; dip2px turns those
			// into pixels, so 75 dip at density 2.0 gives 150 px.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parkinfo_headlayout.getLayoutParams();
			if (!isWholeShow) {
				img_pullup.setImageResource(R.drawable.double_arrows_down);
				layoutParams.height = dip2px(ShowParkActivity.this, 260);
				isWholeShow = true;
			} else {
				img_pullup.setImageResource(R.drawable.double_arrows_up);
				layoutParams.height = dip2px(ShowParkActivity.this, 75);
				isWholeShow = false;
			}
			parkinfo_headlayout.setLayoutParams(layoutParams);
			break;
		case R.id.img_road_condition:
			closeBoard(ShowParkActivity.this);
			// The traffic layer is on while isFirstClickRoadContion is true, and the icon switches
			// between its _f and _n images to match.
			if (!isFirstClickRoadContion) {
				img_road_condition
						.setImageResource(R.drawable.image_zhaochewei_lukuang_f);
				mBaiduMap.setTrafficEnabled(true);
				isFirstClickRoadContion = true;
			} else {
				img_road_condition
						.setImageResource(R.drawable.image_zhaochewei_lukuang_n);
				mBaiduMap.setTrafficEnabled(false);
				isFirstClickRoadContion = false;
			}
			break;
		case R.id.img_voice:
			IsParkName = true;
			parkinfo_headlayout_out.setVisibility(View.INVISIBLE);
			img_navigate.setVisibility(View.INVISIBLE);
			closeBoard(ShowParkActivity.this);
			et_search.setText("");
			break;
		}
	};

	/**
	 * 更新地图覆盖物
	 */
	private void overlay(LatLng poinLatLng, BitmapDescriptor bitmap,
			BaiduMap mBaiduMap) {
		// 设置maker坐标点
		MarkerOptions option = new MarkerOptions().position(poinLatLng).icon(
				bitmap);
		// The parameter shadows the field of the same name, so this. is needed to store the point
		// in the field.
		this.poinLatLng = poinLatLng;
		// 在地图上显示Marker
		mBaiduMap.addOverlay(option);
	}

	/**
	 * On a marker tap, reads the Search_Park_Info1 stored under info, copies it into the static
	 * Data fields and adds a new PopuWindowPark_Fragment into parkinfo_headlayout, collapsed to 75
	 * dip with the navigate button shown.
	 */
	BaiduMap.OnMarkerClickListener marklistener = new BaiduMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {
			/**
			 * 点击覆盖物 具体操作
			 */
			closeBoard(ShowParkActivity.this);
			// removeAllViews clears the previous panel content before the new fragment is added
			// into the same container.
			parkinfo_headlayout.removeAllViews();
			Search_Park_Info1 info = (Search_Park_Info1) marker.getExtraInfo()
					.get("info");

			// Data is filled before the fragment is committed, and the navigate button later reads
			// Lat and Lng from these same fields.
			Data.setParkId(info.getParkId());
			Data.setParkName(info.getParkName());
			Data.setLng(Util.DoubleToString(info.getXaxisMap()));
			Data.setLat(Util.DoubleToString(info.getYaxisMap()));
			Data.setTranType("" + info.getParkType());
			Data.setAddress(info.getAddress());
			// Values the stored record does not hold are reset to empty text or zero, so nothing
			// from a previously shown park is left in Data.
			Data.setOpenTime("");
			Data.setDayTime("");
			Data.setNightTime("");
			Data.setParkStatus("" + info.getStatus());
			Data.setDistance(0f);
			Data.setDayInnerHourPrice(0f);
			Data.setDayOutHourPrice(0f);
			Data.setNightInnerHourPrice(0f);
			Data.setNightOutHourPrice(0f);
			Data.setFreePark(Util.StringToInt(info.getFreePark()));
			Data.setTotalPark(Util.StringToInt(info.getTotalPark()));
			Data.setNormalPark(Util.StringToInt(info.getNormalPark()));
			Data.setChargingPark(0);
			Data.setUpdateMinus(0);
			Data.setFreeTime("");
			Data.setMaxAmt("");
			Data.setChargeInfo(info.getChargeInfo());
			Data.setPayChannel(info.getPayChannel());

			PopuWindowPark_Fragment fragment = new PopuWindowPark_Fragment();

			isWholeShow = false;
			img_pullup.setImageResource(R.drawable.double_arrows_up);
			parkinfo_headlayout_out.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parkinfo_headlayout.getLayoutParams();
			layoutParams.height = dip2px(ShowParkActivity.this, 75);
			parkinfo_headlayout.setLayoutParams(layoutParams);
			img_navigate.setVisibility(View.VISIBLE);
			// 获取Fragment管理器
			fm = getFragmentManager();
			// 开启事务
			ft = fm.beginTransaction();
			ft.add(R.id.parkinfo_headlayout, fragment).show(fragment);
			// 提交
			ft.commit();
			// Returning false leaves the tap unconsumed, so the map may also apply its default
			// marker-click handling.
			return false;
		}
	};

	/**
	 * Fills the shared Data fields from the park chosen at launch, then shows it in a fresh
	 * PopuWindowPark_Fragment with the panel collapsed to 75 dip.
	 */
	private void showFirstPark() {

		// Unlike marklistener, this runs from onResume, so the chosen park's panel is added again
		// on each resume while mSearch_Park_Info1_first is set.
		parkinfo_headlayout.removeAllViews();
		Data.setParkId(mSearch_Park_Info1_first.getParkId());
		Data.setParkName(mSearch_Park_Info1_first.getParkName());
		Data.setLng(Util.DoubleToString(mSearch_Park_Info1_first.getXaxisMap()));
		Data.setLat(Util.DoubleToString(mSearch_Park_Info1_first.getYaxisMap()));
		Data.setTranType("" + mSearch_Park_Info1_first.getParkType());
		Data.setAddress(mSearch_Park_Info1_first.getAddress());
		Data.setOpenTime("");
		Data.setDayTime("");
		Data.setNightTime("");
		Data.setParkStatus("" + mSearch_Park_Info1_first.getStatus());
		Data.setDistance(0f);
		Data.setDayInnerHourPrice(0f);
		Data.setDayOutHourPrice(0f);
		Data.setNightInnerHourPrice(0f);
		Data.setNightOutHourPrice(0f);
		Data.setFreePark(Util.StringToInt(mSearch_Park_Info1_first.getFreePark()));
		Data.setTotalPark(Util.StringToInt(mSearch_Park_Info1_first.getTotalPark()));
		Data.setNormalPark(Util.StringToInt(mSearch_Park_Info1_first.getNormalPark()));
		Data.setChargingPark(0);
		Data.setUpdateMinus(0);
		Data.setFreeTime("");
		Data.setMaxAmt("");
		Data.setChargeInfo(mSearch_Park_Info1_first.getChargeInfo());
		Data.setPayChannel(mSearch_Park_Info1_first.getPayChannel());

		PopuWindowPark_Fragment fragment = new PopuWindowPark_Fragment();

		isWholeShow = false;
		img_pullup.setImageResource(R.drawable.double_arrows_up);
		parkinfo_headlayout_out.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parkinfo_headlayout.getLayoutParams();
		layoutParams.height = dip2px(ShowParkActivity.this, 75);
		parkinfo_headlayout.setLayoutParams(layoutParams);
		img_navigate.setVisibility(View.VISIBLE);
		// 获取Fragment管理器
		fm = getFragmentManager();
		// 开启事务
		ft = fm.beginTransaction();
		ft.add(R.id.parkinfo_headlayout, fragment).show(fragment);
		// 提交
		ft.commit();
		closeBoard(ShowParkActivity.this);
	}

	/**
	 * 定位监听，首次定位时地图移到当前位置
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Every fix updates the location dot with a fixed direction of 100. Only the first fix
		 * stores latitude and longitude, rebuilds the markers and animates to that point at the
		 * map's maximum zoom minus 9, which is level 12 for a maximum of 21.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				HttpRequest2();
				LatLng ll = new LatLng(latitude, longitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,
						mBaiduMap.getMaxZoomLevel() - 9);
				mBaiduMap.animateMapStatus(u);
			}
		}

		/**
		 * Left empty, so POI location callbacks have no effect.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Forwards the pause to the MapView, matching the onResume and onDestroy calls below.
	 */
	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The map is cleared first because both branches below redraw the markers from scratch.
		mBaiduMap.clear();

		// An empty Seclat means no park was chosen elsewhere, so all markers are rebuilt.
		// Otherwise the map centres on the chosen point at zoom 17 and rebuilds every marker.
		if (Data.getSeclat().equalsIgnoreCase("")) {
			HttpRequest2();
		} else {
			// Seclat and Seclng must parse as doubles; setMapStatus moves the map at once, without
			// animation.
			LatLng xy = new LatLng(Double.parseDouble(Data.getSeclat()),
					Double.parseDouble(Data.getSeclng()));
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(xy, 17);
			mBaiduMap.setMapStatus(u);
			// This branch reuses search_Park_Info1 and the existing latLngs and numbers arrays
			// instead of rereading the stored list, so it depends on an earlier HttpRequest2
			// having sized them.
			for (int i = 0; i < search_Park_Info1.size(); i++) {
				double yaxisMap = search_Park_Info1.get(i).getYaxisMap();
				double xaxisMap = search_Park_Info1.get(i).getXaxisMap();
				latLngs[i] = new LatLng(yaxisMap, xaxisMap);
				numbers[i] = String
						.valueOf(search_Park_Info1.get(i).getNormalPark());
				View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.mark_zidingyi, null);
				TextView tv_number = (TextView) v.findViewById(R.id.tx_shuzi);
				ImageView img_mark = (ImageView) v.findViewById(R.id.img_mark);
				tv_number.setText(numbers[i]);
				img_mark.setImageResource(R.drawable.wujiabiao_lv);
				isJiaGe = false;
				isCharging = true;
				mCurrentMarker = BitmapDescriptorFactory.fromBitmap(getViewBitmap(v));
				MarkerOptions option = new MarkerOptions().icon(mCurrentMarker)
						.position(latLngs[i]);
				if (option.getPosition() != null) {
					Marker marker = (Marker) mBaiduMap.addOverlay(option);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", search_Park_Info1.get(i));
					marker.setExtraInfo(bundle);
				}
			}
			// Clearing Seclat makes the next resume take the HttpRequest2 branch unless another
			// screen sets it again.
			Data.setSeclat("");
		}
		// Opens the info panel for the park passed in through the Intent, when InitIntent found
		// a matching parkId.
		if (mSearch_Park_Info1_first != null) {
			showFirstPark();
		}
		mapView.onResume();
		super.onResume();
		// activity 恢复，恢复地图控件
	}

	/**
	 * Stops the location client and the location layer before the MapView is destroyed, so no
	 * further fix is drawn onto a destroyed map.
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		// activity 销毁时同时销毁地图控件
		mapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * On a null or failed result shows a sorry toast; otherwise replaces all markers with a single
	 * icon_marka marker at the result, centres there and toasts the coordinates, which %f prints
	 * with six decimals.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(ShowParkActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_marka)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		String strInfo = String.format("纬度：%f 经度：%f",
				result.getLocation().latitude, result.getLocation().longitude);
		Toast.makeText(ShowParkActivity.this, strInfo, Toast.LENGTH_LONG)
				.show();

	}

	/**
	 * Works like onGetGeoCodeResult but toasts the resolved address; an empty address gets a
	 * centred warning toast and zooms out to the minimum level.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(ShowParkActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_marka)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		if (result.getAddress().equals("")) {
			Toast toast = Toast.makeText(ShowParkActivity.this,
					"抱歉，无法获取您的位置！！！", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			MapStatusUpdate u = MapStatusUpdateFactory
					.zoomTo(mBaiduMap.getMinZoomLevel());
			mBaiduMap.animateMapStatus(u);
		} else {
			Toast.makeText(ShowParkActivity.this, result.getAddress(),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Renders a view that was never attached to a window: it is measured with UNSPECIFIED specs so
	 * it takes its natural content size, laid out at that size, then drawn into its drawing cache.
	 * Without the measure and layout steps the detached view would have zero size and nothing to
	 * draw.
	 */
	private Bitmap getViewBitmap(View addViewContent) {

		addViewContent.setDrawingCacheEnabled(true);

		addViewContent.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		addViewContent.layout(0, 0,
				addViewContent.getMeasuredWidth(),
				addViewContent.getMeasuredHeight());

		addViewContent.buildDrawingCache();
		Bitmap cacheBitmap = addViewContent.getDrawingCache();
		return Bitmap.createBitmap(cacheBitmap);
	}

	/**
	 * Hides the soft keyboard using the static et_search's window token, so it works from any
	 * context but needs onCreate to have set et_search first.
	 */
	public static void closeBoard(Context context) {
		// 自动收回软件盘
		((InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
	}

	/**
	 * Converts dip to pixels, rounding to the nearest whole pixel by adding 0.5 before the int
	 * cast: 75 dip at density 1.5 is 112.5, plus 0.5 gives 113.
	 */
	public static int dip2px(Context context, float dipValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int)(dipValue * scale + 0.5f);
	}
}
