/*
 * Collects a vehicle plate number for a car wash order, either as a 7-character plate in seven
 * single-character boxes or as an 8-character plate in eight boxes, each set driven by its own
 * custom on-screen keyboard. The isNormalCarNum flag records which set is active. The checkbox
 * image swaps the two layouts and clears input, and each box's TextWatcher moves the keyboard and
 * highlight to the next box once that box holds one character. Up to ten recently confirmed plates
 * are kept as a JSON array in the washcardata preferences and listed at start, and tapping one
 * fills the matching box set. On confirm the plate is validated, pushed to the front of that
 * history, and passed with the wash extras from the incoming Intent to WashCarActivity.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.epark.data.Data;
import com.lorraria.epark.model.WashTypesModel;
import com.lorraria.epark.utils.Keyboard;
import com.lorraria.epark.utils.KeyboardNew;
import com.lorraria.epark.utils.SPUtils;
import com.lorraria.epark.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so taps on boxes, buttons and layouts all arrive in
 * onClick and are routed there by view id.
 */
public class WashCarInputActivity extends Activity implements View.OnClickListener {
	/**
	 * Points at the most recently created instance, and onCreate is the only place that assigns
	 * it.
	 */
	public static WashCarInputActivity instance;
	/**
	 * Boxes of the 8-character layout inside mycar_layout1, driven by mKeyboardNew at positions 1
	 * to 8 in this order.
	 */
	private TextView tx_num01, tx_num11, tx_num21, tx_num31, tx_num41, tx_num51, tx_num61, tx_num71;// 新车牌
	/**
	 * Boxes of the 7-character layout inside mycar_layout, driven by keyboard at positions 1 to 7
	 * in this order.
	 */
	private TextView tx_num0, tx_num1, tx_num2, tx_num3, tx_num4, tx_num5, tx_num6;// 老车牌
	private Keyboard keyboard;
	private LinearLayout mycar_layout, mycar_layout1, lin_back;
	private ImageView img_ensure, img_cancle, img_gouxuan;
	private CarNumberDao cDao;
	/**
	 * Filled from cDao.findall() in onCreate, and carList then holds each car's number as a string
	 * in the same order.
	 */
	private ArrayList<CarNumber> carNumbers;
	private String[] carList;
	private SharedPreferences mSharedPreferences;
	private ListView list_record;
	private TextView tv_noRecord;
	/**
	 * Working history list. ReturnList makes it the same object as carMapList when stored history
	 * existed at start; otherwise it stays a separate list that grows across confirms made within
	 * this instance.
	 */
	private ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
	/**
	 * History parsed from preferences in onCreate and backing listItemAdapter, with one map per
	 * saved plate under the key mCarnumber.
	 */
	private ArrayList<HashMap<String, Object>> carMapList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Replaced with a fresh map for each plate that ReturnList adds.
	 */
	private HashMap<String, Object> map = null;
	private SimpleAdapter listItemAdapter = null;
	/**
	 * Static so that the static ShowLoadingDialog and CancelLoadingDialog can reach it; each
	 * onCreate replaces it with a dialog bound to the new activity.
	 */
	private static AlertDialog dialog;
	private String private_key = Data.getPrivate_key();
	private String washMachId;
	private String parkName;
	private List<WashTypesModel> washTypes;// 洗车项目集合
	/**
	 * Raw JSON read once in onCreate. An empty string means no history was stored, which both the
	 * list visibility and ReturnList test for.
	 */
	private String stringList;
	/**
	 * true while the 7-box layout and its keyboard are active and false for the 8-box layout;
	 * img_ensure picks its validation path from it and CancelNum picks which boxes to clear.
	 */
	private boolean isNormalCarNum = true;
	private KeyboardNew mKeyboardNew;
	private RelativeLayout Rel_Keyboard, Rel_KeyboardNew;
	private String plateNumber;
	private String token;
	private String time;
	private String sign;
	private String couponMoney;// 优惠卷面值
	private String couponIds;// 优惠卷id

