/*
 * Shows parks from locally stored JSON as labelled markers on a Baidu map and lets the user
 * inspect, search for and navigate to them. onCreate sets up the map, the geocoder and a location
 * client that reports every second, then loads markers once after a one-second delay. HttpRequest2
 * fills search_Park_Info1 and the index-aligned arrays latLngs, numbers and prices, and every
 * marker carries its park record in a Bundle. Tapping a marker copies that record into the static
 * Data fields and adds PopuWindowPark_Fragment to the info panel, and the navigate button later
 * reads its destination from Data. onResume either centres on a point handed over through Data and
 * redraws from the cached list, or reloads from storage.
 */
package com.lorraria.epark.shareParking;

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
 * 寻找共享车位
 * 要获取token
 */
public class ShareParkingActivity extends Activity implements OnGetGeoCoderResultListener,View.OnClickListener{
    // 地图相关
    private MapView mapView;
    /**
     * Obtained from mapView in onCreate; every marker redraw calls clear() on it first, so markers
     * never pile up across redraws.
     */
    private BaiduMap mBaiduMap;
    /**
     * Reassigned to each marker bitmap as it is built, so after a redraw it holds only the last
     * park's icon.
     */
    private BitmapDescriptor mCurrentMarker;
    private LocationClient mLocClient;
    /**
     * Registered with mLocClient in onCreate; it receives a fix roughly every second for the life
     * of the activity.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private LocationClientOption.LocationMode mCurrentMode;
    /**
     * Cleared on the first non-null fix, so centring the map and the location-triggered reload
     * happen once per activity instance.
     */
    boolean isFirstLoc = true;
    /**
     * Sized in HttpRequest2 to the park count; index i here, in numbers, in prices and in
     * search_Park_Info1 always refers to the same park.
     */
    private LatLng[] latLngs;
    /**
     * Starts empty so the price toggle's loop draws nothing if it is tapped before any park has
     * been loaded.
     */
    private String[] numbers = new String[0];//标记的数据
    private String[] prices = new String[0];
    private RequestParams params;
    private String url;
    private String private_key= Data.getPrivate_key();
    private String sign;
    private String time;
    private String ParkNameResult;
    private RelativeLayout parkinfo_headlayout;//停放点信息界面
    private RelativeLayout parkinfo_headlayout_out;//控制停放点信息显示与否的父布局
    private FragmentManager fm;
    private FragmentTransaction ft;
    private ImageView img_navigate;
    /**
     * False while the info panel is 75dp tall and true while it is 260dp; each marker tap resets
     * it to false.
     */
    private Boolean isWholeShow=false;
    private ImageView img_pullup;
    private ImageView img_road_condition;
    /**
     * True while the traffic layer is switched on; img_road_condition flips it on each tap.
     */
    private Boolean isFirstClickRoadContion=false;
    private ImageView img_ischarging;
    private ImageView img_price;
    private ImageView img_liebiao;
    private ImageView img_back;
    private ImageView img_search;
    private ImageView img_voice;
    /**
     * Static so the static closeBoard can reach its window token; closeBoard depends on onCreate
     * having assigned it.
     */
    public static EditText et_search;
    private ArrayList<HashMap<String, String>> parkInfoMapList=new ArrayList<HashMap<String, String>>();;
    private ArrayList<Search_Park_Info1> search_Park_Info1=new ArrayList<Search_Park_Info1>();
    private Search_Park_Info1 mSearch_Park_Info1;
    /**
     * True while markers show price labels and false while they show the normalPark counts; every
     * full redraw sets it back to false.
     */
    private Boolean isJiaGe=false;
    private Boolean isCharging=false;
    private String parkname;
    private static AlertDialog dialog;
    public Boolean IsParkName=false;
    /**
     * Stays 0.0 until the first location fix, and the navigate button reads 0 as "no position
     * yet".
     */
    double latitude;
    double longitude;
    private String markpoint;
    private GeoCoder mSearch=null;
    boolean ismark=false;
    private LatLng ll;
    private LatLng poinLatLng;
    private TextView tv;
    private TextView back;
    private Button button;
    private String token;
    /**
     * Static reference set in onCreate to the most recently created instance of this activity.
     */
    public static ShareParkingActivity instance;
    private  int communityid;
    /**
     * Builds the screen in order: SDK init, layout, views and listeners, map and geocoder, then
     * location tracking. It also schedules the first marker load one second later on a background
     * thread.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //①：地图初始化
        SDKInitializer.initialize(getApplication());
        setContentView(R.layout.activity_share_parking);
        Intent intent = getIntent();
        // Forwarded unchanged to ShareParkListActivity when the list button is tapped; it is null
        // if the caller sent no extra.
        token =intent.getStringExtra("token");
        instance = this;
        dialog = new AlertDialog.Builder(this).create();
        img_back=(ImageView)findViewById(R.id.img_back); //返回按钮
        img_navigate=(ImageView)findViewById(R.id.img_navigate);//导航按钮
        img_pullup=(ImageView)findViewById(R.id.img_pullup);//拉升
        img_road_condition=(ImageView)findViewById(R.id.img_road_condition);//路况
        img_price=(ImageView)findViewById(R.id.img_price);//价格切换
        img_liebiao=(ImageView)findViewById(R.id.img_liebiao);//列表
        img_ischarging=(ImageView)findViewById(R.id.img_ischarging);//是否收费
        parkinfo_headlayout=(RelativeLayout)findViewById(R.id.parkinfo_headlayout);//停放点信息界面
        parkinfo_headlayout_out=(RelativeLayout)findViewById(R.id.parkinfo_headlayout1);//停放点信息界面
        img_search=(ImageView)findViewById(R.id.img_search);//搜索图标
        img_voice=(ImageView)findViewById(R.id.img_voice);//语音
        et_search=(EditText)findViewById(R.id.et_search);//搜索停车场名称
        // Tapping the search box hides the park info panel and the navigate button so the keyboard
        // has room.
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parkinfo_headlayout_out.setVisibility(View.INVISIBLE);
                img_navigate.setVisibility(View.INVISIBLE);
            }
        });
        initOnClickListener(); //设置监听
        /**
         * Marker的整体样式可以是系统的，也可以是bitmap的样式，详见{@link com.baidu.mapapi.map.BitmapDescriptor}
        （createBitmapDescriptorFactory系列方法）
         */
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);//标记显示图标

        //②：获取地图控件引用
        mapView = (MapView) findViewById(R.id.bmapView); //获取地图对象
        // 隐藏缩放控件
        mapView.showZoomControls(false);
        // 得到 GeoCoder的实例
        mSearch = GeoCoder.newInstance();
        // 得到注册地点回调对象
        mSearch.setOnGetGeoCodeResultListener(ShareParkingActivity.this);

        //③：获取BaiduMap地图对象
        mBaiduMap = mapView.getMap();//获取地图对象
        //地图点击事件监听
        mBaiduMap.setOnMapClickListener(listener);
        //覆盖物
        mBaiduMap.setOnMarkerClickListener(marklistener);
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A span of 1000 ms makes the client report repeatedly, but only the first fix changes the
        // map view.
        option.setScanSpan(1000);//设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位
        //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);
        //设置是否需要设备方向
        option.setNeedDeviceDirect(true);
        mLocClient.setLocOption(option);
        mLocClient.start();

        //延时1秒后加载本地保存的停车场信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The park load waits one second, and runOnUiThread moves it back to the main
                    // thread because HttpRequest2 touches the map and inflates views; an interrupt
                    // only prints the trace and skips the load.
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
     * 从本地保存的数据中加载停车场并在地图上标记
     */
    public void HttpRequest2() {
        // Runs after the one-second timer, from onResume when no centre point is pending, and on
        // the first location fix, so it can run several times soon after start.
        mBaiduMap.clear();
        search_Park_Info1.clear();
        // The stored value under "parkInfoMapList" is a JSON string with "" as the default;
        // Util.JsonStringToArrayList turns it into one string map per park.
        parkInfoMapList = Util.JsonStringToArrayList((String)SPUtils.get(ShareParkingActivity.this, "parkInfoMapList",""));
        // Each map is copied field by field into a Search_Park_Info1; numeric fields go through
        // Util.StringToInt or Util.StringToDouble.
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
            int parkType = Util.StringToInt(parkInfoMapList.get(i).get("parkType"));
            mSearch_Park_Info1.setParkType(parkType);
            mSearch_Park_Info1.setPileFreePark(parkInfoMapList.get(i).get("pileFreePark"));
            mSearch_Park_Info1.setPilePark(parkInfoMapList.get(i).get("pilePark"));
            int status = Util.StringToInt(parkInfoMapList.get(i).get("status"));
            mSearch_Park_Info1.setStatus(status);
            mSearch_Park_Info1.setTimeFreePark(parkInfoMapList.get(i).get("timeFreePark"));
            mSearch_Park_Info1.setTimePark(parkInfoMapList.get(i).get("timePark"));
            mSearch_Park_Info1.setTotalPark(parkInfoMapList.get(i).get("totalPark"));
            // xaxisMap is used as longitude and yaxisMap as latitude: see the LatLng at 247 and
            // Data.setLng at 304.
            Double xaxis= Util.StringToDouble(parkInfoMapList.get(i).get("xaxisMap"));
            mSearch_Park_Info1.setXaxisMap(xaxis);
            Double yaxis= Util.StringToDouble(parkInfoMapList.get(i).get("yaxisMap"));
            mSearch_Park_Info1.setYaxisMap(yaxis);
            mSearch_Park_Info1.setPayChannel(parkInfoMapList.get(i).get("payChannel"));
            // The list and the map are cleared at the top, so each call leaves one record and one
            // marker per park.
            search_Park_Info1.add(i,mSearch_Park_Info1);
        }
        // All three arrays are rebuilt to the list size here, which keeps the marker tap and the
        // price toggle index-aligned with search_Park_Info1.
        latLngs = new LatLng[search_Park_Info1.size()];//定义一个Marker集合
        numbers = new String[search_Park_Info1.size()];//定义一个（停车位个数）集合，与Marker集合一一对应
        prices = new String[search_Park_Info1.size()];//定义一个价格集合，与Marker集合一一对应
        for (int i = 0; i < search_Park_Info1.size(); i++) {
            //得到经纬度       得到对应的停车位个数信息
            Double yaxisMap=search_Park_Info1.get(i).getYaxisMap();
            Double xaxisMap=search_Park_Info1.get(i).getXaxisMap();
            latLngs[i] = new LatLng(yaxisMap, xaxisMap);
            numbers[i] = String.valueOf(search_Park_Info1.get(i).getNormalPark());
            // The label comes straight from the raw map, e.g. hourPrice "5" gives "5元"; a missing
            // key concatenates as "null元".
            prices[i] = parkInfoMapList.get(i).get("hourPrice") + "元";
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so it is never laid out on screen; getViewBitmap measures
            // it by hand.
            View view_mark = inflater.inflate(R.layout.mark_zidingyi, null);
            final TextView tx_mark = (TextView) view_mark.findViewById(R.id.tx_shuzi);
            final ImageView img_mark = (ImageView) view_mark.findViewById(R.id.img_mark);
            tx_mark.setText(numbers[i]);
            img_mark.setImageResource(R.drawable.wujiabiao_lv);
            // Marks the map as showing counts, so the next tap on img_price switches every marker
            // to prices.
            isJiaGe=false;
            isCharging=true;
            mCurrentMarker = BitmapDescriptorFactory.fromBitmap(getViewBitmap(view_mark));
            MarkerOptions option = new MarkerOptions().icon(mCurrentMarker).position(latLngs[i]);
            // Markers are added only when the options carry a position.
            if (option.getPosition()!=null){
                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                Bundle bundle = new Bundle();
                // The park record travels inside the marker as a Serializable; marklistener reads
                // it back under the same "info" key.
                bundle.putSerializable("info", search_Park_Info1.get(i));
                marker.setExtraInfo(bundle);
            }
        }
    }

    /**
     * A tap on empty map hides the keyboard and the info panel and remembers the tapped point in
     * poinLatLng.
     */
    BaiduMap.OnMapClickListener listener = new BaiduMap.OnMapClickListener() {
        /**
         * 地图单击事件回调函数
         *
         * @param point  点击的地理坐标
         */
        @Override
        public void onMapClick(LatLng point) {
            ShareParkingActivity.closeBoard(ShareParkingActivity.this);
            poinLatLng = point;
            parkinfo_headlayout_out.setVisibility(View.INVISIBLE);
            img_navigate.setVisibility(View.INVISIBLE);
        }
        /**
         * 地图内 Poi 单击事件回调函数
         *
         * @param mapPoi 点击的 poi 信息
         */
        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            // Returning false leaves POI taps to the map's own handling.
            return false;
        }
    };
    /**
     * 监听覆盖物点击  Marker
     */
    BaiduMap.OnMarkerClickListener marklistener=new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            ShareParkingActivity.closeBoard(ShareParkingActivity.this);
            // Clears whatever the previous tap's fragment left in the container before a new
            // fragment is added.
            parkinfo_headlayout.removeAllViews();//清除所有对象
            Bundle bundle= marker.getExtraInfo();
            Search_Park_Info1 search_park_info= (Search_Park_Info1) bundle.get("info");
            // Data is the hand-off to the fragment and to navigation; fields this record lacks are
            // reset to "" or 0 so values from an earlier park don't linger.
            Data.setParkId(search_park_info.getParkId());
            Data.setParkName(search_park_info.getParkName());
            // These overwrite the device position stored by the first location fix, so the
            // navigate button then routes to this park.
            Data.setLng(Util.DoubleToString(search_park_info.getXaxisMap()));
            Data.setLat(Util.DoubleToString(search_park_info.getYaxisMap()));
            Data.setTranType(""+search_park_info.getParkType());
            Data.setAddress(search_park_info.getAddress());
            Data.setOpenTime("");
            Data.setDayTime("");
            Data.setNightTime("");
            Data.setParkStatus(""+search_park_info.getStatus());
            Data.setDistance(0F);
            Data.setDayInnerHourPrice(0F);
            Data.setDayOutHourPrice(0F);
            Data.setNightInnerHourPrice(0F);
            Data.setNightOutHourPrice(0F);
            Data.setFreePark(Util.StringToInt(search_park_info.getFreePark()));
            Data.setTotalPark(Util.StringToInt(search_park_info.getTotalPark()));
            Data.setNormalPark(Util.StringToInt(search_park_info.getNormalPark()));
            Data.setChargingPark(0);
            Data.setUpdateMinus(0);
            Data.setFreeTime("");
            Data.setMaxAmt("");
            Data.setChargeInfo(search_park_info.getChargeInfo());
            Data.setPayChannel(search_park_info.getPayChannel());//支付方式
            PopuWindowPark_Fragment mPopuWindowPark_fragment = new PopuWindowPark_Fragment();
            // Each tap starts collapsed, with the up arrow and the 75dp height, whatever state the
            // panel was in before.
            isWholeShow=false;
            img_pullup.setImageResource(R.drawable.double_arrows_up);
            parkinfo_headlayout_out.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lm= (RelativeLayout.LayoutParams) parkinfo_headlayout.getLayoutParams();
            // For example, at density 2.0 this gives (int)(75 × 2.0 + 0.5) = 150 px.
            lm.height=dip2px(ShareParkingActivity.this,75F);
            parkinfo_headlayout.setLayoutParams(lm);
            img_navigate.setVisibility(View.VISIBLE);
            fm=getFragmentManager();
            ft=fm.beginTransaction();
            // A new PopuWindowPark_Fragment is created per tap and added into parkinfo_headlayout.
            ft.add(R.id.parkinfo_headlayout, mPopuWindowPark_fragment).show(mPopuWindowPark_fragment);//参数1——宿主的视图组件id（parkinfo_headlayout）,参数2——创建fragment
            //ft.commit()方法是异步的
            ft.commit();
            return false;
        }
    };
    /**
     * 定位回调，首次定位时记录当前位置并移动地图
     */
    public class MyLocationListenner implements BDLocationListener {
        /**
         * Pushes every fix into the map's location layer. Only the first fix stores the position,
         * reloads the parks and animates the camera there.
         */
        @Override

        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mapView == null)
                return;
            // Accuracy and coordinates come from the fix, but the heading is fixed at 100 rather
            // than read from the device.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc   ) {
                isFirstLoc = false;
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                // Stored as strings so img_navigate can parse them back; this stays the navigation
                // destination until a marker tap replaces it.
                Data.setLat(latitude+"");
                Data.setLng(longitude+"");
                //定位获取到经纬度后，重新加载停车场标记
                    HttpRequest2();
                LatLng ll = new LatLng(latitude,
                        longitude);
                // Zoom is set relative to the map's maximum: with a maximum of 21 the camera
                // animates to level 12.
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLngZoom(ll,
                                mBaiduMap.getMaxZoomLevel()-9);

                mBaiduMap.animateMapStatus(u);//动画地图缩放级别。
            }

        }

        /**
         * POI location callbacks are received but ignored.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
    /**
     * Routes every toolbar image to onClick and turns the Enter key in the search box into a name
     * search.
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
                // Checking ACTION_DOWN handles Enter once per key press instead of on both the
                // down and the up event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    parkname = et_search.getText().toString().trim();
                    // Input that is blank after trimming only shows a toast; no search is started.
                    if (parkname.equalsIgnoreCase("")) {
                        Toast.makeText(ShareParkingActivity.this, "没有输入停车场名称", Toast.LENGTH_SHORT).show();
                    } else {
                        // A name search is delegated to ParkInfoListActivity with the "laiyuan"
                        // and "parkname" extras.
                        Intent intent_list = new Intent(ShareParkingActivity.this, ParkInfoListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("laiyuan", "ParkInfoListActivity_genjumingchen");
                        bundle.putString("parkname", parkname);
                        intent_list.putExtras(bundle);
                        startActivity(intent_list);
                    }
                    // Returning true consumes Enter so the EditText doesn't act on it as well.
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Dispatches toolbar taps by view id; ids not listed fall through without effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            //马上出行
           case R.id.img_navigate:
                // Start is the first-fix position and end is whatever Data holds, normally the
                // last tapped park.
                if (latitude!=0){

                    LatLng pt1 = new LatLng(latitude, longitude);
                    LatLng pt2 = new LatLng(Double.parseDouble(Data.getLat()),Double.parseDouble(Data.getLng()));
                    NaviParaOption para = new NaviParaOption()
                            .startPoint(pt1).endPoint(pt2)
                            .startName("起点")
                            .endName("终点");
                    try {
                        // Hands the route to the Baidu map navigation; an SDK exception is only
                        // printed.
                        BaiduMapNavigation.openBaiduMapNavi(para, ShareParkingActivity.this);
                    } catch (BaiduMapSDKException e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(this,"获取不到当前位置，请重新进入",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_voice:    //语音搜索
                // 弹出语音搜索界面
                IsParkName = true;
                // Hides the info panel and keyboard and empties the search box before recognition
                // starts.
                parkinfo_headlayout_out.setVisibility(View.INVISIBLE);
                img_navigate.setVisibility(View.INVISIBLE);
                ShareParkingActivity.closeBoard(ShareParkingActivity.this);
                et_search.setText("");
                showReconigizerDialog();    //显示语音识别框
                break;
            case R.id.img_liebiao:  //切换到共享车位列表界面
                // Opens the shared-parking list, passing on the token this activity received.
                Intent intent=new Intent(ShareParkingActivity.this,ShareParkListActivity.class);
                intent.putExtra("token",token);
                startActivity(intent);
                break;
            case R.id.img_price:        //停车场信息切换
                // Redraws every marker with the other label (count or price) and then flips
                // isJiaGe and the button icon to match.
                ShareParkingActivity.closeBoard(ShareParkingActivity.this);
                mBaiduMap.clear();
                // Loops over numbers.length, so nothing is drawn before the first load; latLngs,
                // prices and search_Park_Info1 are read at the same index.
                for (int i = 0; i < numbers.length; i++) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view_mark = inflater.inflate(R.layout.mark_zidingyi, null);
                    final TextView tx_mark = (TextView) view_mark.findViewById(R.id.tx_shuzi);
                    final ImageView img_mark = (ImageView) view_mark.findViewById(R.id.img_mark);
                    // isJiaGe still describes the labels currently on screen, so true here means
                    // switching back to counts.
                    if(isJiaGe){
                        tx_mark.setText(numbers[i]);
                        img_mark.setImageResource(R.drawable.wujiabiao_lv);
                    }else {
                        tx_mark.setText(prices[i]);
                        img_mark.setImageResource(R.drawable.jiabiao_lv);
                    }
                    mCurrentMarker = BitmapDescriptorFactory.fromBitmap(getViewBitmap(view_mark));
                    MarkerOptions option = new MarkerOptions().icon(mCurrentMarker).position(latLngs[i]);
                    Marker marker = (Marker) mBaiduMap.addOverlay(option);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", search_Park_Info1.get(i));
                    marker.setExtraInfo(bundle);
                }
                // The flag flips only after the redraw, because the loop above reads the old
                // value.
                if (isJiaGe){
                    isJiaGe=false;
                    img_price.setImageResource(R.drawable.image_zhaichewei_price_f);
                }else {
                    isJiaGe=true;
                    img_price.setImageResource(R.drawable.image_zhaochewei_park_f);
                }
                break;
            case R.id.img_pullup:       //停车信息界面扩大
                // Toggles between 75dp and 260dp; e.g. at density 3.0 the expanded height is
                // (int)(260 × 3 + 0.5) = 780 px.
                RelativeLayout.LayoutParams lm= (RelativeLayout.LayoutParams) parkinfo_headlayout.getLayoutParams();
                if (isWholeShow==false){
                    img_pullup.setImageResource(R.drawable.double_arrows_down);
                    lm.height=dip2px(this,260);
                    isWholeShow=true;
                }else {
                    img_pullup.setImageResource(R.drawable.double_arrows_up);
                    lm.height=dip2px(this,75F);
                    isWholeShow=false;
                }
                parkinfo_headlayout.setLayoutParams(lm);
                break;

            case R.id.img_road_condition://切换路况
                ShareParkingActivity.closeBoard(this);
                // Toggles the map's traffic layer and swaps the icon to match.
                if (isFirstClickRoadContion==false){
                    img_road_condition.setImageResource(R.drawable.image_zhaochewei_lukuang_f);
                    mBaiduMap.setTrafficEnabled(true);
                    isFirstClickRoadContion=true;
                }else {
                    img_road_condition.setImageResource(R.drawable.image_zhaochewei_lukuang_n);
                    mBaiduMap.setTrafficEnabled(false);
                    isFirstClickRoadContion=false;
                }
                break;

        }
    }
    /**
     * Starts voice recognition through MyVoiceToWord with this activity and a fixed id string.
     */
    private void showReconigizerDialog() {
        new MyVoiceToWord(this,"YOUR_APP_ID").GetWordFromVoice();
    }
    /**
     * Adds a plain marker with no extra info and records its position in poinLatLng.
     */
    private void overlay(LatLng latlng, BitmapDescriptor p_mCurrentMarker, BaiduMap p_mBaiduMap) {

        MarkerOptions options = new MarkerOptions().position(latlng)
                .icon(p_mCurrentMarker);
        poinLatLng = latlng;
        p_mBaiduMap.addOverlay(options);
    }

    @Override
    protected void onPause() {
        // The map view is paused before the activity's own onPause.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Clears the map, then either centres on a pending point from Data and redraws from the
        // cached list, or reloads everything from storage.
        mBaiduMap.clear();//清除地图上的标记
        // A non-empty Data seclat means a point was handed over; the map jumps there at zoom 17
        // without animating.
        if (!Data.getSeclat().equalsIgnoreCase("")){
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLngZoom(new LatLng(Double.parseDouble(Data.getSeclat()),Double.parseDouble(Data.getSeclng())),
                            17.0f);
            mBaiduMap.setMapStatus(u);
            for (int i = 0; i < search_Park_Info1.size(); i++) {
                //得到经纬度       得到对应的停车位个数信息
                Double yaxisMap=search_Park_Info1.get(i).getYaxisMap();
                Double xaxisMap=search_Park_Info1.get(i).getXaxisMap();
                // Reuses the arrays sized by the last HttpRequest2; prices is not rebuilt here, so
                // price labels keep their last loaded values.
                latLngs[i] = new LatLng(yaxisMap, xaxisMap);
                numbers[i] = String.valueOf(search_Park_Info1.get(i).getNormalPark());
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view_mark = inflater.inflate(R.layout.mark_zidingyi, null);
                final TextView tx_mark = (TextView) view_mark.findViewById(R.id.tx_shuzi);
                final ImageView img_mark = (ImageView) view_mark.findViewById(R.id.img_mark);
                tx_mark.setText(numbers[i]);
                img_mark.setImageResource(R.drawable.wujiabiao_lv);
                isJiaGe=false;
                isCharging=true;
                mCurrentMarker = BitmapDescriptorFactory.fromBitmap(getViewBitmap(view_mark));
                MarkerOptions option = new MarkerOptions().icon(mCurrentMarker).position(latLngs[i]);
                if (option.getPosition()!=null){
                    Marker marker = (Marker) mBaiduMap.addOverlay(option);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", search_Park_Info1.get(i));
                    marker.setExtraInfo(bundle);
                }
            }
            // Cleared after use so the next resume reloads from storage instead of jumping to this
            // point again.
            Data.setSeclat("");
        }else {
            // With no pending point, parks are reloaded from storage.
            HttpRequest2();
        }
        // The map view resumes only after its markers are in place.
        mapView.onResume();
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // Location updates stop first, so no fix reaches a map that is being destroyed.
        mLocClient.stop();// 停止定位
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        super.onDestroy();
    }
    //搜索回调监听
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // On failure only a toast is shown. On success every park marker is replaced by one marker
        // at the result, which is centred and reported with six decimals, e.g. 39.9 shows as
        // "39.900000".
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(ShareParkingActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
                .getLocation()));
        String strInfo = String.format("纬度：%f 经度：%f",
                result.getLocation().latitude, result.getLocation().longitude);
        Toast.makeText(ShareParkingActivity.this, strInfo, Toast.LENGTH_LONG).show();

    }
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Handles reverse lookups like forward ones. An empty address shows a centred toast and
        // zooms out to the minimum level.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(ShareParkingActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
                .getLocation()));
        String strInfo = result.getAddress();
        if (!result.getAddress().equals("")){
            Toast.makeText(ShareParkingActivity.this, strInfo, Toast.LENGTH_LONG).show();
        }else {
            Toast t = Toast.makeText(ShareParkingActivity.this, "抱歉，无法获取您的位置！！！",
                    Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
            MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(mBaiduMap
                    .getMinZoomLevel());
            mBaiduMap.animateMapStatus(u);
        }
    }
    /**
     * Renders a detached view to a bitmap for use as a marker icon; the drawing cache has to be
     * enabled before it is built.
     */
    private Bitmap getViewBitmap(View view)
    {
        view.setDrawingCacheEnabled(true);
        // UNSPECIFIED in both directions lets the marker layout take its natural size, since the
        // detached view has no parent to size it.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Laying out at 0,0 with the measured size gives the view real bounds; without it the
        // drawing cache would be empty.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();
        return Bitmap.createBitmap(view.getDrawingCache());
    }

    /**
     * 隐藏键盘
     */
    public static void closeBoard( Context mcontext) {

        // Always hides the keyboard using the search box's window token, whichever view has focus.
        InputMethodManager imm = (InputMethodManager) mcontext.getSystemService( Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search.getWindowToken(),    0);
        }
    /**
     根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
         // Adding 0.5 before truncating rounds to the nearest pixel: 75dp at density 2.75 gives
         // (int)(206.25 + 0.5) = 206.
         final float scale = context.getResources().getDisplayMetrics().density;
         return (int) (dpValue * scale + 0.5f);
         }
}
