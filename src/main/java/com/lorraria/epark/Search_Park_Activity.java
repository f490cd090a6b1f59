/*
 * Shows car parks from a locally cached list as markers on a Baidu map, follows the device
 * location, and lets the user open park details, switch marker labels, toggle traffic, search and
 * navigate. HttpRequest2 reads the cached JSON from SPUtils, turns each row into a
 * Search_Park_Info1, and draws one marker per park carrying that record in its extra Bundle. A
 * marker tap copies the record into the static Data fields and opens PopuWindowPark_Fragment in
 * the header panel; the navigate button later reads the destination back from Data. The first
 * location fix stores the user's coordinates and reloads the markers. onResume either recentres on
 * the coordinates in Data.getSeclat/getSeclng (then clears them) or reloads from the cache.
 */
package com.lorraria.epark;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.lorraria.epark.car.ParkInfoListActivity;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.Search_Park_Info1;
import com.lorraria.epark.frament.PopuWindowPark_Fragment;
import com.lorraria.epark.utils.SPUtils;
import com.lorraria.epark.utils.Util;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One Activity handles the map, the location feed, geocoder callbacks and every button; the
 * buttons all share one onClick that branches on the view id.
 */
public class Search_Park_Activity extends Activity implements OnGetGeoCoderResultListener, View.OnClickListener {
    private MapView mapView;
    private BaiduMap mBaiduMap = null;
    /**
     * Reassigned for each marker drawn, so after a redraw it holds the icon of the last park
     * drawn.
     */
    private BitmapDescriptor mCurrentMarker;// 覆盖物图标
    // 定位相关声明
    private LocationClient mLocClient;
    /**
     * Receives a fix about once per second, because onCreate sets a scan span of 1000 ms.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Cleared on the first fix, so the recentring and reload in onReceiveLocation happen only once
     * per activity instance.
     */
    boolean isFirstLoc = true;// 是否首次定位
    /**
     * Set only on the first fix; until then both stay 0, which the navigate button treats as "no
     * location yet".
     */
    double latitude, longitude;
    private LocationClientOption.LocationMode mCurrentMode;
    private String markpoint;
    private ImageView img_back, img_pullup, img_road_condition, img_price,
            img_liebiao, img_ischarging, img_navigate, img_voice, img_search;// 返回、展开详情、实时路况、价格、列表显示、充电车位显示、导航、语音、搜索
    private RelativeLayout parkinfo_headlayout, parkinfo_headlayout_out;// 停车详情的父View

