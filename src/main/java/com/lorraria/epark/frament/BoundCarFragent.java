/*
 * Collects a car plate one character per box and binds it to the signed-in account through a
 * signed POST. Two input rows exist: a seven-box row driven by keyboard and an eight-box row
 * driven by mKeyboardNew, and isNormalCarNum, toggled by img_gouxuan, decides which row is shown,
 * cleared and checked. TextWatchers on the boxes move the active keyboard to the next box once a
 * character lands, and tapping a box moves it back there. The ensure image runs the checks for the
 * active row, then HttpRequest signs carNumber, time and token and posts them behind the shared
 * loading dialog; the reply opens the next car step, forces a new login, or shows the server
 * message.
 */
package com.lorraria.epark.frament;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lorraria.epark.CustomDialog;
import com.lorraria.epark.MyService;
import com.lorraria.epark.R;
import com.lorraria.epark.car.MyCarStepTwoActivity;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.MyWalletInfo;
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
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles every click itself through onClick, which switches on the id of the tapped view.
 */
public class BoundCarFragent extends Fragment implements View.OnClickListener{
	/**
	 * True while the seven-box row is active. img_gouxuan flips it, and CancelNum and the ensure
	 * branch in onClick both read it to pick a row.
	 */
	private boolean isNormalCarNum = true;
	/**
	 * Containers for the two keyboards; switching mode makes one VISIBLE and the other GONE.
	 */
	private RelativeLayout Rel_Keyboard;
	private RelativeLayout Rel_KeyboardNew;
	public Keyboard keyboard;
	private KeyboardNew mKeyboardNew;
	/**
	 * Mode toggle; its image is swapped between two drawables to show which row is active.
	 */
	private ImageView img_gouxuan;
	private LinearLayout mycar_layout;
	
	/**
	 * Static, so one loading dialog is shared by every instance of this fragment. Each
	 * onCreateView replaces it, and ShowLoadingDialog and CancelLoadingDialog need onCreateView to
	 * have run first so the field is set.
	 */
	private static AlertDialog dialog;
	/**
	 * token is reloaded from SPUtils on resume and on ensure; carnumber holds the last joined
	 * plate, which HttpRequest sends and the success callback stores.
	 */
	private String token,carnumber;
	/**
	 * Read once when the fragment object is built; HttpRequest passes it to SignUtils.sign as the
	 * key.
	 */
	private String private_key = Data.getPrivate_key();
	/**
	 * Both are rewritten on every HttpRequest: time is the request timestamp, sign the signature
	 * over carNumber, time and token.
	 */
	private String time, sign;
	private LinearLayout mycar_layout1;
	private ImageView img_cancle,img_ensure;
	/**
	 * tx_num0 to tx_num6 are the normal row and tx_num01 to tx_num71 the new-energy row; the
	 * watchers treat a box as filled when its text length is exactly 1.
	 */
	private TextView tx_num0,tx_num1,tx_num2,tx_num3,tx_num4,tx_num5,tx_num6,
	tx_num01,tx_num11,tx_num21,tx_num31,tx_num41,tx_num51,tx_num61,tx_num71;
	
	private boolean flag = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated with a null parent, so no layout params from the container are applied to the
		// root view.
		View v = inflater.inflate(R.layout.fragment_boundcar,null);
		// Rebinds the static loading dialog to this fragment's activity.
		dialog = new AlertDialog.Builder(getActivity()).create();
		keyboard = (Keyboard) v.findViewById(R.id.keyboard);
		
