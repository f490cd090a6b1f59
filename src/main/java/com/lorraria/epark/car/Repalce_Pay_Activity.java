/*
 * Lets the user enter a vehicle plate on one of two custom on-screen keyboards, checks it, and
 * posts it in a signed request to the query endpoint before opening Jiaofei1Activity. There are
 * two rows of cells: seven TextViews driven by Keyboard and eight driven by KeyboardNew.
 * isNormalCarNum says which row is live, and the checkbox, the recent-plate list, CancelNum and
 * the confirm checks all branch on it. Per-cell TextWatchers move the keyboard's target to the
 * next cell once a cell holds one character, so both typing and setText advance the cursor.
 * Queried plates are kept newest first as a JSON array under "mJson" in the "data" preferences and
 * read back in onCreate. A static dialog, created in onCreate, is shown and cancelled around the
 * HTTP call.
 */
package com.lorraria.epark.car;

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

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lorraria.epark.CarNumber;
import com.lorraria.epark.CarNumberDao;
import com.lorraria.epark.MyService;
import com.lorraria.epark.R;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.fukuan.Jiaofei1Activity;
import com.lorraria.epark.fukuan.JiaofeiActivity;
import com.lorraria.epark.login.LoginActivity;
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

public class Repalce_Pay_Activity extends Activity implements View.OnClickListener
{
	private ArrayList<CarNumber> carNumbers;
	/**
	 * Holds the number string of each stored CarNumber, in the order findall returns them.
	 */
	private String[] carList;
	/**
	 * The "data" preferences; onCreate reads the recent-plate JSON from it and SaveCarnumberList
	 * writes the JSON back.
	 */
	private SharedPreferences mSharedPreferences;
	private LinearLayout lin_back;
	private ImageView img_cancle, img_ensure;
	private CarNumberDao cDao;
	private TextView tx_num0;
	private TextView tx_num1;
	private TextView tx_num2;
	private TextView tx_num3;
	private TextView tx_num4;
	private TextView tx_num5;
	private TextView tx_num6;
	/**
	 * Plate joined from the live row on confirm; the HTTP callback reads it when the reply
	 * arrives.
	 */
	private String carnumber;
	private Keyboard keyboard;
	/**
	 * Static so ShowLoadingDialog and CancelLoadingDialog can reach it without an instance; each
	 * onCreate replaces it with a dialog bound to the newest activity.
	 */
	private static AlertDialog dialog;
	/**
	 * Read once when the activity object is built; HttpRequest signs every query with it.
	 */
	private String private_key = Data.getPrivate_key();
	private String sign;
	/**
	 * Refreshed from SPUtils before each query and in onResume.
	 */
	private String token;// 用于保存token的
	/**
	 * Set to the current activity in onCreate; a later instance overwrites it.
	 */
	public static Repalce_Pay_Activity instance = null;
	private LinearLayout mycar_layout;
	private LinearLayout mycar_layout1;
	/**
	 * Timestamp of the latest query; it is both sent and signed, so both must use this same
	 * string.
	 */
	private String time;
	private ListView list_record;
	/**
	 * Raw recent-plate JSON as read in onCreate and never re-read; ReturnList tests it to decide
	 * whether carMapList holds the loaded list.
	 */
	private String stringList;
	private TextView tv_noRecord;
	private TextView tx_num01;
	private TextView tx_num11;
	private TextView tx_num21;
	private TextView tx_num31;
	private TextView tx_num41;
	private TextView tx_num51;
	private TextView tx_num61;
	private TextView tx_num71;
	private ImageView img_gouxuan;
	/**
	 * true means the seven-cell row (tx_num0..6, keyboard, mycar_layout) is live; false means the
	 * eight-cell row (tx_num01..71, mKeyboardNew, mycar_layout1).
	 */
	private boolean isNormalCarNum = true;
	private KeyboardNew mKeyboardNew;
	private RelativeLayout Rel_Keyboard;
	private RelativeLayout Rel_KeyboardNew;
	/**
	 * Recent-plate list that ReturnList edits and SaveCarnumberList writes; it becomes carMapList
	 * itself whenever stored JSON existed at startup.
	 */
	private ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Plates parsed from stored JSON; each map normally has the single key mCarnumber and is shown
	 * through listItemAdapter.
	 */
	private ArrayList<HashMap<String, Object>> carMapList = new ArrayList<HashMap<String, Object>>();
	private HashMap<String, Object> map = null;
	private SimpleAdapter listItemAdapter = null;

