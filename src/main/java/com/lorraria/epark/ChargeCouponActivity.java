/*
 * Collects a vehicle plate from one of two on-screen plate forms and submits it with a merchant
 * parking-fee coupon, which is identified by intent extras. A seven-cell form uses the keyboard
 * field, and an eight-cell form uses mKeyboardNew; the isNormalCarNum flag picks which form,
 * keyboard and validation path apply. Each cell's text watcher moves input focus to the next cell,
 * while onClick handles cell taps, mode switching, clearing and submission. On success the plate
 * is added to a history of up to ten entries in SharedPreferences under "mJson", and onCreate
 * reads that history back into a tappable list on the next launch.
 */
package com.lorraria.epark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.fukuan.JiaofeiActivity;
import com.lorraria.epark.login.LoginActivity;
import com.lorraria.epark.model.ChargeCouponModel;
import com.lorraria.epark.utils.Keyboard;
import com.lorraria.epark.utils.KeyboardNew;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the single click listener for every cell, button and layout, so onClick
 * dispatches on the view id.
 */
public class ChargeCouponActivity extends Activity implements android.view.View.OnClickListener {
	/**
	 * The seven cells of the default form are tx_num0 to tx_num6. tx_num71 is declared here but is
	 * the eighth cell of the other form.
	 */
	private TextView tx_num0,tx_num1,tx_num2,tx_num3,tx_num4,tx_num5,tx_num6,tx_num71;
	/**
	 * The first seven cells of the eight-cell form; together with tx_num71 they are filled in
	 * order by mKeyboardNew.
	 */
	private TextView tx_num01,tx_num11,tx_num21,tx_num31,tx_num41,tx_num51,tx_num61;
	private LinearLayout lin_back,mycar_layout,mycar_layout1;
	private Keyboard keyboard;
	private KeyboardNew mKeyboardNew;
	/**
	 * Set in onCreate, so it refers to the most recently created instance of this screen.
	 */
	public static ChargeCouponActivity instance = null;
	private RelativeLayout Rel_Keyboard,Rel_KeyboardNew;
	private String carList[];
	private ListView list_record;
	private ArrayList<CarNumber> carNumbers;
	private CarNumberDao cDao;
	/**
	 * token is reloaded from SPUtils before each submit and in onResume. carnumber holds the last
	 * plate assembled by the ensure handler and is what HttpRequest sends. businessId, hour,
	 * createTime and busiCustomId come only from the launching intent.
	 */
	private String token,carnumber,businessId,hour,createTime,busiCustomId,plateNumber;
	/**
	 * Read once when the activity is constructed and passed to SignUtils.sign for every request.
	 */
	private String private_key = Data.getPrivate_key();
	/**
	 * Static so the static ShowLoadingDialog and CancelLoadingDialog can reach it; onCreate must
	 * run before either is called.
	 */
	private static AlertDialog dialog ;
	private String time,sign;
	private ImageView img_cancle,img_ensure,img_gouxuan;
	/**
	 * True means the seven-cell form and keyboard are active, and false means the eight-cell form
	 * and mKeyboardNew are active. onClick, CancelNum and the history click listener all branch on
	 * it.
	 */
	private boolean isNormalCarNum = true;
	/**
	 * The history list that is saved after a successful submit. ReturnList points it at carMapList
	 * whenever a stored history existed at launch.
	 */
	private ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
	private HashMap<String, Object> map = null;
	/**
	 * The raw JSON history string read once in onCreate. An empty string means no history was
	 * stored, and ReturnList also checks for that case.
	 */
	private String stringList;
	private SharedPreferences mSharedPreferences;
	private SimpleAdapter listItemAdapter = null;
	/**
	 * The history parsed in onCreate, one map per stored JSON object, and the data behind the
	 * SimpleAdapter of list_record.
	 */
	private ArrayList<HashMap<String, Object>> carMapList = new ArrayList<HashMap<String, Object>>();
	private TextView tv_noRecord;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The four coupon extras are read before any view setup. They are sent unchanged in
		// HttpRequest and are part of the signed string.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_coupon);
		Intent intent = getIntent();
		businessId = intent.getStringExtra("businessId");
		hour = intent.getStringExtra("hour");
		createTime = intent.getStringExtra("createTime");
		busiCustomId = intent.getStringExtra("busiCustomId");
		
		// Publishes this instance through the static field before any other setup.
		instance = this;

		img_gouxuan = (ImageView) findViewById(R.id.img_gouxuan);
		img_gouxuan.setOnClickListener(this);