    /**
     * Set to the running activity in onCreate.
     */
    public static Search_Park_Activity instance = null;
    /**
     * latLngs, numbers and prices are parallel arrays with the same indexes as search_Park_Info1;
     * HttpRequest2 sizes all three to the list size.
     */
    private LatLng[] latLngs;// 添加的坐标
    private LatLng ll;
    boolean ismark = false;
    private GeoCoder mSearch = null;
    private RequestParams params;
    private String url;
    private String ParkNameResult;
    private String time;
    private String sign;
    /**
     * Static so the static closeBoard can reach its window token.
     */
    public static EditText et_search;
    /**
     * Set true when a voice search starts.
     */
    public Boolean IsParkName = false;
    private TextView tv;
    private Button button;
    private int communityid;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private TextView back;
    /**
     * isFirstClickRoadContion is true while the traffic layer is on; isJiaGe is true while markers
     * show prices rather than space counts.
     */
    private Boolean isFirstClickRoadContion = false, isJiaGe = false,
            isCharging = false;// 判断是否第一次点击路况
    private Search_Park_Info1 mSearch_Park_Info1;
    /**
     * Raw rows from the cache, one map of string fields per park. The search button adds "lat" and
     * "lng" keys to these same rows.
     */
    private ArrayList<HashMap<String, String>> parkInfoMapList = new ArrayList<HashMap<String, String>>();
    private ArrayList<Search_Park_Info1> search_Park_Info1 = new ArrayList<Search_Park_Info1>();
    /**
     * Both start empty, so pressing the price button before any load draws no markers.
     */
    private String[] numbers = {};
    private String[] prices = {};
    private static AlertDialog dialog;
    private String parkname;
    private String private_key = Data.getPrivate_key();
    private LatLng poinLatLng;
    /**
     * False means the detail panel is collapsed to 75 dp; true means it is expanded to 260 dp.
     */
    private Boolean isWholeShow = false;//停车场详情是否是全展示状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK has to be initialised before a layout containing a MapView is inflated, so
        // this call must stay above setContentView.
        SDKInitializer.initialize(getApplication());
        setContentView(R.layout.activity_search_park);
        instance = Search_Park_Activity.this;
        dialog = new AlertDialog.Builder(this).create();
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
        // Tapping the search box hides the park detail panel and the navigate button, so the panel
        // does not cover the keyboard area.
        et_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                parkinfo_headlayout_out.setVisibility(View.INVISIBLE);
                img_navigate.setVisibility(View.INVISIBLE);

            }
        });
        // Registers on the fields assigned just above, so it must run after the findViewById
        // calls.
        initOnClickListener();//为控件注册点击事件

        // 覆盖物
        mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_marka);
        // 地图初始化
        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.showZoomControls(false);

        // The geocoder's results arrive in onGetGeoCodeResult and onGetReverseGeoCodeResult below.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        mBaiduMap = mapView.getMap();
        // A map tap closes the detail panel; a marker tap opens it for that park.
        mBaiduMap.setOnMapClickListener(listener);
        mBaiduMap.setOnMarkerClickListener(marklistener);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        // bd09ll gives coordinates in the same system the map draws in, so a fix can be passed to
        // the map without converting it.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocClient.setLocOption(option);
        // Fixes begin arriving in myListener from here on; the first one also triggers a reload of
        // the markers.
        mLocClient.start();

        // Waits one second off the UI thread and then runs HttpRequest2 on the UI thread, because
        // it touches the map and inflates views. onResume may already have drawn the markers; each
        // call clears the map first, so drawing twice leaves a single set.
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    Thread.sleep(1000);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            HttpRequest2();
                        }
                    });
                } catch (InterruptedException e) {
                    // If the sleep is interrupted, this delayed load is skipped.
                    e.printStackTrace();
                }
            }
        }).start();// 停车场数据列表展示

    }

    /**
     * Rebuilds every park marker from the JSON string stored under "parkInfoMapList", with "" as
     * the default. With an empty cache the list is empty, the arrays have length 0 and the map is
     * left blank.
     */
    public void HttpRequest2() {
        mBaiduMap.clear();
        search_Park_Info1.clear();
        parkInfoMapList = Util.JsonStringToArrayList((String) SPUtils.get(Search_Park_Activity.this, "parkInfoMapList", ""));

        for (int i = 0; i < parkInfoMapList.size(); i++) {
            mSearch_Park_Info1 = new Search_Park_Info1();
            mSearch_Park_Info1.setAddress(parkInfoMapList.get(i).get("address"));
            mSearch_Park_Info1.setAppFreePark(parkInfoMapList.get(i).get("appFreePark"));
            mSearch_Park_Info1.setChargeInfo(parkInfoMapList.get(i).get("chargeInfo"));
            mSearch_Park_Info1.setFreePark(parkInfoMapList.get(i).get("freePark"));
            mSearch_Park_Info1.setMonFreePark(parkInfoMapList.get(i).get("monFreePark"));
            mSearch_Park_Info1.setMonthPark(parkInfoMapList.get(i).get("monthPark"));
            mSearch_Park_Info1.setNormalPark(parkInfoMapList.get(i).get("normalPark"));
            mSearch_Park_Info1.setParkId(parkInfoMapList.get(i).get("parkId"));
            mSearch_Park_Info1.setParkName(parkInfoMapList.get(i).get("parkName"));

            // parkType and status are the only integer fields; Util.StringToInt turns the string
            // fields into ints.
            int parkType = Util.StringToInt(parkInfoMapList.get(i).get("parkType"));
            mSearch_Park_Info1.setParkType(parkType);
            mSearch_Park_Info1.setPileFreePark(parkInfoMapList.get(i).get("pileFreePark"));
            mSearch_Park_Info1.setPilePark(parkInfoMapList.get(i).get("pilePark"));

            int status = Util.StringToInt(parkInfoMapList.get(i).get("status"));
            mSearch_Park_Info1.setStatus(status);
            mSearch_Park_Info1.setTimeFreePark(parkInfoMapList.get(i).get("timeFreePark"));
            mSearch_Park_Info1.setTimePark(parkInfoMapList.get(i).get("timePark"));
            mSearch_Park_Info1.setTotalPark(parkInfoMapList.get(i).get("totalPark"));

            // xaxisMap is the longitude and yaxisMap the latitude: the LatLng built below takes
            // yaxis first, in LatLng(latitude, longitude) order.
            Double xaxis = Util.StringToDouble(parkInfoMapList.get(i).get("xaxisMap"));
            mSearch_Park_Info1.setXaxisMap(xaxis);
            Double yaxis = Util.StringToDouble(parkInfoMapList.get(i).get("yaxisMap"));
            mSearch_Park_Info1.setYaxisMap(yaxis);
            mSearch_Park_Info1.setPayChannel(parkInfoMapList.get(i).get("payChannel"));
            // The list and the map are cleared at the top, so each call leaves one record and one
            // marker per park.
            search_Park_Info1.add(i, mSearch_Park_Info1);
        }

        // For example, three cached parks give arrays of length 3, and index 1 in each array
        // refers to the same park.
        latLngs = new LatLng[search_Park_Info1.size()];
        numbers = new String[search_Park_Info1.size()];
        prices = new String[search_Park_Info1.size()];

        for (int i = 0; i < search_Park_Info1.size(); i++) {
            Double yaxisMap = search_Park_Info1.get(i).getYaxisMap();
            Double xaxisMap = search_Park_Info1.get(i).getXaxisMap();
            latLngs[i] = new LatLng(yaxisMap, xaxisMap);
            // The default marker label is the park's normalPark count.
            numbers[i] = String.valueOf(search_Park_Info1.get(i).getNormalPark());
            // The price label is the row's "hourPrice" string with 元 appended, so "5" becomes
            // "5元". A row without that key yields "null元", because Java string concatenation
            // prints null as "null".
            prices[i] = parkInfoMapList.get(i).get("hourPrice") + "元";
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Each marker is a freshly inflated mark_zidingyi layout, rendered to a bitmap below
            // and used as the icon.
            View popView = mLayoutInflater.inflate(R.layout.mark_zidingyi, null);
            TextView tx_shuzi = (TextView) popView.findViewById(R.id.tx_shuzi);
            ImageView imageView = (ImageView) popView.findViewById(R.id.img_mark);
            tx_shuzi.setText(numbers[i]);
            imageView.setImageResource(R.drawable.wujiabiao_lv);
            // The markers now show counts, so the next press of the price button switches them to
            // prices.
            isJiaGe = false;
            isCharging = true;
            mCurrentMarker = BitmapDescriptorFactory.fromBitmap(getViewBitmap(popView));
            MarkerOptions options = new MarkerOptions().icon(mCurrentMarker).position(latLngs[i]);

            // Adds a marker only when the options carry a position.
            if (options.getPosition() != null) {
                Marker marker = (Marker) mBaiduMap.addOverlay(options);
                Bundle mybundle = new Bundle();
                // The record travels under "info" so the marker click listener can read it back
                // without an index.
                mybundle.putSerializable("info", search_Park_Info1.get(i));
                marker.setExtraInfo(mybundle);
            }
        }
    }

    /**
     * All nine image buttons go to this activity's onClick.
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
        // 回车键：隐藏软键盘并按名称搜索停车场
        et_search.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // ENTER sends both a down and an up event; acting only on ACTION_DOWN runs the
                // search once per press.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    parkname = et_search.getText().toString().trim();
                    // The name is trimmed first, so input made only of spaces also counts as
                    // empty.
                    if (parkname.equalsIgnoreCase("")) {
                        Toast.makeText(Search_Park_Activity.this, "没有输入停车场名称", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(Search_Park_Activity.this, ParkInfoListActivity.class);
                        Bundle bundle = new Bundle();
                        // The "laiyuan" value here differs from the one the list button sends, and
                        // the typed name goes along under "parkname".
                        bundle.putString("laiyuan", "ParkInfoListActivity_genjumingchen");
                        bundle.putString("parkname", parkname);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    // Returning true consumes ENTER, so the EditText does not also handle it.
                    return true;
                }
                return false;
            }
        });
    }

    // 标注地图上面的覆盖物的事件点击
    BaiduMap.OnMarkerClickListener marklistener = new BaiduMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            closeBoard(Search_Park_Activity.this);
            // Removes the views of any earlier detail before the new fragment is added to the same
            // container.
            parkinfo_headlayout.removeAllViews();
            // The Bundle attached to each park marker in HttpRequest2 always holds "info".
            Search_Park_Info1 mark_SearchParkInfo1 = (Search_Park_Info1) marker.getExtraInfo().get("info");
            Data.setParkId(mark_SearchParkInfo1.getParkId());
            Data.setParkName(mark_SearchParkInfo1.getParkName());
            // These overwrite the user's own coordinates that the first fix wrote into Data; the
            // navigate button reads them back as the destination.
            Data.setLng(Util.DoubleToString(mark_SearchParkInfo1.getXaxisMap()));
            Data.setLat(Util.DoubleToString(mark_SearchParkInfo1.getYaxisMap()));
            Data.setTranType(mark_SearchParkInfo1.getParkType() + "");
            Data.setAddress(mark_SearchParkInfo1.getAddress());
            Data.setOpenTime("");
            Data.setDayTime("");
            Data.setNightTime("");
            Data.setParkStatus(mark_SearchParkInfo1.getStatus() + "");
            Data.setDistance(0);
            Data.setDayInnerHourPrice(0);
            Data.setDayOutHourPrice(0);
            Data.setNightInnerHourPrice(0);
            Data.setNightOutHourPrice(0);
            Data.setFreePark(Util.StringToInt(mark_SearchParkInfo1.getFreePark()));
            Data.setTotalPark(Util.StringToInt(mark_SearchParkInfo1.getTotalPark()));
            Data.setNormalPark(Util.StringToInt(mark_SearchParkInfo1.getNormalPark()));
            Data.setChargingPark(0);
            Data.setUpdateMinus(0);
            Data.setFreeTime("");
            Data.setMaxAmt("");
            Data.setChargeInfo(mark_SearchParkInfo1.getChargeInfo());
            Data.setPayChannel(mark_SearchParkInfo1.getPayChannel());
            PopuWindowPark_Fragment myFragment = new PopuWindowPark_Fragment();
            // Each newly opened detail starts collapsed, so the flag, the up arrow and the 75 dp
            // height are reset together.
            isWholeShow = false;
            img_pullup.setImageResource(R.drawable.double_arrows_up);
            parkinfo_headlayout_out.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parkinfo_headlayout.getLayoutParams();
            // 75 dp becomes pixels through dip2px; at density 2.0 this is 150 px.
            layoutParams.height = Search_Park_Activity.dip2px(Search_Park_Activity.this, 75);
            parkinfo_headlayout.setLayoutParams(layoutParams);
            img_navigate.setVisibility(View.VISIBLE);
            fm = getFragmentManager();
            ft = fm.beginTransaction();
            ft.add(R.id.parkinfo_headlayout, myFragment).show(myFragment);
            ft.commit();

            return false;
        }
    };
    // 地图点击事件监听
    BaiduMap.OnMapClickListener listener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng position) {
            closeBoard(Search_Park_Activity.this);
            // Stores the tapped point in poinLatLng.
            poinLatLng = position;
            parkinfo_headlayout_out.setVisibility(View.INVISIBLE);
            img_navigate.setVisibility(View.INVISIBLE);
        }

        @Override
        public boolean onMapPoiClick(MapPoi poi) {
            // POI taps are not handled here.
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回
                finish();
                break;

            case R.id.img_liebiao://列表搜索图标点击的响应事件
                Intent intent = new Intent(Search_Park_Activity.this,ParkInfoListActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("laiyuan","ParkInfoListActivity");
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.img_navigate://跳转到导航页面
                // A latitude of 0 means no fix has been received yet.
                if(latitude!=0){
                    LatLng start=new LatLng(latitude,longitude);
                    // The destination comes from the coordinate strings in Data;
                    // Double.parseDouble throws if they are empty or not numeric.
                    LatLng end=new LatLng(Double.parseDouble(Data.getLat()),Double.parseDouble(Data.getLng()));
                    NaviParaOption para  = new NaviParaOption();
                    para.startPoint(start);
                    para.startName("起点");
                    para.endPoint(end);
                    para.endName("终点");

                    // If the Baidu Map app is installed it is launched through an intent URI;
                    // otherwise the same start and end go to the web navigation page through para.
                    if(isAvilible(getApplicationContext(), "com.baidu.BaiduMap")){//传入指定应用包名
                        try {
                            // Intent.getIntent parses the intent: URI, including its bdapp scheme
                            // and target package, into an Intent.
                            Intent intent1 = Intent.getIntent("intent://map/direction?" +
                                    "origin=latlng:"+latitude+","+longitude+"|name:起点" +   //起点
                                    "&destination=latlng:"+Double.parseDouble(Data.getLat())+","+Double.parseDouble(Data.getLng())+"|name:终点" +   //终点
                                    "&mode=driving&region=南京&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

                            startActivity(intent1); //启动调用
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }catch(Exception e){
                            e.printStackTrace();
                            AlertDialog.Builder builder=new AlertDialog.Builder(Search_Park_Activity.this);
                            builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
                            builder.setTitle("提示");
                            builder.create().show();
                        }

                    }else{//未安装
                        BaiduMapNavigation.openWebBaiduMapNavi(para,Search_Park_Activity.this);
                    }
                }else {
                    Toast.makeText(Search_Park_Activity.this, "获取不到当前位置，请重新进入", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.img_price://车位价格点击响应事件
                closeBoard(Search_Park_Activity.this);
                // Clears every overlay and redraws one marker per park with the other label set.
                mBaiduMap.clear();
                for (int i = 0; i < numbers.length; i++) {
                    LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View popView = mLayoutInflater.inflate(R.layout.mark_zidingyi, null);
                    TextView tx_shuzi = (TextView) popView.findViewById(R.id.tx_shuzi);
                    ImageView imageView = (ImageView) popView
                            .findViewById(R.id.img_mark);
                    // Example: after HttpRequest2 isJiaGe is false, so the first press draws
                    // "5元"-style labels with the price icon and sets the flag to true; the second
                    // press draws counts again and sets it back to false.
                    if (!isJiaGe) {
                        tx_shuzi.setText(prices[i]);
                        imageView.setImageResource(R.drawable.jiabiao_lv);
                    } else {
                        tx_shuzi.setText(numbers[i]);
                        imageView.setImageResource(R.drawable.wujiabiao_lv);
                    }

                    mCurrentMarker = BitmapDescriptorFactory
                            .fromBitmap(getViewBitmap(popView));
                    MarkerOptions options = new MarkerOptions().icon(mCurrentMarker).position(latLngs[i]);
                    Marker marker = (Marker) mBaiduMap.addOverlay(options);
                    Bundle mybundle = new Bundle();
                    mybundle.putSerializable("info", search_Park_Info1.get(i));
                    marker.setExtraInfo(mybundle);
                }
                // The flag and the button image are switched only after the redraw, so the branch
                // above uses the state from before this press.
                if (isJiaGe) {//已经点击过车位，点击车价
                    isJiaGe = false;
                    img_price.setImageResource(R.drawable.image_zhaichewei_price_f);
                } else {//点击（点击过价格）车位
                    isJiaGe = true;
                    img_price.setImageResource(R.drawable.image_zhaochewei_park_f);
                }

                break;

            case R.id.img_pullup://放大停车详情的响应事件
                // Toggles the detail panel between 75 dp and 260 dp, with the arrow image matching
                // the state.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parkinfo_headlayout.getLayoutParams();
                if(!isWholeShow){//停车详情没有全展示
                    img_pullup.setImageResource(R.drawable.double_arrows_down);
                    layoutParams.height = dip2px(Search_Park_Activity.this,260);
                    isWholeShow = true;
                }else {//已经全展示
                    img_pullup.setImageResource(R.drawable.double_arrows_up);
                    layoutParams.height = dip2px(Search_Park_Activity.this,75);
                    isWholeShow = false;
                }
                parkinfo_headlayout.setLayoutParams(layoutParams);
                break;

            case R.id.img_road_condition://路况显示
                closeBoard(Search_Park_Activity.this);
                // One button toggles the traffic layer; the image shows whether it is on.
                if (!isFirstClickRoadContion) {//之前没有打开路况信息
                    img_road_condition.setImageResource(R.drawable.image_zhaochewei_lukuang_f);
                    mBaiduMap.setTrafficEnabled(true);
                    isFirstClickRoadContion = true;
                } else {//之前已经打开了路况信息
                    img_road_condition.setImageResource(R.drawable.image_zhaochewei_lukuang_n);
                    mBaiduMap.setTrafficEnabled(false);
                    isFirstClickRoadContion = false;
                }
                break;

            case R.id.img_search://列表搜索
                // The cached parks as Search_Park_Data, in marker order; a picked row recentres the
                // map in onResume.
                for (HashMap<String, String> row : parkInfoMapList) {
                    // Copies the coordinates under the keys "lat" and "lng" in place, so the
                    // cached rows keep these extra keys until the next reload replaces the list.
                    row.put("lat", row.get("yaxisMap"));
                    row.put("lng", row.get("xaxisMap"));
                }
                startActivity(new Intent(Search_Park_Activity.this, ParkListActivity.class)
                        .putExtra("data", "{\"data\":" + new Gson().toJson(parkInfoMapList) + "}"));
                break;

            case R.id.img_voice://语音搜索
                // Before voice input starts, the detail panel and navigate button are hidden and
                // any typed text is cleared.
                IsParkName = true;
                parkinfo_headlayout_out.setVisibility(View.INVISIBLE);
                img_navigate.setVisibility(View.INVISIBLE);
                closeBoard(Search_Park_Activity.this);
                et_search.setText("");
                showReconigizerDialog();
                break;

            default:
                break;
        }
    }

    /*
    判断手机是否安装指定包名的应用
     */
    private boolean isAvilible(Context context, String packageName) {
        // Lists every installed package with flags 0 and checks for an exact package-name match; a
        // null list gives false.
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> packageNames = new ArrayList<String>();//用于存储所有已安装程序的包名
        //将包名逐一取出，存入packageNames中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);//判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
    }


    /**
     * 语音搜索
     */
    private void showReconigizerDialog() {
        // Creates a VoiceToWord with this activity and an id string, then calls GetWordFromVoice.
        new VoiceToWord(Search_Park_Activity.this,"YOUR_IFLYTEK_APP_ID").GetWordFromVoice();
    }

    /**
     * 在地图指定的坐标添加覆盖物
     *
     * @param latlng      添加覆盖物的坐标
     * @param bitmap      覆盖物的图片
     * @param mMapInstace 地图实例化
     *                    void
     */
    private void overlay(LatLng latlng, BitmapDescriptor bitmap,
                         BaiduMap mMapInstace) {
        // Adds a plain marker with no extra info and records its position in poinLatLng.
        MarkerOptions options = new MarkerOptions().position(latlng).icon(bitmap);
        poinLatLng = latlng;
        mMapInstace.addOverlay(options);
    }


    @Override
    protected void onPause() {
        // The Baidu SDK needs the MapView's lifecycle forwarded from the activity.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Clears all overlays before either branch redraws the markers.
        mBaiduMap.clear();

        // A non-empty Data.getSeclat marks a park chosen on another screen; the map zooms to level
        // 17 at that point and redraws the markers from the list already loaded.
        if (!Data.getSeclat().equalsIgnoreCase("")) {

            MapStatusUpdate msUpdate = MapStatusUpdateFactory
                    .newLatLngZoom(new LatLng(Double.parseDouble(Data.getSeclat()),
                                    Double.parseDouble(Data.getSeclng())),
                            17f);
            mBaiduMap.setMapStatus(msUpdate);
            // Redraws write into arrays sized by HttpRequest2, so that method must have run before
            // this branch.
            for (int i = 0; i < search_Park_Info1.size(); i++) {
                Double yaxisMap = search_Park_Info1.get(i).getYaxisMap();
                Double xaxisMap = search_Park_Info1.get(i).getXaxisMap();
                latLngs[i] = new LatLng(yaxisMap, xaxisMap);
                numbers[i] = String.valueOf(search_Park_Info1.get(i).getNormalPark());
                LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View popView = mLayoutInflater.inflate(R.layout.mark_zidingyi, null);
                TextView tx_shuzi = (TextView) popView.findViewById(R.id.tx_shuzi);
                ImageView imageView = (ImageView) popView.findViewById(R.id.img_mark);
                tx_shuzi.setText(numbers[i]);
                imageView.setImageResource(R.drawable.wujiabiao_lv);
                isJiaGe = false;
                isCharging = true;
                mCurrentMarker = BitmapDescriptorFactory.fromBitmap(getViewBitmap(popView));
                MarkerOptions options = new MarkerOptions().icon(mCurrentMarker).position(latLngs[i]);
                if (options.getPosition() != null) {
                    Marker marker = (Marker) mBaiduMap.addOverlay(options);
                    Bundle mybundle = new Bundle();
                    mybundle.putSerializable("info", search_Park_Info1.get(i));
                    marker.setExtraInfo(mybundle);
                }
            }
            // Cleared so that later resumes reload from the cache instead of recentring again.
            Data.setSeclat("");
        } else {
            HttpRequest2();
        }
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the location client before the map is destroyed, so no further fixes reach the
        // listener.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Ignores null fixes and any fix that arrives before the MapView is assigned.
            if (location == null || mapView == null)
                return;
            // The accuracy circle uses the fix radius, and the heading is drawn as the constant
            // 100 degrees.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Only on the first fix: store the coordinates, write them into Data, redraw the park
            // markers and animate to that spot.
            if (isFirstLoc) {
                isFirstLoc = false;
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                Data.setLat(latitude + "");
                Data.setLng(longitude + "");
                HttpRequest2();

                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                // The zoom is the map's maximum level minus 9; a maximum of 21, for example, gives
                // level 12.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,
                        mBaiduMap.getMaxZoomLevel() - 9);

                mBaiduMap.animateMapStatus(u);
            }
        }

        /**
         * No action is taken for POI fixes.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * 地址获取经纬度响应事件
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // On a null result or an error, shows a toast and returns, leaving the park markers as
        // they are.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(Search_Park_Activity.this, "抱歉，未能找到结果",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // A successful lookup replaces all park markers with a single marker at the result and
        // centres the map on it.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_marka)));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
                .getLocation()));
        // %f prints six decimal places for each coordinate.
        String strInfo = String.format("纬度：%f 经度：%f",
                result.getLocation().latitude, result.getLocation().longitude);
        Toast.makeText(Search_Park_Activity.this, strInfo, Toast.LENGTH_LONG)
                .show();
    }

    /**
     * 经纬度获取地址响应事件
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(Search_Park_Activity.this, "抱歉，未能找到结果",
                    Toast.LENGTH_LONG).show();
            return;
        }
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_marka)));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
                .getLocation()));
        // With an empty address, a centred toast is shown and the map zooms out to its minimum
        // level.
        if (!result.getAddress().equals("")) {
            Toast.makeText(Search_Park_Activity.this, result.getAddress(),
                    Toast.LENGTH_LONG).show();
        } else {
            Toast toast = Toast.makeText(this, "抱歉，无法获取您的位置！！！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            MapStatusUpdate u = MapStatusUpdateFactory
                    .zoomTo(mBaiduMap.getMinZoomLevel());


            mBaiduMap.animateMapStatus(u);
        }
    }

    /**
     * Renders a view that is not attached to any window into a Bitmap for use as a marker icon.
     */
    private Bitmap getViewBitmap(View addViewContent) {

        addViewContent.setDrawingCacheEnabled(true);

        // UNSPECIFIED lets the view measure to its natural size, and layout then applies that
        // size, so the drawing cache has something to draw.
        addViewContent.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        addViewContent.layout(0, 0,
                addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());

        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();

        // Bitmap.createBitmap produces the Bitmap that becomes the marker icon, taken from the
        // view's drawing cache.
        return Bitmap.createBitmap(cacheBitmap);

    }

    //关闭键盘
    public static void closeBoard(Context context) {
        // Always uses the window token of the static et_search, whatever context is passed, so it
        // needs onCreate to have run.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
    }
    /**
     * Converts dp to px by multiplying by the display density and rounding half up; for example,
     * 75 dp at density 1.5 gives 112.5 + 0.5, which is 113 px.
     */
    public  static  int dip2px(Context context,float dpValue){
        float scale = context.getResources().getDisplayMetrics().density;
        return  (int)(dpValue * scale +0.5f);
    }

}