	/**
	 * Plain holder for an isok flag and a message, both kept as strings.
	 */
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wash_car_input);
		instance = this;
		Intent in = getIntent();
		// The machine id, park name, wash type list and coupon values are read here and only
		// forwarded to WashCarActivity on confirm.
		washMachId = in.getStringExtra("washMachId");
		parkName = in.getStringExtra("parkName");
		washTypes = (List<WashTypesModel>) in.getSerializableExtra("washTypes");
		couponIds = in.getStringExtra("couponIds");
		couponMoney = in.getStringExtra("couponMoney");
		img_gouxuan = (ImageView) findViewById(R.id.img_gouxuan);// 勾选
		img_gouxuan.setOnClickListener(this);
		Rel_Keyboard = (RelativeLayout) findViewById(R.id.Rel_Keyboard);
		Rel_KeyboardNew = (RelativeLayout) findViewById(R.id.Rel_KeyboardNew);
		mKeyboardNew = (KeyboardNew) findViewById(R.id.keyboardnew);
		// Falls back to "" when no token is stored; onResume and the 8-box confirm path read it
		// again.
		token = (String) SPUtils.get(WashCarInputActivity.this, "token", "");

		mSharedPreferences = this.getSharedPreferences("washcardata",
				Context.MODE_PRIVATE);
		// 获取自定义键盘
		keyboard = (Keyboard) findViewById(R.id.keyboard);

		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		// 新车牌的输入框

		tx_num01 = (TextView) findViewById(R.id.tx_num01);
		tx_num11 = (TextView) findViewById(R.id.tx_num11);
		tx_num21 = (TextView) findViewById(R.id.tx_num21);
		tx_num31 = (TextView) findViewById(R.id.tx_num31);
		tx_num41 = (TextView) findViewById(R.id.tx_num41);
		tx_num51 = (TextView) findViewById(R.id.tx_num51);
		tx_num61 = (TextView) findViewById(R.id.tx_num61);
		tx_num71 = (TextView) findViewById(R.id.tx_num71);

		// The 8-box keyboard starts on the first box at position 1 with hideAbc, and that box gets
		// the black highlight; the 7-box keyboard is set up the same way further down.
		mKeyboardNew.initAllKeyboard(tx_num01, tx_num11, tx_num21, tx_num31,
				tx_num41, tx_num51, tx_num61, tx_num71);
		tx_num01.setBackgroundResource(R.drawable.textview_blackborder);
		mKeyboardNew.initTempKeyboard(tx_num01, 1);
		mKeyboardNew.setVisibility(View.VISIBLE);
		mKeyboardNew.hideAbc();
		// Each watcher acts after its box's text changes. When the box holds exactly one
		// character, it hands the keyboard to the next box with the next position, calls
		// hideProvince, and moves the black highlight there. Clearing a box gives length 0, so
		// nothing moves.
		tx_num01.addTextChangedListener(new TextWatcher() {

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
				if (tx_num01.getText().toString().length() == 1) {
					mKeyboardNew.initTempKeyboard(tx_num11, 2);
					mKeyboardNew.hideProvince();
					tx_num01.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num11.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});

		tx_num11.addTextChangedListener(new TextWatcher() {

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
				if (tx_num11.getText().toString().length() == 1) {
					mKeyboardNew.initTempKeyboard(tx_num21, 3);
					mKeyboardNew.hideProvince();
					tx_num11.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num21.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		tx_num21.addTextChangedListener(new TextWatcher() {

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
				if (tx_num21.getText().toString().length() == 1) {
					mKeyboardNew.initTempKeyboard(tx_num31, 4);
					mKeyboardNew.hideProvince();
					tx_num21.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num31.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		tx_num31.addTextChangedListener(new TextWatcher() {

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
				if (tx_num31.getText().toString().length() == 1) {
					mKeyboardNew.initTempKeyboard(tx_num41, 5);
					mKeyboardNew.hideProvince();
					tx_num31.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num41.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		tx_num41.addTextChangedListener(new TextWatcher() {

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
				if (tx_num41.getText().toString().length() == 1) {
					mKeyboardNew.initTempKeyboard(tx_num51, 6);
					mKeyboardNew.hideProvince();
					tx_num41.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num51.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		tx_num51.addTextChangedListener(new TextWatcher() {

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
				if (tx_num51.getText().toString().length() == 1) {
					mKeyboardNew.initTempKeyboard(tx_num61, 7);
					mKeyboardNew.hideProvince();
					tx_num51.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num61.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});

		tx_num61.addTextChangedListener(new TextWatcher() {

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
				if (tx_num61.getText().toString().length() == 1) {
					// Position 8 is the last box and tx_num71 has no watcher, so input stays on
					// that box once it is reached.
					mKeyboardNew.initTempKeyboard(tx_num71, 8);
					mKeyboardNew.hideProvince();
					tx_num61.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num71.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		
		// 老车牌的TextView组件
		tx_num0 = (TextView) findViewById(R.id.tx_num0);
		tx_num1 = (TextView) findViewById(R.id.tx_num1);
		tx_num2 = (TextView) findViewById(R.id.tx_num2);
		tx_num3 = (TextView) findViewById(R.id.tx_num3);
		tx_num4 = (TextView) findViewById(R.id.tx_num4);
		tx_num5 = (TextView) findViewById(R.id.tx_num5);
		tx_num6 = (TextView) findViewById(R.id.tx_num6);
		
		mycar_layout = (LinearLayout) findViewById(R.id.mycar_layout);
		mycar_layout1 = (LinearLayout) findViewById(R.id.mycar_layout1);

		list_record = (ListView) findViewById(R.id.list_record);
		tv_noRecord = (TextView) findViewById(R.id.tv_noRecord);
		// Built here so that the static dialog field always belongs to a live activity once
		// onCreate has run.
		dialog = new AlertDialog.Builder(WashCarInputActivity.this).create();

		// A missing key yields "", which is treated the same as having no history.
		stringList = mSharedPreferences.getString("mJson", "");

		if ("".equals(stringList)) {
			tv_noRecord.setVisibility(View.VISIBLE);
			list_record.setVisibility(View.GONE);
		} else {
			tv_noRecord.setVisibility(View.GONE);
			list_record.setVisibility(View.VISIBLE);

			try {
				// Each array element becomes one map of its keys to string values through
				// getString. An element with no keys, where names() returns null, is skipped. A
				// JSONException stops parsing but keeps the maps already added.
				JSONArray jsonArray = new JSONArray(stringList);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					JSONArray jsonName = jsonObject.names();
					if (jsonName != null) {
						for (int j = 0; j < jsonName.length(); j++) {
							String name = jsonName.getString(j);
							String value = jsonObject.getString(name);
							map.put(name, value);
							
						}
						carMapList.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// With no parsed entries no adapter is set, so the list is visible but empty and
			// tv_noRecord stays hidden.
			if (carMapList.size() > 0) {
				// Binds each map's mCarnumber value to tv_tv1 in each row. The adapter holds
				// carMapList itself, which is why ReturnList's edits to that list appear after
				// notifyDataSetChanged.
				listItemAdapter = new SimpleAdapter(WashCarInputActivity.this,
						carMapList, R.layout.activity_replace_pay_item,// 每一行布局参数
						new String[] { "mCarnumber" }, new int[] { R.id.tv_tv1 });

				list_record.setAdapter(listItemAdapter);

				list_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						HashMap<String, Object> itemMap = (HashMap<String, Object>) list_record
								.getItemAtPosition(position);

						String mCarnumber = (String) itemMap.get("mCarnumber");
						// An 8-character plate is split one character per box into the 8-box set.
						// Any other length goes to the 7-box set, where the seventh box takes
						// everything from index 6 on, so a stored plate shorter than 7 characters
						// throws StringIndexOutOfBoundsException.
						if (mCarnumber.length() == 8) {
							String carnumber0 = mCarnumber.substring(0, 1);
							String carnumber1 = mCarnumber.substring(1, 2);
							String carnumber2 = mCarnumber.substring(2, 3);
							String carnumber3 = mCarnumber.substring(3, 4);
							String carnumber4 = mCarnumber.substring(4, 5);
							String carnumber5 = mCarnumber.substring(5, 6);
							String carnumber6 = mCarnumber.substring(6, 7);
							String carnumber7 = mCarnumber.substring(7, mCarnumber.length());
							// Each setText fires that box's watcher, so filling the boxes in order
							// walks the keyboard target and highlight along to the last box.
							tx_num01.setText(carnumber0);
							tx_num11.setText(carnumber1);
							tx_num21.setText(carnumber2);
							tx_num31.setText(carnumber3);
							tx_num41.setText(carnumber4);
							tx_num51.setText(carnumber5);
							tx_num61.setText(carnumber6);
							tx_num71.setText(carnumber7);
							isNormalCarNum = true;
							
						} else {
							String carnumber0 = mCarnumber.substring(0, 1);
							String carnumber1 = mCarnumber.substring(1, 2);
							String carnumber2 = mCarnumber.substring(2, 3);
							String carnumber3 = mCarnumber.substring(3, 4);
							String carnumber4 = mCarnumber.substring(4, 5);
							String carnumber5 = mCarnumber.substring(5, 6);
							String carnumber6 = mCarnumber.substring(6, mCarnumber.length());
							tx_num0.setText(carnumber0);
							tx_num1.setText(carnumber1);
							tx_num2.setText(carnumber2);
							tx_num3.setText(carnumber3);
							tx_num4.setText(carnumber4);
							tx_num5.setText(carnumber5);
							tx_num6.setText(carnumber6);
							isNormalCarNum = false;
						}

						// 根据选中车牌的位数切换新/老车牌输入界面
						if (isNormalCarNum) {
							
							img_gouxuan
									.setImageResource(R.drawable.button_box_yigouxuan);
							mycar_layout1.setVisibility(View.VISIBLE);
							mycar_layout.setVisibility(View.GONE);
							mKeyboardNew.setVisibility(View.VISIBLE);
							Rel_Keyboard.setVisibility(View.GONE);
							Rel_KeyboardNew.setVisibility(View.VISIBLE);
							keyboard.setVisibility(View.GONE);
							isNormalCarNum = false;
						} else {
							img_gouxuan
									.setImageResource(R.drawable.button_box_weigouxuan);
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

		img_cancle = (ImageView) findViewById(R.id.img_cancle);
		img_ensure = (ImageView) findViewById(R.id.img_ensure);

		carNumbers = new ArrayList<CarNumber>();
		cDao = new CarNumberDao(WashCarInputActivity.this);
		carNumbers = (ArrayList<CarNumber>) cDao.findall();
		// Both branches give the same result; with one car the array has length 1 either way.
		if (carNumbers.size() == 1) {
			carList = new String[1];
			carList[0] = carNumbers.get(0).getNumber().toString();
		} else {
			carList = new String[carNumbers.size()];

			for (int i = 0; i < carNumbers.size(); i++) {
				carList[i] = carNumbers.get(i).getNumber().toString();
			}
		}

		// 设置keyboard获取焦点
		keyboard.initAllKeyboard(tx_num0, tx_num1, tx_num2, tx_num3, tx_num4,
				tx_num5, tx_num6);
		tx_num0.setBackgroundResource(R.drawable.textview_blackborder);
		keyboard.initTempKeyboard(tx_num0, 1);
		keyboard.setVisibility(View.VISIBLE);
		keyboard.hideAbc();
		tx_num0.addTextChangedListener(new TextWatcher() {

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
				if (tx_num0.getText().toString().length() == 1) {
					keyboard.initTempKeyboard(tx_num1, 2);
					keyboard.hideProvince();
					tx_num0.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num1.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});

		tx_num1.addTextChangedListener(new TextWatcher() {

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
				if (tx_num1.getText().toString().length() == 1) {
					keyboard.initTempKeyboard(tx_num2, 3);
					keyboard.hideProvince();
					tx_num1.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num2.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});

		tx_num2.addTextChangedListener(new TextWatcher() {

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
				if (tx_num2.getText().toString().length() == 1) {
					keyboard.initTempKeyboard(tx_num3, 4);
					keyboard.hideProvince();
					tx_num2.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num3.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		tx_num3.addTextChangedListener(new TextWatcher() {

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
				if (tx_num3.getText().toString().length() == 1) {
					keyboard.initTempKeyboard(tx_num4, 5);
					keyboard.hideProvince();
					tx_num3.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num4.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		tx_num4.addTextChangedListener(new TextWatcher() {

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
				if (tx_num4.getText().toString().length() == 1) {
					keyboard.initTempKeyboard(tx_num5, 6);
					keyboard.hideProvince();
					tx_num4.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num5.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		tx_num5.addTextChangedListener(new TextWatcher() {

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
				if (tx_num5.getText().toString().length() == 1) {
					keyboard.initTempKeyboard(tx_num6, 7);
					keyboard.hideProvince();
					tx_num5.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num6.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		
		// 绑定标签
		initOnClickListener();
	}

	/**
	 * Routes taps on the back row, all fifteen boxes, both buttons and both plate layouts to
	 * onClick; img_gouxuan was registered earlier in onCreate.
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
	private boolean isPlateNumber(String plateNumber) {
		return Pattern.compile("[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼]{1}[A-HJ-NP-Z]{1}(([DF](?![A-Z0-9]*[IO])[0-9]{5})|([0-9]{5}[DF]))|^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼]{1}[A-HJ-NP-Z]{1}[A-HJ-NP-Z_0-9]{4}[A-HJ-NP-Z_0-9学]{1}",
				Pattern.CASE_INSENSITIVE).matcher(plateNumber).matches();
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		// Tapping a box points its keyboard at that box's position, resets every box of that set
		// to the color border, and then gives the tapped box the black border. Only position 1
		// calls hideAbc; the rest call hideProvince.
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
		// Only the 7-box keyboard is hidden; the 8-box layout has no matching case.
		case R.id.mycar_layout:
			keyboard.setVisibility(View.GONE);
			break;
		case R.id.lin_back:
			finish();
			break;

		// The layout shown follows the flag before the flip: true switches to the 8-box layout and
		// keyboard and sets the flag false, and false does the reverse.
		case R.id.img_gouxuan:
			if (isNormalCarNum) {
				img_gouxuan.setImageResource(R.drawable.button_box_yigouxuan);
				isNormalCarNum = false;
				mycar_layout1.setVisibility(View.VISIBLE);
				mycar_layout.setVisibility(View.GONE);
				mKeyboardNew.setVisibility(View.VISIBLE);
				Rel_Keyboard.setVisibility(View.GONE);
				Rel_KeyboardNew.setVisibility(View.VISIBLE);
				keyboard.setVisibility(View.GONE);
				// CancelNum runs after the flag flip, so it clears and re-arms the box set that
				// was just shown.
				CancelNum();
			} else {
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
		// Clears only the active box set, chosen by isNormalCarNum.
		case R.id.img_cancle:
			CancelNum();
			break;

		case R.id.img_ensure:// 确认按钮
			
			if (isNormalCarNum) {
				plateNumber = tx_num0.getText().toString()
						+ tx_num1.getText().toString()
						+ tx_num2.getText().toString()
						+ tx_num3.getText().toString()
						+ tx_num4.getText().toString()
						+ tx_num5.getText().toString()
						+ tx_num6.getText().toString();
				// Empty boxes add nothing to the concatenation, so one blank box gives length 6
				// and this message.
				if (plateNumber.length() != 7) {
					Toast.makeText(WashCarInputActivity.this,
							"请填写完整的车牌号", Toast.LENGTH_SHORT).show();
				} else {
					if (!isPlateNumber(plateNumber)) {
						Toast.makeText(WashCarInputActivity.this,
								"车牌格式不正确", Toast.LENGTH_SHORT).show();
					} else {
						Intent i = new Intent(WashCarInputActivity.this,
								WashCarActivity.class);
						i.putExtra("washMachId", washMachId);
						i.putExtra("parkName", parkName);
						i.putExtra("plateNumber", plateNumber);
						i.putExtra("washTypes", (Serializable) washTypes);
						i.putExtra("couponMoney", couponMoney);
						i.putExtra("couponIds", couponIds);
						// History is updated and written before the next screen starts; this
						// activity is not finished here.
						mapList = ReturnList(plateNumber);
						SaveCarnumberList(mapList);
						startActivity(i);
					}
				}
				// Leaves onClick like the break below, so the 8-box branch never runs after this
				// one.
				return;
			} else {
				String number0 = tx_num01.getText().toString();

				// matches() on a one-character class requires the whole box to be exactly one
				// character in the given CJK range, so an empty box fails and shows the province
				// message.
				boolean isChiness = Pattern.compile("[\u4e00-\u9fa5]")
						.matcher(number0).matches();

				if (isChiness) {
					token = (String) SPUtils.get(WashCarInputActivity.this,
							"token", "");
					// The second box must pass Util.isABC and fail Util.isShuZi; otherwise the
					// second-character message is shown.
					if (!Util
							.isShuZi(tx_num11.getText().toString())&& Util
							.isABC(tx_num11.getText().toString())) {
						plateNumber = tx_num01.getText().toString()
								+ tx_num11.getText().toString()
								+ tx_num21.getText().toString()
								+ tx_num31.getText().toString()
								+ tx_num41.getText().toString()
								+ tx_num51.getText().toString()
								+ tx_num61.getText().toString()
								+ tx_num71.getText().toString();
						// 如果有“I或O”则提示车牌号错误
						if (Util.isHaveIAndO(plateNumber)) {
							Toast.makeText(WashCarInputActivity.this,
									"车牌格式不正确", Toast.LENGTH_SHORT).show();
						} else {
							// 如果车牌号中有“未填写”项则提示车牌号错误
							if (tx_num01.getText().toString()
									.equalsIgnoreCase("")
									|| tx_num11.getText().toString()
											.equalsIgnoreCase("")
									|| tx_num21.getText().toString()
											.equalsIgnoreCase("")
									|| tx_num31.getText().toString()
											.equalsIgnoreCase("")
									|| tx_num41.getText().toString()
											.equalsIgnoreCase("")
									|| tx_num51.getText().toString()
											.equalsIgnoreCase("")
									|| tx_num61.getText().toString()
											.equalsIgnoreCase("")
									|| tx_num71.getText().toString()
											.equalsIgnoreCase("")) {
								Toast.makeText(WashCarInputActivity.this,
										"请填写完整的车牌号", Toast.LENGTH_SHORT).show();
							} else {
								if (Util.isWord(tx_num11.getText().toString())
										|| Util.isWord(tx_num21.getText().toString())
										|| Util.isWord(tx_num31.getText().toString())
										|| Util.isWord(tx_num41.getText().toString())
										|| Util.isWord(tx_num51.getText().toString())
										|| Util.isWord(tx_num61.getText().toString())
										|| Util.isWord(tx_num71.getText().toString())) {
									Toast.makeText(WashCarInputActivity.this,
											"车牌格式不正确", Toast.LENGTH_SHORT).show();
								} else {
									// The last gate; only a plate that passes it is saved to
									// history and sent on.
									boolean isTrue = Util.isTrueCarNum(plateNumber);
									if (isTrue) {
										Intent i = new Intent(
												WashCarInputActivity.this,
												WashCarActivity.class);
										i.putExtra("washMachId", washMachId);
										i.putExtra("parkName", parkName);
										i.putExtra("plateNumber", plateNumber);
										i.putExtra("washTypes",
												(Serializable) washTypes);
										i.putExtra("couponMoney", couponMoney);
										i.putExtra("couponIds", couponIds);
										mapList = ReturnList(plateNumber);
										SaveCarnumberList(mapList);
										startActivity(i);
									} else {
										Toast.makeText(
												WashCarInputActivity.this,
												"车牌格式不正确", Toast.LENGTH_SHORT)
												.show();
									}
								}
							}
						}

					} else {
						Toast.makeText(WashCarInputActivity.this,
								"车牌第二位必须为字母", Toast.LENGTH_SHORT).show();
					}
			} else {
					Toast.makeText(WashCarInputActivity.this,
							"请填写正确的省份", Toast.LENGTH_SHORT).show();
				}
			}

			break;
		}

	}

	/**
	 * Builds the most-recent-first history list. An existing entry with the same plate is removed,
	 * the new plate goes in at index 0, and the list is cut to 10 entries by dropping index 10.
	 * Once history was loaded at start, mapList points at carMapList, so the list shown by
	 * listItemAdapter changes too and the adapter is notified.
	 */
	private ArrayList<HashMap<String, Object>> ReturnList(String CarNum) {
		// stringList is read only in onCreate, so whether mapList aliases carMapList depends on
		// whether history existed when the activity started, not on saves made since.
		if (!("".equals(stringList))) {
			mapList = carMapList;
		}
		// Drops any earlier entry for the same plate so that the plate reappears only at the
		// front.
		for (int i = 0; i < mapList.size(); i++) {
			String temp = (String) mapList.get(i).get("mCarnumber");
			if (temp.equals(CarNum)) {
				mapList.remove(i);
			}
		}
		map = new HashMap<String, Object>();
		map.put("mCarnumber", CarNum);
		mapList.add(0, map);
		// Example: ten saved plates plus the new one make 11 entries, and removing index 10 drops
		// the oldest.
		if (mapList.size() > 10) {
			mapList.remove(10);
		}
		if (listItemAdapter != null) {
			listItemAdapter.notifyDataSetChanged();
		}
		return mapList;
	}

	private void SaveCarnumberList(
			ArrayList<HashMap<String, Object>> saveMapList) {
		// Writes each map as one JSON object in list order and overwrites mJson in washcardata,
		// the same file and key that onCreate reads. commit writes synchronously, so the data is
		// stored before startActivity runs.
		SharedPreferences.Editor mEdit = mSharedPreferences.edit();
		// 创建JSONArray数组
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < saveMapList.size(); i++) {
			// 内循环，循环每个list存入json
			Set<Map.Entry<String, Object>> es = saveMapList.get(i).entrySet();
			Iterator<Map.Entry<String, Object>> iter = es.iterator();
			// 创建json对象
			JSONObject jsonObject = new JSONObject();
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				try {
					// Values in these maps are plate strings, so every entry becomes a string
					// field.
					jsonObject.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					// 无法写入的项直接跳过
				}
			}
			// 将读取的map存如json数组，循环进行
			jsonArray.put(jsonObject);
		}
		mEdit.putString("mJson", jsonArray.toString());
		mEdit.commit();
	}

	/**
	 * Resets all seven boxes to the color border; callers then give one box the black border.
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
	 * Same reset for the eight boxes of the 8-box layout.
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
	@Override
	protected void onResume() {
		super.onResume();
		// 如果Data.getIsLoginAgain()返回true，需要重新登录，不刷新token
		if (!Data.getIsLoginAgain()) {
			token = (String) SPUtils.get(WashCarInputActivity.this, "token",
					"");
		}
	}

	/**
	 * Uses the static dialog that the latest onCreate built, so this must not be called before an
	 * instance has been created. The arguments are not used. setContentView on the window runs
	 * after show() because the dialog window is set up by show().
	 */
	public static void ShowLoadingDialog(Context lcontext, String str) {
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_dialog);
		// Makes the dialog window fill the screen, with activity_dialog as its content.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(Gravity.CENTER);
		System.out.println("_______ShowLoadingDialog______________");
	}

	/**
	 * Cancels the dialog that ShowLoadingDialog shows; like that method, it needs an onCreate to
	 * have built the dialog first.
	 */
	public static void CancelLoadingDialog(Context lcontext, String str) {
		dialog.cancel();
	}
	/**
	 * Resets the active box set: the keyboard goes back to position 1 with hideAbc, the first box
	 * gets the highlight, and every box is emptied. The highlight is set before the texts are
	 * cleared, and clearing gives length 0, so no watcher moves it again.
	 */
	public void CancelNum() {
		if (isNormalCarNum) {
			keyboard.initTempKeyboard(tx_num0, 1);
			keyboard.setVisibility(View.VISIBLE);
			keyboard.hideAbc();
			txSetBackground();
			tx_num0.setBackgroundResource(R.drawable.textview_blackborder);
			tx_num0.setText("");
			tx_num1.setText("");
			tx_num2.setText("");
			tx_num3.setText("");
			tx_num4.setText("");
			tx_num5.setText("");
			tx_num6.setText("");
		} else {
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
	// 车牌号列表，点击条目将车牌填入老车牌输入框
	public class ListViewAdapter1 extends BaseAdapter {
		View[] itemViews;

		public ListViewAdapter1(String[] carNumberTexts) {
			itemViews = new View[carNumberTexts.length];

			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i] = makeItemView(carNumberTexts[i]);
			}
		}

		@Override
		public int getCount() {
			return itemViews.length;
		}

		@Override
		public View getItem(int position) {
			return itemViews[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private View makeItemView(String carNumberText) {
			LayoutInflater inflater = (LayoutInflater) WashCarInputActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.carnumber_list, null);

			final TextView carnumber = (TextView) itemView
					.findViewById(R.id.carnumber);
			System.out.println("_______carnumber__________" + carnumber);
			carnumber.setText(carNumberText);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Trims the row's text and puts its first seven characters into the seven
					// boxes. Text shorter than 7 characters throws
					// StringIndexOutOfBoundsException, and extra characters are ignored. Neither
					// the layout nor isNormalCarNum changes.
					String carNum = carnumber.getText().toString().trim();
					tx_num0.setText(carNum.substring(0, 1));
					tx_num1.setText(carNum.substring(1, 2));
					tx_num2.setText(carNum.substring(2, 3));
					tx_num3.setText(carNum.substring(3, 4));
					tx_num4.setText(carNum.substring(4, 5));
					tx_num5.setText(carNum.substring(5, 6));
					tx_num6.setText(carNum.substring(6, 7));
				}
			});

			return itemView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A null convertView gets the prebuilt row for this position; a recycled one is
			// returned unchanged.
			if (convertView == null)
				return itemViews[position];
			return convertView;
		}

	}
}