		// The two RelativeLayouts wrap the two keyboards, and the mode switch shows one wrapper
		// and hides the other.
		Rel_Keyboard = (RelativeLayout) findViewById(R.id.Rel_Keyboard);
		Rel_KeyboardNew = (RelativeLayout) findViewById(R.id.Rel_KeyboardNew);
		mKeyboardNew = (KeyboardNew) findViewById(R.id.keyboardnew);
		// The token is read through SPUtils, while the plate history uses a separate preferences
		// file named "data" opened just below.
		token = (String) SPUtils.get(ChargeCouponActivity.this, "token", ""); 
		mSharedPreferences = getSharedPreferences("data",
				Context.MODE_PRIVATE);
		keyboard = (Keyboard)findViewById(R.id.keyboard);
		lin_back = (LinearLayout)findViewById(R.id.lin_back);
		tx_num01 = (TextView)findViewById(R.id.tx_num01);
		tx_num11 = (TextView)findViewById(R.id.tx_num11);
		tx_num21 = (TextView)findViewById(R.id.tx_num21);
		tx_num31 = (TextView)findViewById(R.id.tx_num31);
		tx_num41 = (TextView)findViewById(R.id.tx_num41);
		tx_num51 = (TextView)findViewById(R.id.tx_num51);
		tx_num61 = (TextView)findViewById(R.id.tx_num61);
		tx_num71 = (TextView)findViewById(R.id.tx_num71);
		// Binds all eight cells of the eight-cell form to mKeyboardNew before focus is placed on
		// the first cell.
		mKeyboardNew.initAllKeyboard(tx_num01, tx_num11, tx_num21, 
		        tx_num31, tx_num41, tx_num51, tx_num61, tx_num71);
		
		// The eight-cell form starts with its first cell highlighted and the keyboard on position
		// 1 with letters hidden, so the first key typed is a province character.
		tx_num01.setBackgroundResource(R.drawable.textview_blackborder);
		mKeyboardNew.initTempKeyboard(tx_num01, 1);
		mKeyboardNew.setVisibility(View.VISIBLE);
		mKeyboardNew.hideAbc();
		