	/**
	 * Wires both input rows, loads the recent-plate list and the stored CarNumber records, and
	 * ends by routing clicks to onClick. Each row's keyboard starts on its first cell with only
	 * province keys (hideAbc), and that cell gets the black border that marks the cell being
	 * filled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replace_pay);
		instance = this;
		img_gouxuan = (ImageView) findViewById(R.id.img_gouxuan);
		img_gouxuan.setOnClickListener(this);
		Rel_Keyboard = (RelativeLayout) findViewById(R.id.Rel_Keyboard);
		Rel_KeyboardNew = (RelativeLayout) findViewById(R.id.Rel_KeyboardNew);
		mKeyboardNew = (KeyboardNew) findViewById(R.id.keyboardnew);
		// Empty string when no token has been stored.
		token = (String) SPUtils.get(this, "token", "");
		mSharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
		keyboard = (Keyboard) findViewById(R.id.keyboard);
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		tx_num01 = (TextView) findViewById(R.id.tx_num01);
		tx_num11 = (TextView) findViewById(R.id.tx_num11);
		tx_num21 = (TextView) findViewById(R.id.tx_num21);
		tx_num31 = (TextView) findViewById(R.id.tx_num31);
		tx_num41 = (TextView) findViewById(R.id.tx_num41);
		tx_num51 = (TextView) findViewById(R.id.tx_num51);
		tx_num61 = (TextView) findViewById(R.id.tx_num61);
		tx_num71 = (TextView) findViewById(R.id.tx_num71);
		// The eight cells are handed to KeyboardNew; initTempKeyboard picks which one receives
		// keystrokes, with a 1-based position.
		mKeyboardNew.initAllKeyboard(tx_num01, tx_num11, tx_num21, tx_num31, tx_num41, tx_num51, tx_num61, tx_num71);
		tx_num01.setBackgroundResource(R.drawable.textview_blackborder);
		mKeyboardNew.initTempKeyboard(tx_num01, 1);
		mKeyboardNew.setVisibility(View.VISIBLE);
		mKeyboardNew.hideAbc();

		// Cursor chain for the eight-cell row: once a cell holds exactly one character, keystrokes
		// go to the next cell, only non-province keys are offered, and the black border moves on.
		// Example: typing into tx_num01 moves the target to tx_num11 at position 2.
		tx_num01.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable edit)
			{
				// The test is == 1, so clearing a cell (length 0) does not move the cursor.
				if (tx_num01.getText().toString().length() == 1)
				{
					mKeyboardNew.initTempKeyboard(tx_num11, 2);
					mKeyboardNew.hideProvince();

					tx_num01.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num11.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		tx_num11.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable edit)
			{
				if (tx_num11.getText().toString().length() == 1)
				{
					mKeyboardNew.initTempKeyboard(tx_num21, 3);
					mKeyboardNew.hideProvince();
					tx_num11.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num21.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		tx_num21.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable edit)
			{
				if (tx_num21.getText().toString().length() == 1)
				{
					mKeyboardNew.initTempKeyboard(tx_num31, 4);
					mKeyboardNew.hideProvince();
					tx_num21.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num31.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		tx_num31.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable edit)
			{
				if (tx_num31.getText().toString().length() == 1)
				{
					mKeyboardNew.initTempKeyboard(tx_num41, 5);
					mKeyboardNew.hideProvince();
					tx_num31.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num41.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		tx_num41.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable edit)
			{
				if (tx_num41.getText().toString().length() == 1)
				{
					mKeyboardNew.initTempKeyboard(tx_num51, 6);
					mKeyboardNew.hideProvince();
					tx_num41.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num51.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		tx_num51.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable edit)
			{
				if (tx_num51.getText().toString().length() == 1)
				{
					mKeyboardNew.initTempKeyboard(tx_num61, 7);
					mKeyboardNew.hideProvince();
					tx_num51.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num61.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		// Last link of the chain: tx_num71 has no watcher, so the cursor stays on position 8 once
		// the row is full.
		tx_num61.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable edit)
			{
				if (tx_num61.getText().toString().length() == 1)
				{
					mKeyboardNew.initTempKeyboard(tx_num71, 8);
					mKeyboardNew.hideProvince();
					tx_num61.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num71.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});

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
		// Kept in the static field for ShowLoadingDialog; it has no content until it is shown.
		dialog = new AlertDialog.Builder(this).create();
		stringList = mSharedPreferences.getString("mJson", "");
		// No stored list: show the empty-state text instead of the list.
		if ("".equals(stringList))
		{
			tv_noRecord.setVisibility(View.VISIBLE);
			list_record.setVisibility(View.GONE);
		} else
		{
			tv_noRecord.setVisibility(View.GONE);
			list_record.setVisibility(View.VISIBLE);

			// 解析本地保存的车牌列表
			try
			{
				// Each element is an object in the shape SaveCarnumberList writes, normally just
				// mCarnumber mapped to a plate; every key is copied as a string into a map for
				// SimpleAdapter.
				JSONArray jsonArray = new JSONArray(stringList);
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					JSONArray json_to = jsonObject.names();
					// names() returns null for an empty object, so such elements add no row.
					if (json_to != null)
					{
						for (int j = 0; j < json_to.length(); j++)
						{
							String key = json_to.getString(j);
							map.put(key, jsonObject.getString(key));
						}
						carMapList.add(map);
					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			// If nothing was parsed, the list stays visible but gets no adapter or click handler.
			if (carMapList.size() > 0)
			{

				// Shows each map's mCarnumber value in tv_tv1 of the item layout.
				listItemAdapter = new SimpleAdapter(this, carMapList, R.layout.activity_replace_pay_item, new String[] { "mCarnumber" }, new int[] { R.id.tv_tv1 });
				list_record.setAdapter(listItemAdapter);
				list_record.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
					{
						String elementCarNum = (String) ((HashMap<String, Object>) list_record.getItemAtPosition(position)).get("mCarnumber");
						// An 8-character plate goes one character per cell into the eight-cell
						// row. Any other length fills the seven-cell row, with everything from
						// index 6 on placed in tx_num6. Each setText fires the TextWatcher chain,
						// so the keyboard target ends on the row's last cell.
						if (elementCarNum.length() == 8)
						{
							String s1 = elementCarNum.substring(0, 1);
							String s2 = elementCarNum.substring(1, 2);
							String s3 = elementCarNum.substring(2, 3);
							String s4 = elementCarNum.substring(3, 4);
							String s5 = elementCarNum.substring(4, 5);
							String s6 = elementCarNum.substring(5, 6);
							String s7 = elementCarNum.substring(6, 7);
							String s8 = elementCarNum.substring(7, elementCarNum.length());
							tx_num01.setText(s1);
							tx_num11.setText(s2);
							tx_num21.setText(s3);
							tx_num31.setText(s4);
							tx_num41.setText(s5);
							tx_num51.setText(s6);
							tx_num61.setText(s7);
							tx_num71.setText(s8);
							// Deliberately set to the opposite of the target mode: the toggle
							// block below reads it, switches the layout and flips it back.
							isNormalCarNum = true;
						} else
						{
							String s1 = elementCarNum.substring(0, 1);
							String s2 = elementCarNum.substring(1, 2);
							String s3 = elementCarNum.substring(2, 3);
							String s4 = elementCarNum.substring(3, 4);
							String s5 = elementCarNum.substring(4, 5);
							String s6 = elementCarNum.substring(5, 6);
							String s7 = elementCarNum.substring(6, elementCarNum.length());
							tx_num0.setText(s1);
							tx_num1.setText(s2);
							tx_num2.setText(s3);
							tx_num3.setText(s4);
							tx_num4.setText(s5);
							tx_num5.setText(s6);
							tx_num6.setText(s7);
							isNormalCarNum = false;
						}

						// Trace: an 8-character plate leaves the flag true, so this branch shows
						// the eight-cell row and ends with false. A 7-character plate leaves it
						// false, so the else branch shows the seven-cell row and ends with true.
						// Unlike the checkbox click, no CancelNum runs, so the filled cells
						// survive the switch.
						if (isNormalCarNum)
						{
							img_gouxuan.setImageResource(R.drawable.button_box_yigouxuan);// 已勾选
							mycar_layout1.setVisibility(View.VISIBLE);
							mycar_layout.setVisibility(View.GONE);
							mKeyboardNew.setVisibility(View.VISIBLE);
							Rel_Keyboard.setVisibility(View.GONE);
							Rel_KeyboardNew.setVisibility(View.VISIBLE);
							keyboard.setVisibility(View.GONE);
							isNormalCarNum = false;
						} else
						{
							img_gouxuan.setImageResource(R.drawable.button_box_weigouxuan);// 未勾选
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
		cDao = new CarNumberDao(this);
		// Every stored CarNumber record; carList is built from them.
		carNumbers = (ArrayList<CarNumber>) cDao.findall();
		// Both branches give an array with one number string per record.
		if (carNumbers.size() == 1)
		{
			carList = new String[1];
			carList[0] = carNumbers.get(0).getNumber().toString();
		} else
		{
			carList = new String[carNumbers.size()];
			for (int i = 0; i < carNumbers.size(); i++)
			{
				carList[i] = carNumbers.get(i).getNumber().toString();
			}
		}

		// The seven-cell row is set up like the eight-cell one: it starts on position 1 with
		// province keys only.
		keyboard.initAllKeyboard(tx_num0, tx_num1, tx_num2, tx_num3, tx_num4, tx_num5, tx_num6);
		tx_num0.setBackgroundResource(R.drawable.textview_blackborder);
		keyboard.initTempKeyboard(tx_num0, 1);
		keyboard.setVisibility(View.VISIBLE);
		keyboard.hideAbc();

		// Same cursor chain as the eight-cell row, for positions 1 to 7; tx_num6 has no watcher,
		// so the cursor stops there.
		tx_num0.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable edit)
			{
				if (tx_num0.getText().toString().length() == 1)
				{
					keyboard.initTempKeyboard(tx_num1, 2);
					keyboard.hideProvince();
					tx_num0.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num1.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		tx_num1.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable edit)
			{
				if (tx_num1.getText().toString().length() == 1)
				{
					keyboard.initTempKeyboard(tx_num2, 3);
					keyboard.hideProvince();
					tx_num1.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num2.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		tx_num2.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable edit)
			{
				if (tx_num2.getText().toString().length() == 1)
				{
					keyboard.initTempKeyboard(tx_num3, 4);
					keyboard.hideProvince();
					tx_num2.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num3.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		tx_num3.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable edit)
			{
				if (tx_num3.getText().toString().length() == 1)
				{
					keyboard.initTempKeyboard(tx_num4, 5);
					keyboard.hideProvince();
					tx_num3.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num4.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		tx_num4.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable edit)
			{
				if (tx_num4.getText().toString().length() == 1)
				{
					keyboard.initTempKeyboard(tx_num5, 6);
					keyboard.hideProvince();
					tx_num4.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num5.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		tx_num5.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable edit)
			{
				if (tx_num5.getText().toString().length() == 1)
				{
					keyboard.initTempKeyboard(tx_num6, 7);
					keyboard.hideProvince();
					tx_num5.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num6.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		// Clicks are wired after every view field is assigned, because onClick reads them all.
		initOnClickListener();
	}

	private void initOnClickListener()
	{
		// Every cell, both rows' containers and the cancel and confirm images share onClick, which
		// dispatches on view id; img_gouxuan was registered earlier in onCreate.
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

	/** 功能：判断是否是车牌号 **/
	private boolean isPlateNumber(String carNum)
	{
		String regex = "[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-HJ-NP-Z]{1}(([DF](?![A-Z0-9]*[IO])[0-9]{5})|([0-9]{5}[DF]))|^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼]{1}[A-HJ-NP-Z]{1}[A-HJ-NP-Z_0-9]{4}[A-HJ-NP-Z_0-9学]{1}";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(carNum);
		// matches() needs the whole input to fit, so a plate with trailing characters fails even
		// when a prefix matches.
		return m.matches();
	}