		img_gouxuan = (ImageView) v.findViewById(R.id.img_gouxuan);
		img_gouxuan.setOnClickListener(this);
		Rel_Keyboard = (RelativeLayout) v.findViewById(R.id.Rel_Keyboard);//普通模式键盘
		Rel_KeyboardNew = (RelativeLayout) v.findViewById(R.id.Rel_KeyboardNew);//新能源模式键盘
		mKeyboardNew = (KeyboardNew) v.findViewById(R.id.keyboardnew);
		mycar_layout = (LinearLayout) v.findViewById(R.id.mycar_layout);//普通键盘
		mycar_layout1 = (LinearLayout) v.findViewById(R.id.mycar_layout1);//新能源键盘
		img_cancle = (ImageView) v.findViewById(R.id.img_cancle);
		img_ensure = (ImageView) v.findViewById(R.id.img_ensure);
		tx_num01 = (TextView) v.findViewById(R.id.tx_num01);
		tx_num11 = (TextView) v.findViewById(R.id.tx_num11);
		tx_num21 = (TextView) v.findViewById(R.id.tx_num21);
		tx_num31 = (TextView) v.findViewById(R.id.tx_num31);
		tx_num41 = (TextView) v.findViewById(R.id.tx_num41);
		tx_num51 = (TextView) v.findViewById(R.id.tx_num51);
		tx_num61 = (TextView) v.findViewById(R.id.tx_num61);
		tx_num71 = (TextView) v.findViewById(R.id.tx_num71);
		// Gives all eight new-energy boxes to mKeyboardNew, then targets the first box at position
		// 1 and gives it the black border that marks the active box.
		mKeyboardNew.initAllKeyboard(tx_num01, tx_num11, tx_num21, tx_num31,tx_num41, tx_num51, tx_num61, tx_num71);
		tx_num01.setBackgroundResource(R.drawable.textview_blackborder);
		mKeyboardNew.initTempKeyboard(tx_num01, 1);
		mKeyboardNew.setVisibility(View.VISIBLE);
		// Position 1 always calls hideAbc and every later position calls hideProvince, here, in
		// onClick and in CancelNum alike.
		mKeyboardNew.hideAbc();
		// Auto-advance chain: when a box reaches exactly one character, mKeyboardNew is retargeted
		// to the next box at the next position and the borders swap, so a letter typed into
		// tx_num11 moves input to tx_num21 at position 3. Clearing a box leaves length 0 and does
		// not advance.
		tx_num01.addTextChangedListener(new TextWatcher()
		{	
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				if(tx_num01.getText().toString().length()==1)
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
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				if(tx_num11.getText().toString().length()==1)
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
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				if(tx_num21.getText().toString().length()==1)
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
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				if(tx_num31.getText().toString().length()==1)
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
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				if(tx_num41.getText().toString().length()==1)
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
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{	
				if(tx_num51.getText().toString().length()==1)
				{
					mKeyboardNew.initTempKeyboard(tx_num61, 7);
					mKeyboardNew.hideProvince();
					tx_num51.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num61.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		tx_num61.addTextChangedListener(new TextWatcher()
		{	
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				if(tx_num61.getText().toString().length()==1)
				{
					// tx_num61 hands off to tx_num71 at position 8; tx_num71 has no watcher, so
					// filling the last box leaves the keyboard on it.
					mKeyboardNew.initTempKeyboard(tx_num71, 8);
					mKeyboardNew.hideProvince();
					tx_num61.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num71.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		tx_num0 = (TextView)v.findViewById(R.id.tx_num0);
		tx_num1 = (TextView) v.findViewById(R.id.tx_num1);
		tx_num2 = (TextView) v.findViewById(R.id.tx_num2);
		tx_num3 = (TextView) v.findViewById(R.id.tx_num3);
		tx_num4 = (TextView) v.findViewById(R.id.tx_num4);
		tx_num5 = (TextView) v.findViewById(R.id.tx_num5);
		tx_num6 = (TextView) v.findViewById(R.id.tx_num6);
		// Same setup for the seven normal boxes on keyboard, starting at tx_num0 at position 1.
		keyboard.initAllKeyboard(tx_num0, tx_num1, tx_num2, tx_num3, tx_num4, tx_num5, tx_num6);
		tx_num0.setBackgroundResource(R.drawable.textview_blackborder);
		keyboard.initTempKeyboard(tx_num0, 1);
		keyboard.setVisibility(View.VISIBLE);
		keyboard.hideAbc();
		// Same auto-advance chain for the normal row, over positions 1 to 7.
		tx_num0.addTextChangedListener(new TextWatcher()
		{	
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				if(tx_num0.getText().toString().length()==1)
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
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				if(tx_num1.getText().toString().length()==1)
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
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				if(tx_num2.getText().toString().length()==1)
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
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				if(tx_num3.getText().toString().length()==1)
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
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				if(tx_num4.getText().toString().length()==1)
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
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{	
				if(tx_num5.getText().toString().length()==1)
				{
					// tx_num5 hands off to tx_num6 at position 7; tx_num6 has no watcher, so the
					// chain ends there.
					keyboard.initTempKeyboard(tx_num6, 7);
					keyboard.hideProvince();
					tx_num5.setBackgroundResource(R.drawable.textview_colorborder);
					tx_num6.setBackgroundResource(R.drawable.textview_blackborder);
				}
			}
		});
		initOnClickListener();
		return v;
	}
	/**
	 * Registers this fragment for clicks on all fifteen boxes, both row layouts and the cancel and
	 * ensure images; img_gouxuan was registered in onCreateView.
	 */
	public void initOnClickListener(){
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
	 * INVISIBLE keeps the row's space in the layout, unlike the GONE used when switching mode.
	 */
	public void hide(){
		mycar_layout.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// A tap on the row container outside its boxes hides that row's keyboard; tapping any box
		// in the row shows it again.
		case R.id.mycar_layout://普通模式键盘
			keyboard.setVisibility(View.GONE);
			break;
		case R.id.mycar_layout1://新能源模式键盘
			mKeyboardNew.setVisibility(View.GONE);
			break;
		case R.id.img_gouxuan://切换普通车牌和新能源车牌
			// To new-energy mode: the eight-box row and its keyboard become visible and the normal
			// ones GONE. isNormalCarNum is set before CancelNum, so CancelNum clears the eight-box
			// row that has just become active.
			if (isNormalCarNum) {
				img_gouxuan.setImageResource(R.drawable.button_box_yigouxuan);
				isNormalCarNum = false;
				mycar_layout1.setVisibility(View.VISIBLE);
				mycar_layout.setVisibility(View.GONE);
				
				mKeyboardNew.setVisibility(View.VISIBLE);
				Rel_Keyboard.setVisibility(View.GONE);
				Rel_KeyboardNew.setVisibility(View.VISIBLE);
				keyboard.setVisibility(View.GONE);
				CancelNum();
			} else {
				// Back to normal mode, mirrored; the eight-box row is only hidden and keeps its
				// text, while CancelNum clears the seven-box row.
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
		// Each box tap retargets mKeyboardNew to that box at its 1-based position, resets every
		// border with txSetBackground1 and then marks only the tapped box black; position 1 calls
		// hideAbc, the others hideProvince.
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
		// Same pattern for the normal row, with keyboard and txSetBackground.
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
		case R.id.img_cancle://清空键盘按钮
			CancelNum();
			break;
		case R.id.img_ensure://校验车牌并提交绑定
			if (isNormalCarNum)
			{
				String s = tx_num0.getText().toString();
				// Because matches() must cover the whole text, the first box has to be exactly one
				// character in the range U+4E00 to U+9FA5; an empty box or a Latin letter falls to
				// the province message.
				Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");
				Matcher mat = pat.matcher(s);
				if (mat.matches())
				{
					// Reloads the token just before sending, with an empty string as the default
					// when none is stored.
					token = (String) SPUtils.get(getActivity(), "token", "");
					boolean shuzi = Util.isShuZi(tx_num1.getText().toString());
					System.out.println("_________dierwei____________"+shuzi);
					// The second character must be rejected by Util.isShuZi and accepted by
					// Util.isABC, otherwise the second-position message is shown.
					if (!Util.isShuZi(tx_num1.getText().toString()) && Util.isABC(tx_num1.getText().toString())) {
						carnumber = tx_num0.getText().toString() + tx_num1.getText().toString()
								+ tx_num2.getText().toString()
								+ tx_num3.getText().toString()
								+ tx_num4.getText().toString()
								+ tx_num5.getText().toString()
								+ tx_num6.getText().toString();
						if (Util.isHaveIAndO(carnumber)) {
							Toast.makeText(getActivity(), "车牌格式不正确", Toast.LENGTH_SHORT).show();
						} else {
							// Empty test on each of the seven boxes; the ignore-case comparison
							// with an empty string is just a length-zero check.
							if (tx_num0.getText().toString().equalsIgnoreCase("") || tx_num1.getText().toString().equalsIgnoreCase("") || tx_num2.getText().toString().equalsIgnoreCase("")
									|| tx_num3.getText().toString().equalsIgnoreCase("") || tx_num4.getText().toString().equalsIgnoreCase("") || tx_num5.getText().toString().equalsIgnoreCase("")
									|| tx_num6.getText().toString().equalsIgnoreCase("")
									){
								Toast.makeText(getActivity(), "请输入正确车牌",
										Toast.LENGTH_SHORT).show();
							} else {
								// The first box is left out because it already passed the
								// ideograph check.
								if (Util.isWord(tx_num1.getText().toString())
										|| Util.isWord(tx_num2.getText().toString())
										|| Util.isWord(tx_num3.getText().toString())
										|| Util.isWord(tx_num4.getText().toString())
										|| Util.isWord(tx_num5.getText().toString())
										|| Util.isWord(tx_num6.getText().toString())){
									Toast.makeText(getActivity(), "车牌格式不正确",
											Toast.LENGTH_SHORT).show();
								} else {
									HttpRequest();
								}
							}
						}
						
					} else {
						Toast.makeText(getActivity(), "车牌第二位必须为字母",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "请填写正确的省份",
							Toast.LENGTH_SHORT).show();
				}
			}else{
				// New-energy branch: the same checks over eight boxes, plus a final whole-plate
				// test before sending.
				String s = tx_num01.getText().toString();
				Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");
				Matcher mat = pat.matcher(s);
				if (mat.matches())
				{
					token = (String) SPUtils.get(getActivity(), "token", "");
					boolean shuzi = Util.isShuZi(tx_num11.getText().toString());
					if (!Util.isShuZi(tx_num11.getText().toString()) && Util.isABC(tx_num11.getText().toString())) {
						carnumber = tx_num01.getText().toString() + tx_num11.getText().toString()
								+ tx_num21.getText().toString()
								+ tx_num31.getText().toString()
								+ tx_num41.getText().toString()
								+ tx_num51.getText().toString()
								+ tx_num61.getText().toString()
								+ tx_num71.getText().toString();
						if (Util.isHaveIAndO(carnumber)) {
							Toast.makeText(getActivity(), "车牌格式不正确", Toast.LENGTH_SHORT).show();
						} else {
							if (tx_num01.getText().toString().equalsIgnoreCase("") || tx_num11.getText().toString().equalsIgnoreCase("") || tx_num21.getText().toString().equalsIgnoreCase("")
									|| tx_num31.getText().toString().equalsIgnoreCase("") || tx_num41.getText().toString().equalsIgnoreCase("") || tx_num51.getText().toString().equalsIgnoreCase("")
									|| tx_num61.getText().toString().equalsIgnoreCase("")|| tx_num71.getText().toString().equalsIgnoreCase("")
									){
								Toast.makeText(getActivity(), "请输入正确车牌",
										Toast.LENGTH_SHORT).show();
							} else {
								if (Util.isWord(tx_num11.getText().toString())
										|| Util.isWord(tx_num21.getText().toString())
										|| Util.isWord(tx_num31.getText().toString())
										|| Util.isWord(tx_num41.getText().toString())
										|| Util.isWord(tx_num51.getText().toString())
										|| Util.isWord(tx_num61.getText().toString())
										|| Util.isWord(tx_num71.getText().toString())){
									
									Toast.makeText(getActivity(), "车牌格式不正确",
											Toast.LENGTH_SHORT).show();
								}  else {
									// Only this row gets Util.isTrueCarNum on the joined
									// eight-character plate.
									if (Util.isTrueCarNum(carnumber)) {
										HttpRequest();
									} else {
										Toast.makeText(getActivity(), "车牌格式不正确",
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
						
					} else {
						Toast.makeText(getActivity(), "车牌第二位必须为字母",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "请填写正确的省份",
							Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the plate to the add-plate endpoint. With no network it only shows a toast; otherwise
	 * the loading dialog stays up until one of the callbacks cancels it.
	 */
	private void HttpRequest() {
		if (Util.isNetworkUnavailable(getActivity())) {
			Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
					Toast.LENGTH_SHORT).show();
		} else {
			ShowLoadingDialog(getActivity(), "");
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Local time as yyyy-MM-dd HH:mm:ss; the one string is both sent and signed, so the
			// two always carry the same value.
			time = dateFormat.format(new Date());
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", token);
			params.addBodyParameter("carNumber", carnumber);
			params.addBodyParameter("time", time);
			// The signed text lists the three fields as name=value pairs joined by & in
			// alphabetical order of names: plate P, time T and token K give
			// carNumber=P&time=T&token=K. Reordering or renaming a field changes the signature.
			sign = SignUtils
					.sign("carNumber=" + carnumber +"&time=" + time + "&token=" + token,
							private_key);
			params.addBodyParameter("sign", sign);
			System.out.println("_______添加车辆______________"
					+ "carnumber=" + carnumber +
					"time=" + time);
			HttpUtils utils = new HttpUtils();
			utils.send(HttpRequest.HttpMethod.POST, "https://www.parking-service.example/elife/do/custom/addPlate.do",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// The reply can arrive after the fragment has left its activity, when
							// getActivity() is null; the callback then returns without touching
							// the dialog or any view.
							if (getActivity() == null) {
								return;
							}
							CancelLoadingDialog(getActivity(), "");
							Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (getActivity() == null) {
								return;
							}
							CancelLoadingDialog(getActivity(), "");
							Gson gson = new Gson();
							// The body is parsed into MyWalletInfo, and its isok code picks the
							// branch: 000 is success, 112 or 113 ends the session, any other code
							// shows the server message.
							MyWalletInfo info = gson.fromJson(responseInfo.result,
									MyWalletInfo.class);
							if (info != null && !"".equals(info)) {
								if ("000".equals(info.getIsok())) {
									// On success the hosting activity is finished, the plate is
									// stored in Data and under showcarnumber in SPUtils, car
									// status is set to 2, and MyCarStepTwoActivity is started.
									getActivity().finish();
									Data.setShowCarNumber(carnumber);
									Data.setCarStatus(2);
									SPUtils.put(getActivity(),"showcarnumber",carnumber);
									Intent intent = new Intent(getActivity(),MyCarStepTwoActivity.class);
									startActivity(intent);
								} else if ("112".equals(info.getIsok())
										|| "113".equals(info.getIsok())) {
									Toast.makeText(getActivity(),
											info.getMessage().toString(),
											Toast.LENGTH_SHORT).show();
									// For 112 and 113 the login-again and unlogin flags are set,
									// all SPUtils values are cleared, push and MyService are
									// stopped, and the login screen opens; with the flag set,
									// onResume no longer reloads the token.
									Data.setIsLoginAgain(true);
									SPUtils.clear(getActivity());
									Data.setUnlogin(true);
									JPushInterface.stopPush(getActivity());
									getActivity().stopService(
											new Intent(getActivity(),
													MyService.class));
									Intent intent = new Intent(getActivity(),
											LoginActivity.class);
									startActivity(intent);
								} else {
									// A message saying the plate is already bound to another user
									// gets a dialog with a call option instead of a toast.
									if (info.getMessage().toString()
											.contains("已经被其他用户绑定")) {
										ShowDialog(info.getMessage()
												.toString());
									} else {
										Toast.makeText(
												getActivity(),
												info.getMessage().toString(),
												Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								Toast.makeText(getActivity(), "网络不给力,请检查您的网络设置",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}
	
	private void ShowDialog(String message) {
		// Dialog titled with the server message and showing a fixed number; the positive button
		// starts ACTION_CALL to that number, and both buttons dismiss the dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage("13800000000");
		builder.setTitle(message);
		builder.setPositiveButton("拨打",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						Uri data = Uri.parse("tel:" + "13800000000");
						intent.setData(data);
						startActivity(intent);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 重置普通车牌输入框的背景
	 */
	private void txSetBackground()
	{
		// Callers mark the chosen box black only after this reset, so the two calls must stay in
		// that order.
		tx_num0.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num1.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num2.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num3.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num4.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num5.setBackgroundResource(R.drawable.textview_colorborder);
		tx_num6.setBackgroundResource(R.drawable.textview_colorborder);
	}
	/**
	 * 重置新能源车牌输入框的背景
	 */
	private void txSetBackground1()
	{
		// Same reset for all eight new-energy boxes, again followed by the caller marking one box
		// black.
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
	public void onResume() {
		super.onResume();
		// The token is reloaded on every resume unless a 112 or 113 reply has set the login-again
		// flag.
		if (!Data.getIsLoginAgain()) {
			token = (String) SPUtils.get(getActivity(), "token", "");
		}
	};
	
	/**
	 * Shows the shared static dialog non-cancelable and full-screen with activity_dialog as its
	 * content. setContentView comes after show(), because show() is when the AlertDialog builds
	 * its own content, which would otherwise replace this layout.
	 */
	public static void ShowLoadingDialog(Context context, String msg) {
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_dialog);
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(Gravity.CENTER);
		System.out.println("_______ShowLoadingDialog______________");
	}

	public static void CancelLoadingDialog(Context context, String msg) {
		// Cancels whichever dialog the static field holds, which is the one made by the latest
		// onCreateView.
		dialog.cancel();
	}
	
	public void CancelNum() 
	{
		// Clears only the active row. The keyboard is pointed back at the first box before the
		// texts are emptied, and each empty string leaves its watcher at length 0, so clearing
		// never triggers an advance and input restarts at position 1.
		if (isNormalCarNum)
		{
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
		}
		else
		{
			// Same reset for the eight-box row on mKeyboardNew, starting again at tx_num01.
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