		// Chained watchers: when a cell holds exactly one character, the keyboard moves to the
		// next cell's position, province keys are hidden, and the highlight moves forward.
		// Clearing a cell leaves length 0, so clearing never moves focus.
		tx_num01.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a length of exactly one advances focus. Example: typing a province key into
				// the empty first cell gives length 1, so input moves to tx_num11 at position 2.
				if(tx_num01.getText().toString().length()==1){
					mKeyboardNew.initTempKeyboard(tx_num11, 2);
					mKeyboardNew.hideProvince();
					tx_num01.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num11.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
//点选numberkeyboardnew之后重置键盘把input框的背景变为黑的
		tx_num11.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same step for cell 2 to cell 3 of the eight-cell form; every later watcher
				// repeats it with the next cell and a position one higher.
				if(tx_num11.getText().toString().length()==1){
					mKeyboardNew.initTempKeyboard(tx_num21, 3);
					mKeyboardNew.hideProvince();
					tx_num11.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num21.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		
		tx_num21.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(tx_num21.getText().toString().length()==1){
					mKeyboardNew.initTempKeyboard(tx_num31, 4);
					mKeyboardNew.hideProvince();
					tx_num21.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num31.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		
		tx_num31.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(tx_num31.getText().toString().length()==1){
					mKeyboardNew.initTempKeyboard(tx_num41, 5);
					mKeyboardNew.hideProvince();
					tx_num31.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num41.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		
		tx_num41.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(tx_num41.getText().toString().length()==1){
					mKeyboardNew.initTempKeyboard(tx_num51, 6);
					mKeyboardNew.hideProvince();
					tx_num41.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num51.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		
		tx_num51.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(tx_num51.getText().toString().length()==1){
					mKeyboardNew.initTempKeyboard(tx_num61, 7);
					mKeyboardNew.hideProvince();
					tx_num51.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num61.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		
		// The last watcher of this form moves to tx_num71 at position 8. tx_num71 has no watcher
		// of its own, so entry stops there.
		tx_num61.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {		
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(tx_num61.getText().toString().length()==1){
					mKeyboardNew.initTempKeyboard(tx_num71, 8);
					mKeyboardNew.hideProvince();
					tx_num61.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num71.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		
		// The seven default cells are looked up only now, after the eight-cell watchers are
		// attached; their watchers are added further down.
		tx_num0 = (TextView)findViewById(R.id.tx_num0);
		tx_num1 = (TextView)findViewById(R.id.tx_num1);
		tx_num2 = (TextView)findViewById(R.id.tx_num2);
		tx_num3 = (TextView)findViewById(R.id.tx_num3);
		tx_num4 = (TextView)findViewById(R.id.tx_num4);
		tx_num5 = (TextView)findViewById(R.id.tx_num5);
		tx_num6 = (TextView)findViewById(R.id.tx_num6);
		mycar_layout = (LinearLayout) findViewById(R.id.mycar_layout);
		mycar_layout1 = (LinearLayout) findViewById(R.id.mycar_layout1);
		list_record = (ListView) findViewById(R.id.list_record);
		tv_noRecord = (TextView) findViewById(R.id.tv_noRecord);
		// A single dialog instance is reused for every loading spinner shown by ShowLoadingDialog.
		dialog = new AlertDialog.Builder(ChargeCouponActivity.this).create();
		// The history is stored as a JSON array of objects, the format written by
		// SaveCarnumberList. A missing key returns "", which shows the no-record text instead of
		// the list.
		stringList = mSharedPreferences.getString("mJson", "");
		if("".equals(stringList)){
			tv_noRecord.setVisibility(View.VISIBLE);
			list_record.setVisibility(View.GONE);
		}else{
			tv_noRecord.setVisibility(View.GONE);
			list_record.setVisibility(View.VISIBLE);
			// A parse failure is only printed. Objects parsed before the failure stay in
			// carMapList, and an empty result skips the adapter setup below.
			try {
				JSONArray jsonArray1 = new JSONArray(stringList);
				for (int i = 0; i < jsonArray1.length(); i++) {
					JSONObject jsonObject = jsonArray1.getJSONObject(i);
					// Every key of the object is copied with its value turned into a string, so
					// the map holds "mCarnumber" plus any other stored keys.
					HashMap<String, Object> map = new HashMap<String, Object>();// 遍历jsonObject数据,添加到Map对象
					JSONArray jsonArray = jsonObject.names();
					if (jsonArray != null) {
						for (int j = 0; j < jsonArray.length(); j++) {
							String key = jsonArray.getString(j);
							String value = jsonObject.getString(key);
							map.put(key, value);
						}
						carMapList.add(map);
					}	
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			// The adapter shows only the "mCarnumber" value of each map in the item's tv_tv1 view.
			// It is attached only when at least one entry was parsed.
			if(carMapList.size()>0){
				listItemAdapter = new SimpleAdapter(ChargeCouponActivity.this, carMapList,// 数据来源
						R.layout.activity_replace_pay_item,
						new String[] { "mCarnumber" },
						new int[] {R.id.tv_tv1}); // item里面控件的ID
				list_record.setAdapter(listItemAdapter);
				list_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						//获取选中的Item的文本内容  
						HashMap<String, Object> selectMap  = (HashMap<String, Object>) list_record.getItemAtPosition(position); 
						// Entries are expected to be seven or eight characters long. Eight
						// characters fill the eight cells one character each; any other length
						// puts the first six characters into single cells and the rest into the
						// seventh cell.
						String  mItem= selectMap.get("mCarnumber").toString();
						// The flag is set to the opposite of the target mode on purpose, because
						// the toggle block below flips it. Example: an eight-character plate sets
						// true here, the toggle then shows the eight-cell form and leaves the flag
						// false, which matches the filled cells.
						if(mItem.length()==8){
							String number1 = mItem.substring(0, 1);
							String number2 = mItem.substring(1, 2);
							String number3 = mItem.substring(2, 3);
							String number4 = mItem.substring(3, 4);
							String number5 = mItem.substring(4, 5);
							String number6 = mItem.substring(5, 6);
							String number7 = mItem.substring(6, 7);
							String number8 = mItem.substring(7, mItem.length());
							tx_num01.setText(number1);
							tx_num11.setText(number2);
							tx_num21.setText(number3);
							tx_num31.setText(number4);
							tx_num41.setText(number5);
							tx_num51.setText(number6);
							tx_num61.setText(number7);
							tx_num71.setText(number8);
							isNormalCarNum = true;
						}else{
							// Filling the cells in order fires the chained watchers, so keyboard
							// focus ends on the last cell that was filled.
							String number1 = mItem.substring(0, 1);
							String number2 = mItem.substring(1, 2);
							String number3 = mItem.substring(2, 3);
							String number4 = mItem.substring(3, 4);
							String number5 = mItem.substring(4, 5);
							String number6 = mItem.substring(5, 6);
							String number7 = mItem.substring(6, mItem.length());
							tx_num0.setText(number1);
							tx_num1.setText(number2);
							tx_num2.setText(number3);
							tx_num3.setText(number4);
							tx_num4.setText(number5);
							tx_num5.setText(number6);
							tx_num6.setText(number7);
							isNormalCarNum = false;
						}
						// This duplicates the img_gouxuan toggle from onClick but does not call
						// CancelNum, so the plate just copied into the cells is kept.
						if(isNormalCarNum){
							img_gouxuan.setImageResource(R.drawable.button_box_yigouxuan);
							isNormalCarNum = false;
							mycar_layout1.setVisibility(View.VISIBLE);
							mycar_layout.setVisibility(View.GONE);
							mKeyboardNew.setVisibility(View.VISIBLE);
							Rel_Keyboard.setVisibility(View.GONE);
							Rel_KeyboardNew.setVisibility(View.VISIBLE);
							keyboard.setVisibility(View.GONE);
						}else{
							img_gouxuan.setImageResource(R.drawable.button_box_weigouxuan);
							isNormalCarNum = true;
							mycar_layout.setVisibility(View.VISIBLE);
							mycar_layout1.setVisibility(View.GONE);
							keyboard.setVisibility(View.VISIBLE);
							mKeyboardNew.setVisibility(View.GONE);
							Rel_Keyboard.setVisibility(View.VISIBLE);
							isNormalCarNum = true;
							Rel_KeyboardNew.setVisibility(View.GONE);
						}
					} 
				});
			}
		}
		
		img_cancle = (ImageView)findViewById(R.id.img_cancle);
		img_ensure = (ImageView)findViewById(R.id.img_ensure);
		
		// Car numbers from CarNumberDao are copied into carList, one string per record. The
		// single-record branch and the loop give the same result for one entry.
		carNumbers = new ArrayList<CarNumber>();
		cDao = new CarNumberDao(ChargeCouponActivity.this);
	    carNumbers = (ArrayList<CarNumber>) cDao.findall();
	    if(carNumbers.size()==1){
	    	carList = new String[1];
	    	carList[0] = ""+carNumbers.get(0).getNumber().toString();
	    }else{
	    carList = new String[carNumbers.size()];
	    for(int i=0;i<carNumbers.size();i++){
	    	carList[i] = ""+carNumbers.get(i).getNumber().toString();
	    }
	    }

		// Binds the seven default cells to keyboard and focuses the first cell with province keys,
		// the same way as the eight-cell form above.
		keyboard.initAllKeyboard(tx_num0, tx_num1, tx_num2, tx_num3, tx_num4, tx_num5, tx_num6);

		tx_num0.setBackgroundResource(R.drawable.textview_blackborder);
		keyboard.initTempKeyboard(tx_num0, 1);
		keyboard.setVisibility(View.VISIBLE);
		keyboard.hideAbc();
		
		// Same focus-advancing chain for the seven-cell form, ending at tx_num6. tx_num6 has no
		// watcher.
		tx_num0.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(tx_num0.getText().toString().length()==1){
					keyboard.initTempKeyboard(tx_num1, 2);
					keyboard.hideProvince();
					tx_num0.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num1.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
//点选keyboard之后重置键盘把input框的背景变为黑的
		tx_num1.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Cell 2 to cell 3, with later watchers continuing up to position 7.
				if(tx_num1.getText().toString().length()==1){
					keyboard.initTempKeyboard(tx_num2, 3);
					keyboard.hideProvince();
					tx_num1.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num2.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		
		tx_num2.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(tx_num2.getText().toString().length()==1){
					keyboard.initTempKeyboard(tx_num3, 4);
					keyboard.hideProvince();
					tx_num2.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num3.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		
		tx_num3.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(tx_num3.getText().toString().length()==1){
					keyboard.initTempKeyboard(tx_num4, 5);
					keyboard.hideProvince();
					tx_num3.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num4.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		
		tx_num4.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(tx_num4.getText().toString().length()==1){
					keyboard.initTempKeyboard(tx_num5, 6);
					keyboard.hideProvince();
					tx_num4.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num5.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		
		tx_num5.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(tx_num5.getText().toString().length()==1){
					keyboard.initTempKeyboard(tx_num6, 7);
					keyboard.hideProvince();
					tx_num5.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num6.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		// Click listeners are attached last, after every view has been looked up.
		initOnClickListener();				
	}

	/**
	 * img_gouxuan is absent here because onCreate already registered it. mycar_layout1 is
	 * registered but its click case does nothing.
	 */
	private void initOnClickListener() {
		lin_back.setOnClickListener(this);		
		tx_num0.setOnClickListener(this);
		tx_num1.setOnClickListener(this);
		tx_num2.setOnClickListener(this);
		tx_num3.setOnClickListener(this);
		tx_num4.setOnClickListener(this);
		tx_num5.setOnClickListener(this);
		tx_num6.setOnClickListener(this);
		img_cancle.setOnClickListener(this);
		img_ensure.setOnClickListener(this);
		mycar_layout.setOnClickListener(this);
		
		tx_num01.setOnClickListener(this);
		tx_num11.setOnClickListener(this);
		tx_num21.setOnClickListener(this);
		tx_num31.setOnClickListener(this);
		tx_num41.setOnClickListener(this);
		tx_num51.setOnClickListener(this);
		tx_num61.setOnClickListener(this);
		tx_num71.setOnClickListener(this);
		mycar_layout1.setOnClickListener(this);
	}
	
	/**
	 * Checks a seven-character plate built by the ensure handler against two alternatives, and
	 * matches() requires the whole string to match one of them. Matching is case-insensitive, so
	 * lower-case letters also pass.
	 */
	private boolean isPlateNumber(final String car) {  
        String reg = "[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-HJ-NP-Z]{1}(([DF](?![A-Z0-9]*[IO])[0-9]{5})|([0-9]{5}[DF]))|^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼]{1}[A-HJ-NP-Z]{1}[A-HJ-NP-Z_0-9]{4}[A-HJ-NP-Z_0-9学]{1}";
        // The pattern is compiled on every call. It is only called once per submit.
        Pattern pattern = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(car);
        return matcher.matches();   
    }
	
	/**
	 * Tapping a cell binds the active keyboard to that cell's 1-based position, clears all
	 * highlights of that form, then highlights the tapped cell. Position 1 hides letters, and
	 * every other position hides province keys.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.lin_back:
			finish();
			break;
		// Reset-then-highlight order matters: txSetBackground runs first, or the previously
		// focused cell would stay highlighted.
		case R.id.tx_num0:
			keyboard.initTempKeyboard(tx_num0, 1);
			keyboard.setVisibility(View.VISIBLE);
			keyboard.hideAbc();
			txSetBackground();
			tx_num0.setBackgroundResource(R.drawable.textview_blackborder);
			
			break;
		case R.id.tx_num01:
			mKeyboardNew.initTempKeyboard(tx_num01, 1);
			mKeyboardNew.setVisibility(View.VISIBLE);
			mKeyboardNew.hideAbc();
			txSetBackground1();
			tx_num01.setBackgroundResource(R.drawable.textview_blackborder);
			break;
		case R.id.tx_num1:
			keyboard.initTempKeyboard(tx_num1, 2);
			keyboard.setVisibility(View.VISIBLE);
			keyboard.hideProvince();
			txSetBackground();
			tx_num1.setBackgroundResource(R.drawable.textview_blackborder);
			break;
		case R.id.tx_num11:
			mKeyboardNew.initTempKeyboard(tx_num11, 2);
			mKeyboardNew.setVisibility(View.VISIBLE);
			mKeyboardNew.hideProvince();
			txSetBackground1();
			tx_num11.setBackgroundResource(R.drawable.textview_blackborder);
			break;
		case R.id.tx_num2:
			keyboard.initTempKeyboard(tx_num2, 3);
			keyboard.setVisibility(View.VISIBLE);
			keyboard.hideProvince();
			txSetBackground();
			tx_num2.setBackgroundResource(R.drawable.textview_blackborder);
			break;
		case R.id.tx_num21:
			mKeyboardNew.initTempKeyboard(tx_num21, 3);
			mKeyboardNew.setVisibility(View.VISIBLE);
			mKeyboardNew.hideProvince();
			txSetBackground1();
			tx_num21.setBackgroundResource(R.drawable.textview_blackborder);
			break;
		case R.id.tx_num3:
			keyboard.initTempKeyboard(tx_num3, 4);
			keyboard.setVisibility(View.VISIBLE);
			keyboard.hideProvince();
			txSetBackground();
			tx_num3.setBackgroundResource(R.drawable.textview_blackborder);
			break;
		case R.id.tx_num31:
			mKeyboardNew.initTempKeyboard(tx_num31, 4);
			mKeyboardNew.setVisibility(View.VISIBLE);
			mKeyboardNew.hideProvince();
			txSetBackground1();
			tx_num31.setBackgroundResource(R.drawable.textview_blackborder);
			break;
		case R.id.tx_num4:
			keyboard.initTempKeyboard(tx_num4, 5);
			keyboard.setVisibility(View.VISIBLE);
			keyboard.hideProvince();
			txSetBackground();
			tx_num4.setBackgroundResource(R.drawable.textview_blackborder);
			break;
		case R.id.tx_num41:
			mKeyboardNew.initTempKeyboard(tx_num41, 5);
			mKeyboardNew.setVisibility(View.VISIBLE);
			mKeyboardNew.hideProvince();
			txSetBackground1();
			tx_num41.setBackgroundResource(R.drawable.textview_blackborder);
			break;
		case R.id.tx_num5:
			keyboard.initTempKeyboard(tx_num5, 6);
			keyboard.setVisibility(View.VISIBLE);
			keyboard.hideProvince();
			txSetBackground();
			tx_num5.setBackgroundResource(R.drawable.textview_blackborder);
			break;
		case R.id.tx_num51:
			mKeyboardNew.initTempKeyboard(tx_num51, 6);
			mKeyboardNew.setVisibility(View.VISIBLE);
			mKeyboardNew.hideProvince();
			txSetBackground1();
			tx_num51.setBackgroundResource(R.drawable.textview_blackborder);
			break;
		case R.id.tx_num6:
			keyboard.initTempKeyboard(tx_num6, 7);
			keyboard.setVisibility(View.VISIBLE);
			keyboard.hideProvince();
			txSetBackground();
			tx_num6.setBackgroundResource(R.drawable.textview_blackborder);
			break;
		case R.id.tx_num61:
			mKeyboardNew.initTempKeyboard(tx_num61, 7);
			mKeyboardNew.setVisibility(View.VISIBLE);
			mKeyboardNew.hideProvince();
			txSetBackground1();
			tx_num61.setBackgroundResource(R.drawable.textview_blackborder);
			break;
		case R.id.tx_num71:
			mKeyboardNew.initTempKeyboard(tx_num71, 8);
			mKeyboardNew.setVisibility(View.VISIBLE);
			mKeyboardNew.hideProvince();
			txSetBackground1();
			tx_num71.setBackgroundResource(R.drawable.textview_blackborder);
			break;
		// Hides only the seven-cell keyboard; tapping any cell shows it again.
		case R.id.mycar_layout:
			keyboard.setVisibility(View.GONE);
			break;
		case R.id.mycar_layout1:
			break;
		// Validation depends on the mode. The seven-cell path needs exactly seven characters and a
		// match from isPlateNumber. The eight-cell path checks the province cell, the second cell,
		// I/O letters, empty cells, Util.isWord on cells 2 to 8 and Util.isTrueCarNum, in that
		// order. The first failure shows a toast and stops, and only a plate that passes every
		// check reaches HttpRequest.
		case R.id.img_ensure:
			if(isNormalCarNum){
				carnumber = tx_num0.getText().toString()+tx_num1.getText().toString()+
				tx_num2.getText().toString()+tx_num3.getText().toString()+
				tx_num4.getText().toString()+tx_num5.getText().toString()+
				tx_num6.getText().toString();
				// Cells hold at most one character each, so a length below seven means at least
				// one cell is empty.
				if (carnumber.length() != 7) {
					Toast.makeText(ChargeCouponActivity.this, "请填写完整的车牌号", Toast.LENGTH_SHORT).show();
				}else{
					//判断车牌号是否合法
			    	boolean isTrueplateNumber = isPlateNumber(carnumber);
			    	if(!isTrueplateNumber){
			    		Toast.makeText(ChargeCouponActivity.this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
			    	}else{
			    		// The token is reloaded just before sending so that a login since onResume
			    		// is picked up.
			    		token = (String) SPUtils.get(ChargeCouponActivity.this, "token", "");  
			    		HttpRequest();
			    	}
				}
			}else{
				String num1 = tx_num01.getText().toString();
				// The first cell must be exactly one character in the CJK range U+4E00 to U+9FA5.
				// An empty cell fails because matches() needs one character.
				Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
				boolean isCheck = pattern.matcher(num1).matches();
				if(!isCheck){
					Toast.makeText(ChargeCouponActivity.this, "请填写正确的省份", Toast.LENGTH_SHORT).show();					
				}else{
					token = (String) SPUtils.get(ChargeCouponActivity.this, "token", "");
					// The second cell is checked on its own before the full string is assembled.
					if(Util.isShuZi(tx_num11.getText().toString())||
							!Util.isABC(tx_num11.getText().toString())){
						Toast.makeText(ChargeCouponActivity.this, "车牌第二位必须为字母", Toast.LENGTH_SHORT).show();
					}else{
						// All eight cells are joined before the empty-cell check. An incomplete
						// plate can therefore fail the I/O check first and show the format message
						// instead of the completeness message.
						carnumber = tx_num01.getText().toString()+tx_num11.getText().toString()+
										tx_num21.getText().toString()+tx_num31.getText().toString()+
										tx_num41.getText().toString()+tx_num51.getText().toString()+
										tx_num61.getText().toString()+tx_num71.getText().toString();
						if (Util.isHaveIAndO(carnumber)) {
							//如果车牌在IO示例中出现大写字母IO，则判断为车牌格式不正确
							Toast.makeText(ChargeCouponActivity.this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
						} else {
							// Any empty cell stops submission here, even after the earlier checks
							// passed.
							if(tx_num01.getText().toString().equalsIgnoreCase("")||
									tx_num11.getText().toString().equalsIgnoreCase("")||
									tx_num21.getText().toString().equalsIgnoreCase("")||
									tx_num31.getText().toString().equalsIgnoreCase("")||
									tx_num41.getText().toString().equalsIgnoreCase("")||
									tx_num51.getText().toString().equalsIgnoreCase("")||
									tx_num61.getText().toString().equalsIgnoreCase("")||
									tx_num71.getText().toString().equalsIgnoreCase("")){
								Toast.makeText(ChargeCouponActivity.this, "请填写完整的车牌号", Toast.LENGTH_SHORT).show();	
							}else{
								// Util.isWord is applied to cells 2 to 8 but not to the province
								// cell, which the CJK pattern above already checked.
								if(Util.isWord(tx_num11.getText().toString())||
										Util.isWord(tx_num21.getText().toString())||
										Util.isWord(tx_num31.getText().toString())||
										Util.isWord(tx_num41.getText().toString())||
										Util.isWord(tx_num51.getText().toString())||
										Util.isWord(tx_num61.getText().toString())||
										Util.isWord(tx_num71.getText().toString())){
									Toast.makeText(ChargeCouponActivity.this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
								}else{
					        		// Util.isTrueCarNum is the last check on the whole
					        		// eight-character string before the request.
					        		if(!Util.isTrueCarNum(carnumber)){
					        			Toast.makeText(ChargeCouponActivity.this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
					        		}else{
					        			HttpRequest();
					        		}
								}
							}
						}
					}
				}
			}
			break;
		// Clears the cells of whichever form is active and refocuses its first cell.
		case R.id.img_cancle:
			CancelNum();
			break;
		// Switches between the two forms: it swaps the checkbox image, flips isNormalCarNum, swaps
		// which layouts and keyboards are visible, then clears the newly active form.
		case R.id.img_gouxuan:
			if(isNormalCarNum){
				img_gouxuan.setImageResource(R.drawable.button_box_yigouxuan);
				isNormalCarNum = false;
				mycar_layout1.setVisibility(View.VISIBLE);
				mycar_layout.setVisibility(View.GONE);
				mKeyboardNew.setVisibility(View.VISIBLE);
				Rel_Keyboard.setVisibility(View.GONE);
				Rel_KeyboardNew.setVisibility(View.VISIBLE);
				keyboard.setVisibility(View.GONE);
				// CancelNum runs after the flag flip, so it clears and refocuses the form that was
				// just shown, not the one just hidden.
				CancelNum();
			}else{
				img_gouxuan.setImageResource(R.drawable.button_box_weigouxuan);
				isNormalCarNum = true;
				mycar_layout.setVisibility(View.VISIBLE);
				mycar_layout1.setVisibility(View.GONE);
				keyboard.setVisibility(View.VISIBLE);
				mKeyboardNew.setVisibility(View.GONE);
				Rel_Keyboard.setVisibility(View.VISIBLE);
				Rel_KeyboardNew.setVisibility(View.GONE);
				CancelNum();
			}
			
			break;
		}		
	}
	
	/**
	 * Builds the history to save: it removes entries equal to the new plate, inserts the plate at
	 * index 0, and drops index 10 when the list grows past ten. Example: history [B, A] with new
	 * plate A becomes [A, B], and a full ten-entry history with a new plate keeps the newest ten.
	 */
	private ArrayList<HashMap<String, Object>> ReturnList(String newCarnubmer) {
		// When a history was loaded, the list shared with list_record's adapter is edited directly
		// instead of the separate mapList.
		if(!"".equals(stringList)){
			mapList = carMapList;
		}
        // Entries are compared on "mCarnumber" only, the key shown in the list.
        for (int i = 0; i < mapList.size(); i++) {
            if (mapList.get(i).get("mCarnumber").equals(newCarnubmer)) {
                mapList.remove(i);
            }
        }
        // Each new entry holds only the "mCarnumber" key.
        map = new HashMap<String, Object>();
        map.put("mCarnumber", newCarnubmer);
        mapList.add(0, map);
        // Since one entry is added per call, removing a single index keeps the list at ten once it
        // reaches that size.
        if (mapList.size() > 10) {
            mapList.remove(10);
        }
		return mapList;
	}

	/**
	 * Writes the list back in the format onCreate reads: a JSON array with one object per map,
	 * copying each key/value pair.
	 */
	private void SaveCarnumberList(
			ArrayList<HashMap<String, Object>> carnumberList) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// A value JSONObject rejects is skipped silently, and the rest of that object is still
		// written.
		JSONArray mJsonArray = new JSONArray();
		for (int i = 0; i < carnumberList.size(); i++) {
			// 遍历list中的元素
			Map<String, Object> carnumberMap = carnumberList.get(i);
			Iterator<Map.Entry<String, Object>> it = carnumberMap.entrySet()
					.iterator();
			JSONObject jsonobject = new JSONObject();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				String key = entry.getKey();
				Object value = entry.getValue();
				try {
					jsonobject.put(key, value);
				} catch (JSONException e) {
				}
			}
			mJsonArray.put(jsonobject);// 循环添加到JSON对象的数组中
		}
		// Replaces the whole stored history under "mJson" in the "data" preferences file.
		editor.putString("mJson", mJsonArray.toString()); // 存入json串
		// commit writes synchronously before the caller finishes the activity.
		editor.commit();
	}

	private void startJiaofei(String carnumber){
		Intent intent = new Intent(ChargeCouponActivity.this, JiaofeiActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("carPlateNumber", carnumber);
		bundle.putString("laiyuan", "Repalce_Pay_Activity");
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Sends the assembled plate and the four coupon extras as a signed POST. The loading dialog
	 * stays up until either callback cancels it.
	 */
	private void HttpRequest(){
		// The toast is shown when Util.isNetworkUnavailable returns true. Otherwise the request
		// proceeds.
		if(Util.isNetworkUnavailable(ChargeCouponActivity.this)){
			// No request is sent and no dialog is shown in this case.
			Toast.makeText(ChargeCouponActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}else{
			ShowLoadingDialog(ChargeCouponActivity.this, "");
			// A timestamp with one-second resolution, taken fresh for each request. It is posted
			// and also signed, so both must use the same value.
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
			.format(new Date());
			// Seven body fields are sent, plus the signature added after them.
			RequestParams params = new RequestParams();
			params.addBodyParameter("time", time);
			params.addBodyParameter("token", token);
			params.addBodyParameter("carNumber", carnumber);
			params.addBodyParameter("businessId", businessId);
			params.addBodyParameter("hour", hour);
			params.addBodyParameter("createTime", createTime);
			params.addBodyParameter("busiCustomId", busiCustomId);
			// The signed text lists the same seven fields in alphabetical key order as name=value
			// pairs joined by "&". Every value here must equal the posted one, so a field added to
			// the body must also be added here in order.
			sign = SignUtils.sign("busiCustomId="+busiCustomId+"&businessId="+businessId+
					"&carNumber="+carnumber+"&createTime="+createTime+"&hour="+hour+"&time="+time
					+"&token="+token, private_key);
			params.addBodyParameter("sign", sign);
			HttpUtils httpUtils = new HttpUtils();
			// The request runs asynchronously; the code after send does not wait for the response.
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://www.parking.example/app/do/businessQcode/chargeCoupon",
					params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception,
								String msg) {
							CancelLoadingDialog(ChargeCouponActivity.this, "");
							Toast.makeText(ChargeCouponActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The dialog is cancelled before the body is parsed, so it closes even
							// when parsing fails.
							CancelLoadingDialog(ChargeCouponActivity.this, "");
							// The body is parsed into ChargeCouponModel, and the result code is
							// read from getIsok.
							Gson gson = new Gson();
							ChargeCouponModel baseModel = gson.fromJson(
									responseInfo.result,
									ChargeCouponModel.class);
							System.out.println(responseInfo.result);
							if (baseModel == null || "".equals(baseModel)) {
								Toast.makeText(ChargeCouponActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
							} else {
								// "000" means the coupon was applied. The toast depends on hour,
								// which must be a decimal integer string here. Example: "0" shows
								// the fully-paid message, and "2" shows a reduction of two hours.
								if ("000".equals(baseModel.getIsok())) {
									if(Integer.valueOf(hour) == 0){
										Toast.makeText(ChargeCouponActivity.this, "商家已为您全部支付", Toast.LENGTH_SHORT).show();
									}
									else{
										Toast.makeText(ChargeCouponActivity.this, "商家已为您减免"+hour+"小时停车费", Toast.LENGTH_SHORT).show();
									}
									// Only a successful plate is saved to the history, and the
									// screen closes afterwards.
									mapList=ReturnList(carnumber);
							        SaveCarnumberList(mapList);
									finish();
								}
								else if("112".equals(baseModel.getIsok())||"113".equals(baseModel.getIsok())){
									// Codes "112" and "113" trigger a forced logout: the server
									// message is shown, the login flags are set, stored SPUtils
									// values are cleared, push and MyService are stopped, and the
									// login screen opens. This screen is not finished in that
									// branch.
									Toast.makeText(ChargeCouponActivity.this, baseModel.getMessage().toString(), Toast.LENGTH_SHORT).show();
									Data.setIsLoginAgain(true);
									SPUtils.clear(ChargeCouponActivity.this);
									Data.setUnlogin(true);
									JPushInterface.stopPush(ChargeCouponActivity.this);
									ChargeCouponActivity.this.stopService(new Intent(ChargeCouponActivity.this,MyService.class));
									Intent intent = new Intent(
											ChargeCouponActivity.this, LoginActivity.class);
									startActivity(intent);
								}else {
									// Any other code only shows the server's message, and the
									// screen stays open so the user can retry.
									Toast.makeText(ChargeCouponActivity.this, baseModel.getMessage().toString(), Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
		}
	}
	
	/**
	 * Resets all seven default cells to the unfocused border. Callers then highlight one cell.
	 */
	private void txSetBackground() {
		tx_num0.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num1.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num2.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num3.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num4.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num5.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num6.setBackgroundResource(R.drawable.textview_colorborder);
	}
	
	/**
	 * Same reset for the eight cells of the eight-cell form.
	 */
	private void txSetBackground1() {
		tx_num01.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num11.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num21.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num31.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num41.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num51.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num61.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num71.setBackgroundResource(R.drawable.textview_colorborder);
	}
	
	public class IsParking {
		String isok;
		String message;
		public String getIsok() {
			return isok;
		}

		public void setIsok(String isok) {
			this.isok = isok;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The token is refreshed on each resume unless Data reports that a new login is required.
		if(!Data.getIsLoginAgain()){
			token = (String) SPUtils.get(ChargeCouponActivity.this, "token", ""); 
		}
	}
	
	/**
	 * Uses the shared static dialog, so it needs an earlier onCreate. The context and message
	 * parameters are not used.
	 */
	public static void ShowLoadingDialog(Context context, String strMsg) {
		// The dialog cannot be dismissed by the user; only CancelLoadingDialog closes it.
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		// The content view is set after show(), because the dialog's window is used only once it
		// is showing.
		window.setContentView(R.layout.activity_dialog);// 设置窗体内容
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(Gravity.CENTER);
		System.out.println("_______ShowLoadingDialog______________");
	}

	/**
	 * Cancels the same static dialog that ShowLoadingDialog shows.
	 */
	public static void CancelLoadingDialog(Context context, String strMsg) {
		dialog.cancel();
	}

	public class ListViewAdapter1 extends BaseAdapter {
		View[] itemViews;

		public ListViewAdapter1(String[] carlist) {
			itemViews = new View[carlist.length];
			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i] = makeItemView(carlist[i]);
			}
		}

		public int getCount() {
			return itemViews.length;
		}

		public View getItem(int position) {
			return itemViews[position];
		}

		public long getItemId(int position) {
			return position;
		}

		private View makeItemView(String carlist) {
			LayoutInflater inflater = (LayoutInflater) ChargeCouponActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 使用View的对象itemView与R.layout.carnumber_list关联
			View itemView = inflater.inflate(R.layout.carnumber_list, null);
			final TextView carnumber = (TextView) itemView
					.findViewById(R.id.carnumber);
			System.out.println("_______carnumber__________" + carnumber);
			carnumber.setText(carlist);
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String carNumberText = carnumber.getText().toString()
							.trim();
					tx_num0.setText(carNumberText.substring(0, 1));
					tx_num1.setText(carNumberText.substring(1, 2));
					tx_num2.setText(carNumberText.substring(2, 3));
					tx_num3.setText(carNumberText.substring(3, 4));
					tx_num4.setText(carNumberText.substring(4, 5));
					tx_num5.setText(carNumberText.substring(5, 6));
					tx_num6.setText(carNumberText.substring(6, 7));
				}
			});
			return itemView;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				return itemViews[position];
			}
			return convertView;
		}
	}

	/**
	 * Resets the active form: the keyboard goes back to position 1 with letters hidden, the first
	 * cell is highlighted, and every cell is cleared.
	 */
	public void CancelNum(){
		// The flag decides which form is cleared. The img_gouxuan handler therefore calls this
		// after flipping the flag.
		if(isNormalCarNum){
			keyboard.initTempKeyboard(tx_num0, 1);
			keyboard.setVisibility(View.VISIBLE);
			keyboard.hideAbc();
			txSetBackground();
			tx_num0.setBackgroundResource(R.drawable.textview_blackborder);
			
			// Keyboard focus is set before clearing. Clearing fires the watchers with length 0,
			// which does not advance, so focus stays on the first cell.
			tx_num0.setText("");
			tx_num1.setText("");
			tx_num2.setText("");
			tx_num3.setText("");
			tx_num4.setText("");
			tx_num5.setText("");
			tx_num6.setText("");
		}else{
			// The same reset for the eight-cell form, including tx_num71.
			mKeyboardNew.initTempKeyboard(tx_num01, 1);
			mKeyboardNew.setVisibility(View.VISIBLE);
			mKeyboardNew.hideAbc();
			txSetBackground1();
			tx_num01.setBackgroundResource(R.drawable.textview_blackborder);
			tx_num01.setText("");
			tx_num11.setText("");
			tx_num21.setText("");
			tx_num31.setText("");
			tx_num41.setText("");
			tx_num51.setText("");
			tx_num61.setText("");
			tx_num71.setText("");
		}
	}
}