	/**
	 * Single dispatcher for every registered view. Cell clicks move the matching keyboard to that
	 * cell, the checkbox swaps rows, cancel clears the live row, and confirm checks the live row
	 * and calls HttpRequest only if every check passes.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The flag is flipped before CancelNum, so CancelNum clears and re-arms the row that has
		// just been shown.
		case R.id.img_gouxuan:
			if (isNormalCarNum)
			{
				img_gouxuan.setImageResource(R.drawable.button_box_yigouxuan);// 已勾选
				isNormalCarNum = false;
				mycar_layout1.setVisibility(View.VISIBLE);
				mycar_layout.setVisibility(View.GONE);
				mKeyboardNew.setVisibility(View.VISIBLE);
				Rel_Keyboard.setVisibility(View.GONE);
				Rel_KeyboardNew.setVisibility(View.VISIBLE);
				keyboard.setVisibility(View.GONE);
				CancelNum();
			} else
			{
				img_gouxuan.setImageResource(R.drawable.button_box_weigouxuan);// 未勾选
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
		case R.id.lin_back:
			Repalce_Pay_Activity.this.finish();
			break;
		// A tapped cell becomes the keyboard target at its 1-based position. Position 1 gets the
		// province keys (hideAbc) and later positions get the other keys (hideProvince).
		// txSetBackground resets all borders before the tapped cell is marked.
		case R.id.tx_num0:
			keyboard.initTempKeyboard(tx_num0, 1);
			keyboard.setVisibility(View.VISIBLE);
			keyboard.hideAbc();
			txSetBackground();
			tx_num0.setBackgroundResource(R.drawable.textview_blackborder);
			break;

		case R.id.tx_num1:
			keyboard.initTempKeyboard(tx_num1, 2);
			keyboard.setVisibility(View.VISIBLE);
			keyboard.hideProvince();
			txSetBackground();
			tx_num1.setBackgroundResource(R.drawable.textview_blackborder);
			break;

		case R.id.tx_num2:
			keyboard.initTempKeyboard(tx_num2, 3);
			keyboard.setVisibility(View.VISIBLE);
			keyboard.hideProvince();
			txSetBackground();
			tx_num2.setBackgroundResource(R.drawable.textview_blackborder);
			break;

		case R.id.tx_num3:
			keyboard.initTempKeyboard(tx_num3, 4);
			keyboard.setVisibility(View.VISIBLE);
			keyboard.hideProvince();
			txSetBackground();
			tx_num3.setBackgroundResource(R.drawable.textview_blackborder);
			break;

		case R.id.tx_num4:
			keyboard.initTempKeyboard(tx_num4, 5);
			keyboard.setVisibility(View.VISIBLE);
			keyboard.hideProvince();
			txSetBackground();
			tx_num4.setBackgroundResource(R.drawable.textview_blackborder);
			break;

		case R.id.tx_num5:
			keyboard.initTempKeyboard(tx_num5, 6);
			keyboard.setVisibility(View.VISIBLE);
			keyboard.hideProvince();
			txSetBackground();
			tx_num5.setBackgroundResource(R.drawable.textview_blackborder);
			break;

		case R.id.tx_num6:
			keyboard.initTempKeyboard(tx_num6, 7);
			keyboard.setVisibility(View.VISIBLE);
			keyboard.hideProvince();
			txSetBackground();
			tx_num6.setBackgroundResource(R.drawable.textview_blackborder);
			break;

		// Clears only the row that isNormalCarNum names.
		case R.id.img_cancle:
			CancelNum();
			break;

		case R.id.img_ensure:
			if (isNormalCarNum)
			{
				// Each cell holds at most one character when typed, so a length other than 7 means
				// some cell is empty.
				carnumber = tx_num0.getText().toString() + tx_num1.getText().toString() + tx_num2.getText().toString() + tx_num3.getText().toString() + tx_num4.getText().toString() + tx_num5.getText().toString() + tx_num6.getText().toString();
				if (carnumber.length() != 7)
				{
					Toast.makeText(this, "请填写完整的车牌号", Toast.LENGTH_SHORT).show();
					return;
				}
				// The length is already fixed at seven, so only the seven-character branch of
				// isPlateNumber can match here.
				if (!isPlateNumber(carnumber))
				{
					Toast.makeText(Repalce_Pay_Activity.this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				// Re-read just before the request, in case the stored token changed since onCreate
				// or onResume.
				token = (String) SPUtils.get(this, "token", "");
				HttpRequest();
			} else
			{// 自由车牌的确定按钮
				String province = tx_num01.getText().toString();
				// The pattern matches one character in the range U+4E00 to U+9FA5; matches()
				// rejects an empty cell or more than one character.
				boolean isZhengZe = Pattern.compile("[\u4e00-\u9fa5]").matcher(province).matches();// 判单是否是中文
				if (!isZhengZe)
				{
					Toast.makeText(Repalce_Pay_Activity.this, "请填写正确的省份", Toast.LENGTH_SHORT).show();
					return;
				}
				token = (String) SPUtils.get(this, "token", "");
				// The second cell is refused when Util.isShuZi is true or Util.isABC is false; the
				// toast asks for a letter.
				if ((Util.isShuZi(tx_num11.getText().toString())) || (!Util.isABC(tx_num11.getText().toString())))
				{
					Toast.makeText(Repalce_Pay_Activity.this, "车牌第二位必须为字母", Toast.LENGTH_SHORT).show();
					return;
				}
				// The plate is joined before the empty-cell check, so isHaveIAndO may see fewer
				// than eight characters; empty cells are caught by the next check.
				carnumber = tx_num01.getText().toString() + tx_num11.getText().toString() + tx_num21.getText().toString() + tx_num31.getText().toString() + tx_num41.getText().toString() + tx_num51.getText().toString() + tx_num61.getText().toString() + tx_num71.getText().toString();
				if (Util.isHaveIAndO(carnumber))
				{
					Toast.makeText(Repalce_Pay_Activity.this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				// Any empty cell stops the request and shows the incomplete-plate message.
				if (tx_num01.getText().toString().equalsIgnoreCase("") || tx_num11.getText().toString().equalsIgnoreCase("") || tx_num21.getText().toString().equalsIgnoreCase("")
						|| tx_num31.getText().toString().equalsIgnoreCase("") || tx_num41.getText().toString().equalsIgnoreCase("") || tx_num51.getText().toString().equalsIgnoreCase("")
						|| tx_num61.getText().toString().equalsIgnoreCase("") || tx_num71.getText().toString().equalsIgnoreCase(""))
				{
					Toast.makeText(Repalce_Pay_Activity.this, "请填写完整的车牌号", Toast.LENGTH_SHORT).show();
					return;
				}
				// 防止出现字母字母字母字母字母
				if (!(Util.isWord(tx_num11.getText().toString())) && !(Util.isWord(tx_num21.getText().toString())) && !(Util.isWord(tx_num31.getText().toString())) && !(Util.isWord(tx_num41.getText().toString())) && !(Util.isWord(tx_num51.getText().toString())) && !(Util.isWord(tx_num61.getText().toString())) && !(Util.isWord(tx_num71.getText().toString())))
				{
					// Reached only when Util.isWord is false for each of cells 2 to 8;
					// Util.isTrueCarNum then has the last say on the joined plate.
					if (!Util.isTrueCarNum(carnumber))
					{
						Toast.makeText(Repalce_Pay_Activity.this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
						return;
					}
					HttpRequest();
				} else
				{
					// If Util.isWord is true for any cell from 2 to 8, the format error is shown
					// and no request is sent.
					Toast.makeText(Repalce_Pay_Activity.this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		// Same cell selection as the seven-cell row, applied to mKeyboardNew with positions 1 to
		// 8.
		case R.id.tx_num01:
			mKeyboardNew.initTempKeyboard(tx_num01, 1);
			mKeyboardNew.setVisibility(View.VISIBLE);
			mKeyboardNew.hideAbc();
			txSetBackground1();
			tx_num01.setBackgroundResource(R.drawable.textview_blackborder);
			break;

		case R.id.tx_num11:
			mKeyboardNew.initTempKeyboard(tx_num11, 2);
			mKeyboardNew.setVisibility(View.VISIBLE);
			mKeyboardNew.hideProvince();
			txSetBackground1();
			tx_num11.setBackgroundResource(R.drawable.textview_blackborder);
			break;

		case R.id.tx_num21:
			mKeyboardNew.initTempKeyboard(tx_num21, 3);
			mKeyboardNew.setVisibility(View.VISIBLE);
			mKeyboardNew.hideProvince();
			txSetBackground1();
			tx_num21.setBackgroundResource(R.drawable.textview_blackborder);
			break;

		case R.id.tx_num31:
			mKeyboardNew.initTempKeyboard(tx_num31, 4);
			mKeyboardNew.setVisibility(View.VISIBLE);
			mKeyboardNew.hideProvince();
			txSetBackground1();
			tx_num31.setBackgroundResource(R.drawable.textview_blackborder);
			break;

		case R.id.tx_num41:
			mKeyboardNew.initTempKeyboard(tx_num41, 5);
			mKeyboardNew.setVisibility(View.VISIBLE);
			mKeyboardNew.hideProvince();
			txSetBackground1();
			tx_num41.setBackgroundResource(R.drawable.textview_blackborder);
			break;

		case R.id.tx_num51:
			mKeyboardNew.initTempKeyboard(tx_num51, 6);
			mKeyboardNew.setVisibility(View.VISIBLE);
			mKeyboardNew.hideProvince();
			txSetBackground1();
			tx_num51.setBackgroundResource(R.drawable.textview_blackborder);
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

		// Tapping the seven-cell container hides its keyboard; tapping a cell shows it again.
		case R.id.mycar_layout:
			keyboard.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * 将车牌号码加入最近使用的车牌列表
	 * 
	 * @param mCarnumber
	 * @return mCarnumberList
	 */
	private ArrayList<HashMap<String, Object>> ReturnList(String mCarnumber)
	{
		// When stored JSON existed, mapList becomes the same list object as carMapList, so the
		// edits below also change the data behind listItemAdapter. Otherwise mapList is the
		// field's own list, which grows across queries while this activity lives.
		if (!"".equals(stringList))
		{
			mapList = carMapList;
		}
		// Drops an earlier entry for the same plate so it is not listed twice.
		for (int i = 0; i < mapList.size(); i++)
		{
			if (((String) mapList.get(i).get("mCarnumber")).equals(mCarnumber))
			{
				mapList.remove(i);
			}
		}
		// The plate goes in as a new one-key map at index 0.
		map = new HashMap<String, Object>();
		map.put("mCarnumber", mCarnumber);
		mapList.add(0, map); // 最新使用的车牌放在最前面
		// Keeps ten rows at most. With ten saved plates and a new one, the list reaches eleven,
		// and index 10 (the oldest) is removed. A plate already listed is removed first, so
		// querying it again only moves it to the top.
		if (mapList.size() > 10)
		{
			mapList.remove(10);
		}
		return mapList;
	}

	/**
	 * 将车牌号码转换为Json，保存到本地存储
	 * 
	 * @param mapList
	 */
	private void SaveCarnumberList(ArrayList<HashMap<String, Object>> mapList)
	{
		SharedPreferences.Editor editor = mSharedPreferences.edit();

		// Written in the same shape onCreate parses: a JSON array of objects keyed by mCarnumber.
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < mapList.size(); i++)
		{
			Map<String, Object> map = mapList.get(i);
			Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
			JSONObject jsonObject = new JSONObject();
			while (iterator.hasNext())
			{
				Map.Entry<String, Object> entry = iterator.next();
				try
				{
					// A failed put leaves that key out of the object instead of stopping the save.
					jsonObject.put(entry.getKey(), entry.getValue());
				} catch (JSONException e)
				{

				}
			}
			jsonArray.put(jsonObject);
		}
		editor.putString("mJson", jsonArray.toString());// 将付款的车牌号保存到本地存储
		// commit() writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * 跳转到缴费界面
	 * 
	 * @param carnumber
	 */
	private void startJiaofei(String carnumber)
	{

		// Passes the plate and an origin tag to JiaofeiActivity, then finishes this activity so
		// Back does not return to it.
		Intent intent = new Intent(this, JiaofeiActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("carPlateNumber", carnumber);
		bundle.putString("laiyuan", "Repalce_Pay_Activity");
		intent.putExtras(bundle);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Posts token, time, plateNumber and sign for the plate in carnumber. The reply is read into
	 * IsParking, and its isok code picks the next screen.
	 */
	private void HttpRequest()
	{
		// When offline only a toast is shown, with no dialog and no request.
		if (Util.isNetworkUnavailable(this))
		{
			Toast.makeText(Repalce_Pay_Activity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
		} else
		{
			// Shown before the request; both callbacks cancel it first.
			ShowLoadingDialog(Repalce_Pay_Activity.this, "");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			time = sdf.format(date);
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", token);
			params.addBodyParameter("time", time);
			params.addBodyParameter("plateNumber", carnumber);
			// The signed string holds the same three values as the body, with keys in alphabetical
			// order, e.g. plateNumber=京A12345&time=<time>&token=<token>.
			String signStr = "plateNumber=" + carnumber + "&time=" + time + "&token=" + token;
			sign = SignUtils.sign(signStr, private_key);
			params.addBodyParameter("sign", sign);// 签名
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "https://www.parking-service.example/elife/do/tran/queryCar.do", params, new RequestCallBack<String>()
			{
				@Override
				public void onFailure(HttpException error, String msg)
				{
					// Network or HTTP failure: close the dialog and show the network message.
					CancelLoadingDialog(Repalce_Pay_Activity.this, "");
					Toast.makeText(Repalce_Pay_Activity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					CancelLoadingDialog(Repalce_Pay_Activity.this, "");
					Gson gson = new Gson();
					// Gson maps the JSON keys isok and message onto IsParking's fields of the same
					// name; an empty body yields null.
					IsParking isParking = gson.fromJson(responseInfo.result, IsParking.class);
					System.out.println(responseInfo.result);
					if (isParking != null && "".equals(isParking) == false) // 解析成功
					{
						// Code 000 opens Jiaofei1Activity with the plate and this screen's origin
						// tag, then moves the plate to the top of the recent list and saves it.
						if ("000".equals(isParking.getIsok()))
						{
							Intent intent = new Intent();
							intent.setClass(Repalce_Pay_Activity.this, Jiaofei1Activity.class);
							Bundle bundle = new Bundle();
							bundle.putString("laiyuan", "Repalce_Pay_Activity");// 回调来源是这个界面
							bundle.putString("carPlateNumber", carnumber);// 车牌号码
							intent.putExtras(bundle);
							startActivity(intent);
							mapList = ReturnList(carnumber);
							SaveCarnumberList(mapList);
						} else if ("112".equals(isParking.getIsok()) || "113".equals(isParking.getIsok()))
						{
							Toast.makeText(Repalce_Pay_Activity.this, isParking.getMessage().toString(), Toast.LENGTH_SHORT).show();
							Data.setIsLoginAgain(true);
							SPUtils.clear(Repalce_Pay_Activity.this);
							Data.setUnlogin(true);
							JPushInterface.stopPush(Repalce_Pay_Activity.this);
							stopService(new Intent(Repalce_Pay_Activity.this, MyService.class));
							Intent intent = new Intent(Repalce_Pay_Activity.this, LoginActivity.class);
							startActivity(intent);

							mapList = ReturnList(carnumber);
							SaveCarnumberList(mapList);
						} else
						{
							// Any other code only shows the server's message; the plate is not
							// recorded.
							Toast.makeText(Repalce_Pay_Activity.this, isParking.getMessage().toString(), Toast.LENGTH_SHORT).show();
						}
					} else
					{
						// A null parse result shows the parse-failure message.
						Toast.makeText(Repalce_Pay_Activity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	// 设置键盘样式(数字)
	private void txSetBackground()
	{
		// Gives every seven-row cell the inactive border; callers then give the chosen cell the
		// black one.
		tx_num0.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num1.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num2.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num3.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num4.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num5.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num6.setBackgroundResource(R.drawable.textview_colorborder);
	}

	// 设置键盘样式（自由车牌）
	private void txSetBackground1()
	{
		// Same reset for the eight-cell row, used before a cell there is marked.
		tx_num01.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num11.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num21.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num31.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num41.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num51.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num61.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num71.setBackgroundResource(R.drawable.textview_colorborder);
	}

	/**
	 * Adapter over a fixed string array that builds one item view per plate in its constructor;
	 * tapping an item fills the seven-cell row.
	 */
	public class ListViewAdapter1 extends BaseAdapter
	{
		View[] itemViews;

		public int getCount()
		{
			// The count equals the length of the array given to the constructor.
			return itemViews.length;
		}

		public View getItem(int position)
		{
			return itemViews[position];
		}

		public long getItemId(int position)
		{
			return position;
		}

		public ListViewAdapter1(String[] carList)
		{
			// Views are built eagerly, one per entry, and never rebuilt.
			itemViews = new View[carList.length];
			for (int i = 0; i < itemViews.length; ++i)
			{
				itemViews[i] = makeItemView(carList[i]);
			}
		}

		// 绑定数据到view中
		private View makeItemView(String carNum)
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflated with no parent, so the root layout's own layout params are not applied.
			View itemView = inflater.inflate(R.layout.carnumber_list, null);
			final TextView carnumber = (TextView) itemView.findViewById(R.id.carnumber);
			System.out.println("_______carnumber__________" + carnumber);
			carnumber.setText(carNum);
			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The first seven characters of the shown text go one per cell into
					// tx_num0..6, which fires the seven-row TextWatcher chain; isNormalCarNum and
					// the visible row stay as they are.
					String string = carnumber.getText().toString().trim();
					tx_num0.setText(string.substring(0, 1));
					tx_num1.setText(string.substring(1, 2));
					tx_num2.setText(string.substring(2, 3));
					tx_num3.setText(string.substring(3, 4));
					tx_num4.setText(string.substring(4, 5));
					tx_num5.setText(string.substring(5, 6));
					tx_num6.setText(string.substring(6, 7));
				}
			});
			return itemView;
		}

		// 生成每一个条目
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// The prebuilt view is returned only when no view is offered for reuse; otherwise the
			// offered view is returned unchanged.
			if (convertView == null)
				return itemViews[position];
			return convertView;
		}
	}

	/**
	 * Shape of the query reply: isok carries the status code HttpRequest branches on (000, 112,
	 * 113 or other), and message carries the text it shows.
	 */
	public class IsParking
	{
		String isok;
		String message;

		public String getIsok()
		{
			return isok;
		}

		public void setIsok(String isok)
		{
			this.isok = isok;
		}

		public String getMessage()
		{
			return message;
		}

		public void setMessage(String message)
		{
			this.message = message;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// After a forced re-login the token is left as it is; otherwise it is re-read from
		// SPUtils.
		if (!Data.getIsLoginAgain())
		{
			token = (String) SPUtils.get(this, "token", "");
		}
	}

	public static void ShowLoadingDialog(Context context, String msg)
	{
		dialog.setCancelable(false); // 点击屏幕也不能取消对话框，即对话框只能通过 取消().
		// show() must come first, because AlertDialog installs its own content when first shown
		// and would replace the layout set below.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_dialog);
		// Fills the screen with the loading layout, centred.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(17);
		System.out.println("_______ShowLoadingDialog______________");
	}

	public static void CancelLoadingDialog(Context context, String msg)
	{
		// Acts on the same static dialog that ShowLoadingDialog showed.
		dialog.cancel();
	}

	/**
	 * 清空车牌号
	 */
	public void CancelNum()
	{
		// Clears and re-arms whichever row the flag marks as live, leaving the other row's text
		// alone.
		if (isNormalCarNum)
		{
			// Cursor goes back to position 1 with province keys, and the first cell gets the black
			// border.
			keyboard.initTempKeyboard(tx_num0, 1);
			keyboard.setVisibility(View.VISIBLE);
			keyboard.hideAbc();
			txSetBackground();
			tx_num0.setBackgroundResource(R.drawable.textview_blackborder);

			// Clearing to an empty string does not advance the cursor, because the watchers act
			// only at length 1.
			tx_num0.setText("");
			tx_num1.setText("");
			tx_num2.setText("");
			tx_num3.setText("");
			tx_num4.setText("");
			tx_num5.setText("");
			tx_num6.setText("");
		} else
		{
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
