/*
 * Edits the user's licence plate, one character per box, and submits it to a remote service. Two
 * entry modes exist: a seven-box layout driven by mkeyboard and an eight-box layout driven by
 * mKeyboardNew, switched by tapping img_gouxuan and tracked by isNormalCarNum. Text watchers move
 * input along the boxes as each one is filled. Tapping img_ensure runs a chain of checks, joins
 * the boxes into carnumber, and calls HttpRequest. HttpRequest signs and posts the plate, then on
 * success records it and opens MyCarStepTwoActivity; on codes 112 or 113 it clears stored data and
 * sends the user to LoginActivity.
 */
package com.lorraria.epark.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
 * Handles every tap in the screen through onClick, except the back row, which has its own
 * listener.
 */
public class EditCarActivity extends Activity implements View.OnClickListener {

    private FragmentManager fm;
    private FragmentTransaction ft;

    private LinearLayout lin_back;
    private LinearLayout lin_update;
    private LinearLayout mycar_layout, mycar_layout1;

    private RelativeLayout Rel_Keyboard;
    private RelativeLayout Rel_KeyboardNew;

    private TextView tx_num1;
    private TextView tx_num2;
    private TextView tx_num3;
    private TextView tx_num4;
    private TextView tx_num5;
    private TextView tx_num6;
    private TextView tx_num0;

    private TextView tx_num01;
    private TextView tx_num11;
    private TextView tx_num21;
    private TextView tx_num31;
    private TextView tx_num41;
    private TextView tx_num51;
    private TextView tx_num61;
    private TextView tx_num71;

    /**
     * Plate string made by joining the boxes in onClick; HttpRequest reads it for the post and the
     * signed string, and the success handler stores it. It is only set after the first and second
     * boxes pass their checks.
     */
    private String carnumber;
    private String time;
    private String sign;
    /**
     * Session token read from SPUtils under "token", with "" as the default; onResume refreshes it
     * unless a re-login is pending, and onClick reads it again before validating.
     */
    private String token;

    private ImageView img_gouxuan;
    private ImageView img_cancle;
    private ImageView img_ensure;

    private Fragment showcarFragment;

    /**
     * True selects the seven-box layout (mycar_layout, mkeyboard, tx_num0..tx_num6), and false
     * selects the eight-box layout (mycar_layout1, mKeyboardNew, tx_num01..tx_num71). onClick,
     * CancelNum and the submit checks all branch on it.
     */
    private boolean isNormalCarNum = true;

    private KeyboardNew mKeyboardNew;
    private Keyboard mkeyboard;

    /**
     * Read once from Data when the activity is constructed, and passed to SignUtils.sign in
     * HttpRequest.
     */
    private String private_key = com.lorraria.epark.data.Data.getPrivate_key();
    /**
     * Static loading dialog shared by ShowLoadingDialog and CancelLoadingDialog; it is replaced
     * each time onCreate runs, so those static methods are only usable after an instance has been
     * created.
     */
    private static AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_editcar);
        img_gouxuan = (ImageView) findViewById(R.id.img_gouxuan);
        img_gouxuan.setOnClickListener(this);

        Rel_Keyboard = (RelativeLayout) findViewById(R.id.Rel_Keyboard);
        Rel_KeyboardNew = (RelativeLayout) findViewById(R.id.Rel_KeyboardNew);

        mkeyboard = (Keyboard) findViewById(R.id.keyboard);
        mKeyboardNew = (KeyboardNew) findViewById(R.id.keyboardnew);


        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditCarActivity.this.finish();
            }
        });

        mycar_layout = (LinearLayout) findViewById(R.id.mycar_layout);
        mycar_layout1 = (LinearLayout) findViewById(R.id.mycar_layout1);
        lin_update = (LinearLayout) findViewById(R.id.lin_update);
        img_cancle = (ImageView) findViewById(R.id.img_cancle);
        img_ensure = (ImageView) findViewById(R.id.img_ensure);
        // Created here, before any request, because ShowLoadingDialog and CancelLoadingDialog both
        // dereference the static field directly.
        dialog = new AlertDialog.Builder(this).create();

        tx_num01 = (TextView) findViewById(R.id.tx_num01);
        tx_num11 = (TextView) findViewById(R.id.tx_num11);
        tx_num21 = (TextView) findViewById(R.id.tx_num21);
        tx_num31 = (TextView) findViewById(R.id.tx_num31);
        tx_num41 = (TextView) findViewById(R.id.tx_num41);
        tx_num51 = (TextView) findViewById(R.id.tx_num51);
        tx_num61 = (TextView) findViewById(R.id.tx_num61);
        tx_num71 = (TextView) findViewById(R.id.tx_num71);

        // Hands all eight boxes of the long layout to mKeyboardNew, in plate order.
        mKeyboardNew.initAllKeyboard(tx_num01, tx_num11, tx_num21, tx_num31, tx_num41, tx_num51, tx_num61, tx_num71);

        // The first box starts with the black border marking it as active; filled boxes are
        // switched to the colour border by the watchers below.
        tx_num01.setBackgroundResource(R.drawable.textview_blackborder);
        // Targets the first box at position 1 and calls hideAbc, matching what tapping tx_num01
        // does in onClick.
        mKeyboardNew.initTempKeyboard(tx_num01, 1);
        mKeyboardNew.setVisibility(View.VISIBLE);
        mKeyboardNew.hideAbc();

        // Each watcher from here on advances to the next box once its own box holds exactly one
        // character. For example, filling tx_num01 targets tx_num11 at position 2, calls
        // hideProvince, and swaps the two borders. tx_num71 is the last box and has no watcher, so
        // input stops there.
        tx_num01.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check is length == 1, so the clearing done by CancelNum, which sets "", does
                // not advance focus.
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tx_num61.getText().toString().length() == 1) {
                    mKeyboardNew.initTempKeyboard(tx_num71, 8);
                    mKeyboardNew.hideProvince();
                    tx_num61.setBackgroundResource(R.drawable.textview_colorborder);
                    tx_num71.setBackgroundResource(R.drawable.textview_blackborder);
                }
            }
        });
        //******************************************************以下是小键盘*************************************************************************************//

        tx_num0 = (TextView) findViewById(R.id.tx_num0);
        // Boxes for the seven-character layout, wired to mkeyboard in the same way as the
        // eight-box set above.
        tx_num1 = (TextView) findViewById(R.id.tx_num1);
        tx_num2 = (TextView) findViewById(R.id.tx_num2);
        tx_num3 = (TextView) findViewById(R.id.tx_num3);
        tx_num4 = (TextView) findViewById(R.id.tx_num4);
        tx_num5 = (TextView) findViewById(R.id.tx_num5);
        tx_num6 = (TextView) findViewById(R.id.tx_num6);
        // Same setup as the eight-box keyboard, with seven boxes and positions 1 to 7.
        mkeyboard.initAllKeyboard(tx_num0, tx_num1, tx_num2, tx_num3, tx_num4, tx_num5, tx_num6);

        tx_num0.setBackgroundResource(R.drawable.textview_blackborder);
        // The first box again starts at position 1 with hideAbc, so the keyboard opens on the
        // first box.
        mkeyboard.initTempKeyboard(tx_num0, 1);
        mkeyboard.setVisibility(View.VISIBLE);
        mkeyboard.hideAbc();

        // This chain mirrors the eight-box one: each box that reaches one character hands the
        // keyboard to the next position. tx_num6 has no watcher, so it ends the chain.
        tx_num0.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A length of exactly 1 is required, so a reset to "" leaves the keyboard where
                // CancelNum placed it.
                if (tx_num0.getText().toString().length() == 1) {
                    mkeyboard.initTempKeyboard(tx_num1, 2);
                    mkeyboard.hideProvince();
                    tx_num0.setBackgroundResource(R.drawable.textview_colorborder);
                    tx_num1.setBackgroundResource(R.drawable.textview_blackborder);
                }
            }
        });
        tx_num1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tx_num1.getText().toString().length() == 1) {
                    mkeyboard.initTempKeyboard(tx_num2, 3);
                    mkeyboard.hideProvince();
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tx_num2.getText().toString().length() == 1) {
                    mkeyboard.initTempKeyboard(tx_num3, 4);
                    mkeyboard.hideProvince();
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tx_num3.getText().toString().length() == 1) {
                    mkeyboard.initTempKeyboard(tx_num4, 5);
                    mkeyboard.hideProvince();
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tx_num4.getText().toString().length() == 1) {
                    mkeyboard.initTempKeyboard(tx_num5, 6);
                    mkeyboard.hideProvince();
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tx_num5.getText().toString().length() == 1) {
                    mkeyboard.initTempKeyboard(tx_num6, 7);
                    mkeyboard.hideProvince();
                    tx_num5.setBackgroundResource(R.drawable.textview_colorborder);
                    tx_num6.setBackgroundResource(R.drawable.textview_blackborder);
                }
            }
        });

        // Runs last, because it dereferences every view field assigned above.
        initOnClickListener();
    }

    /**
     * Routes taps on all fifteen input boxes, the cancel and confirm images and both plate rows to
     * onClick. img_gouxuan is registered separately in onCreate.
     */
    public void initOnClickListener() {
        tx_num0.setOnClickListener(this);
        tx_num1.setOnClickListener(this);
        tx_num2.setOnClickListener(this);
        tx_num3.setOnClickListener(this);
        tx_num4.setOnClickListener(this);
        tx_num5.setOnClickListener(this);
        tx_num6.setOnClickListener(this);

        tx_num01.setOnClickListener(this);
        tx_num11.setOnClickListener(this);
        tx_num21.setOnClickListener(this);
        tx_num31.setOnClickListener(this);
        tx_num41.setOnClickListener(this);
        tx_num51.setOnClickListener(this);
        tx_num61.setOnClickListener(this);
        tx_num71.setOnClickListener(this);

        img_cancle.setOnClickListener(this);
        img_ensure.setOnClickListener(this);
        mycar_layout.setOnClickListener(this);
        mycar_layout1.setOnClickListener(this);
    }


    /**
     * Dispatches on the tapped view's id. Cases cover the mode toggle, hiding a keyboard,
     * clearing, submit validation, and moving the active box.
     */
    public void onClick(View v) {
        // Holds the first box's text for the first-character pattern test in the confirm branch.
        String txnum = "";
        switch (v.getId()) {
            // Swaps the visible layout, keyboard and keyboard container to the other mode, and
            // changes the tick image.
            case R.id.img_gouxuan:
                if (isNormalCarNum) {
                    img_gouxuan.setImageResource(R.drawable.button_box_yigouxuan);
                    // The flag is flipped before CancelNum runs, so CancelNum clears and resets
                    // the set of boxes that has just become visible.
                    isNormalCarNum = false;
                    mycar_layout1.setVisibility(View.VISIBLE);
                    mycar_layout.setVisibility(View.GONE);

                    /*Keyboard*/
                    mKeyboardNew.setVisibility(View.VISIBLE);
                    Rel_Keyboard.setVisibility(View.GONE);
                    Rel_KeyboardNew.setVisibility(View.VISIBLE);
                    mkeyboard.setVisibility(View.GONE);
                    CancelNum();
                } else {
                    img_gouxuan.setImageResource(R.drawable.button_box_weigouxuan);
                    isNormalCarNum = true;
                    mycar_layout.setVisibility(View.VISIBLE);
                    mycar_layout1.setVisibility(View.GONE);

                    /*Keyboard*/
                    mkeyboard.setVisibility(View.VISIBLE);
                    mKeyboardNew.setVisibility(View.GONE);
                    Rel_Keyboard.setVisibility(View.VISIBLE);
                    Rel_KeyboardNew.setVisibility(View.GONE);
                    CancelNum();
                }
                break;
            // Tapping the plate row itself hides the seven-box keyboard; tapping a box brings it
            // back through the tx_num cases below.
            case R.id.mycar_layout:
                mkeyboard.setVisibility(View.GONE);
                break;
            // The same as the row case above, for the eight-box layout.
            case R.id.mycar_layout1:
                mKeyboardNew.setVisibility(View.GONE);
                break;
            // Clears whichever set of boxes matches the current mode and puts input back on the
            // first box.
            case R.id.img_cancle:
                CancelNum();
                break;
            // The checks run in this order, and each failure shows a toast and stops: the first
            // box must be one character from the CJK range, the second box must pass the
            // Util.isShuZi and Util.isABC test, Util.isHaveIAndO must be false, no box may be
            // empty, and no box after the first may pass Util.isWord. Only after all of these does
            // HttpRequest run.
            case R.id.img_ensure:
                if (isNormalCarNum) {
                    txnum = tx_num0.getText().toString();
                    Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
                    Matcher matcher = pattern.matcher(txnum);
                    if (matcher.matches()) {
                        // Re-read here so the request uses the token currently in storage, not
                        // only the one loaded in onResume.
                        token = (String) SPUtils.get(EditCarActivity.this, "token", "");
                        // Util.isShuZi must be false and Util.isABC must be true for the second
                        // box; otherwise the second-character toast appears.
                        if (!Util.isShuZi(tx_num1.getText().toString()) && Util.isABC(tx_num1.getText().toString())) {
                            // Joined before the empty-box check, so an incomplete plate goes to
                            // Util.isHaveIAndO as a shorter string. With all boxes full this is 7
                            // characters: one from the first box, then one from each of the six
                            // others.
                            carnumber = tx_num0.getText().toString()
                                    + tx_num1.getText().toString()
                                    + tx_num2.getText().toString()
                                    + tx_num3.getText().toString()
                                    + tx_num4.getText().toString()
                                    + tx_num5.getText().toString()
                                    + tx_num6.getText().toString();
                            if (Util.isHaveIAndO(carnumber)) {
                                Toast.makeText(this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
                            } else {
                                // equalsIgnoreCase("") is true only for an empty string, so this
                                // detects any box left blank.
                                if (tx_num0.getText().toString().equalsIgnoreCase("")
                                        || tx_num1.getText().toString().equalsIgnoreCase("")
                                        || tx_num2.getText().toString().equalsIgnoreCase("")
                                        || tx_num3.getText().toString().equalsIgnoreCase("")
                                        || tx_num4.getText().toString().equalsIgnoreCase("")
                                        || tx_num5.getText().toString().equalsIgnoreCase("")
                                        || tx_num6.getText().toString().equalsIgnoreCase("")) {
                                    Toast.makeText(this, "请填写完整的车牌号", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Applies Util.isWord to boxes two through seven; any match
                                    // rejects the plate. The first box is excluded because it was
                                    // already tested against the CJK pattern.
                                    if (Util.isWord(tx_num1.getText().toString())
                                            || Util.isWord(tx_num2.getText().toString())
                                            || Util.isWord(tx_num3.getText().toString())
                                            || Util.isWord(tx_num4.getText().toString())
                                            || Util.isWord(tx_num5.getText().toString())
                                            || Util.isWord(tx_num6.getText().toString())) {
                                        Toast.makeText(this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
                                    } else {
                                        HttpRequest();
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(this, "车牌第二位必须为字母", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "请填写正确的省份", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The eight-box branch repeats the same checks over tx_num01..tx_num71, giving
                    // an 8-character carnumber, and adds one final Util.isTrueCarNum test.
                    txnum = tx_num01.getText().toString();
                    Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
                    Matcher matcher = pattern.matcher(txnum);
                    // As in the seven-box branch, the first box must hold exactly one character
                    // from the CJK range.
                    if (matcher.matches()) {
                        token = (String) SPUtils.get(EditCarActivity.this, "token", "");
                        if (!Util.isShuZi(tx_num11.getText().toString()) && Util.isABC(tx_num11.getText().toString())) {
                            carnumber = tx_num01.getText().toString()
                                    + tx_num11.getText().toString()
                                    + tx_num21.getText().toString()
                                    + tx_num31.getText().toString()
                                    + tx_num41.getText().toString()
                                    + tx_num51.getText().toString()
                                    + tx_num61.getText().toString()
                                    + tx_num71.getText().toString();
                            // Runs on the joined string before completeness is checked, the same
                            // order as the seven-box branch.
                            if (Util.isHaveIAndO(carnumber)) {
                                Toast.makeText(this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
                            } else {
                                if (tx_num01.getText().toString().equalsIgnoreCase("")
                                        || tx_num11.getText().toString().equalsIgnoreCase("")
                                        || tx_num21.getText().toString().equalsIgnoreCase("")
                                        || tx_num31.getText().toString().equalsIgnoreCase("")
                                        || tx_num41.getText().toString().equalsIgnoreCase("")
                                        || tx_num51.getText().toString().equalsIgnoreCase("")
                                        || tx_num61.getText().toString().equalsIgnoreCase("")
                                        || tx_num71.getText().toString().equalsIgnoreCase("")) {
                                    Toast.makeText(this, "请填写完整的车牌号", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Tests boxes two through eight with Util.isWord. A match
                                    // gives the same format toast as the other format checks.
                                    if (Util.isWord(tx_num11.getText().toString())
                                            || Util.isWord(tx_num21.getText().toString())
                                            || Util.isWord(tx_num31.getText().toString())
                                            || Util.isWord(tx_num41.getText().toString())
                                            || Util.isWord(tx_num51.getText().toString())
                                            || Util.isWord(tx_num61.getText().toString())
                                            || Util.isWord(tx_num71.getText().toString())) {
                                        Toast.makeText(this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Applies only in this mode; the seven-box branch submits
                                        // without this test.
                                        if (!Util.isTrueCarNum(carnumber)) {
                                            Toast.makeText(this, "车牌格式不正确", Toast.LENGTH_SHORT).show();
                                        } else {
                                            HttpRequest();
                                        }
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(this, "车牌第二位必须为字母", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "请填写正确的省份", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Tapping a box makes it the keyboard target at its 1-based position, shows the
            // keyboard, resets every border in the set with txSetBackground, and marks the tapped
            // box black. The order matters: the reset must come before the highlight, or the
            // highlight would be overwritten.
            case R.id.tx_num0:
                mkeyboard.initTempKeyboard(tx_num0, 1);
                mkeyboard.setVisibility(View.VISIBLE);
                // Only the first box calls hideAbc; boxes 2 to 7 call hideProvince, the same split
                // the watchers use.
                mkeyboard.hideAbc();
                txSetBackground();
                tx_num0.setBackgroundResource(R.drawable.textview_blackborder);
                break;
            // Position 2 uses hideProvince, as every later position does.
            case R.id.tx_num1:
                mkeyboard.initTempKeyboard(tx_num1, 2);
                mkeyboard.setVisibility(View.VISIBLE);
                mkeyboard.hideProvince();
                txSetBackground();
                tx_num1.setBackgroundResource(R.drawable.textview_blackborder);
                break;
            case R.id.tx_num2:
                mkeyboard.initTempKeyboard(tx_num2, 3);
                mkeyboard.setVisibility(View.VISIBLE);
                mkeyboard.hideProvince();
                txSetBackground();
                tx_num2.setBackgroundResource(R.drawable.textview_blackborder);
                break;
            case R.id.tx_num3:
                mkeyboard.initTempKeyboard(tx_num3, 4);
                mkeyboard.setVisibility(View.VISIBLE);
                mkeyboard.hideProvince();
                txSetBackground();
                tx_num3.setBackgroundResource(R.drawable.textview_blackborder);
                break;
            case R.id.tx_num4:
                mkeyboard.initTempKeyboard(tx_num4, 5);
                mkeyboard.setVisibility(View.VISIBLE);
                mkeyboard.hideProvince();
                txSetBackground();
                tx_num4.setBackgroundResource(R.drawable.textview_blackborder);
                break;
            case R.id.tx_num5:
                mkeyboard.initTempKeyboard(tx_num5, 6);
                mkeyboard.setVisibility(View.VISIBLE);
                mkeyboard.hideProvince();
                txSetBackground();
                tx_num5.setBackgroundResource(R.drawable.textview_blackborder);
                break;
            case R.id.tx_num6:
                mkeyboard.initTempKeyboard(tx_num6, 7);
                mkeyboard.setVisibility(View.VISIBLE);
                mkeyboard.hideProvince();
                txSetBackground();
                tx_num6.setBackgroundResource(R.drawable.textview_blackborder);
                break;
            // The same pattern for the eight-box set, using mKeyboardNew, txSetBackground1 and
            // positions 1 to 8.
            case R.id.tx_num01:
                mKeyboardNew.initTempKeyboard(tx_num01, 1);
                mKeyboardNew.setVisibility(View.VISIBLE);
                // Like tx_num0, the first box of the eight-box set calls hideAbc, while the other
                // seven call hideProvince.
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
            // The last box is position 8; it has no watcher, so typing here does not move focus
            // on.
            case R.id.tx_num71:
                mKeyboardNew.initTempKeyboard(tx_num71, 8);
                mKeyboardNew.setVisibility(View.VISIBLE);
                mKeyboardNew.hideProvince();
                txSetBackground1();
                tx_num71.setBackgroundResource(R.drawable.textview_blackborder);
                break;
            default:
                break;
        }
    }

    /**
     * 车牌信息提交到服务器
     */
    private void HttpRequest()//修改车牌
    {
        // Returns early with a toast when no network is available, before the loading dialog is
        // shown, so there is no dialog to cancel on this path.
        if (Util.isNetworkUnavailable(this)) {
            Toast.makeText(this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown before the request and cancelled in both callbacks. setCancelable(false) keeps it
        // on screen until a response arrives.
        ShowLoadingDialog(this, "");//显示loading
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        // The timestamp is a 19-character "yyyy-MM-dd HH:mm:ss" string in the device's default
        // zone. The same value is both posted and signed.
        time = format.format(date);
        String url = "https://www.parking-service.example/elife/do/custom/modifyPlate.do";

        // Three body fields are posted: token, carNumber and time. A fourth field, sign, is added
        // below.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("carNumber", carnumber);
        params.addBodyParameter("time", time);
        // The signed text joins the same three values as key=value pairs, separated by &, in the
        // order carNumber, time, token. Changing a posted field without changing it here makes
        // sign describe different data from what is sent.
        String content = "carNumber=" + carnumber + "&time=" + time + "&token=" + token;
        // Uses private_key, which was read from Data when the activity was constructed.
        sign = SignUtils.sign(content, private_key);
        params.addBodyParameter("sign", sign);

        HttpUtils utils = new HttpUtils();

        // Sends a POST and handles the result in the callback below. Nothing here blocks or
        // retries.
        utils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The loading dialog is cancelled first, so the toast appears with the
                        // screen usable again.
                        CancelLoadingDialog(EditCarActivity.this, "");
                        Toast.makeText(EditCarActivity.this, "网络不给力,请检查您的网络设置", Toast.LENGTH_SHORT).show();


                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Cancelled before parsing, so the dialog closes whatever the response
                        // holds.
                        CancelLoadingDialog(EditCarActivity.this, "");//取消loading
                        Gson gson = new Gson();
                        // The whole body is parsed into MyWalletInfo, and only its isok and
                        // message fields are read. Gson returns null for an empty body, which
                        // leads to the parse-failure toast.
                        MyWalletInfo mwi = gson.fromJson(responseInfo.result,
                                MyWalletInfo.class);
                        if (mwi != null && !"".equals(mwi)) {
                            // "000" in isok marks success; any other value falls through to the
                            // branches below.
                            if ("000".equals(mwi.getIsok()))//////////成功
                            {

                                // On success the keyboard is hidden and the activity finishes.
                                // Then the plate is stored in both Data and SPUtils under
                                // "showcarnumber", the car status is set to 2, and
                                // MyCarStepTwoActivity opens with type "edit".
                                mkeyboard.setVisibility(View.GONE);
                                EditCarActivity.this.finish();
                                Data.setShowCarNumber(carnumber);
                                SPUtils.put(EditCarActivity.this, "showcarnumber", carnumber);
                                Data.setCarStatus(2);
                                Intent add_intent = new Intent(EditCarActivity.this, MyCarStepTwoActivity.class);
                                add_intent.putExtra("type", "edit");
                                startActivity(add_intent);

                            } else if ("112".equals(mwi.getIsok()) || "113".equals(mwi.getIsok())) {

                                // Codes 112 and 113 show the server message, set the re-login flag
                                // (which stops onResume from reloading the token), and clear all
                                // SPUtils data. They then mark the user as logged out, stop JPush
                                // and MyService, and open LoginActivity.
                                Toast.makeText(EditCarActivity.this, mwi.getMessage().toString(), Toast.LENGTH_SHORT).show();
                                Data.setIsLoginAgain(true);
                                SPUtils.clear(EditCarActivity.this);
                                Data.setUnlogin(true);
                                JPushInterface.stopPush(EditCarActivity.this);
                                stopService(new Intent(EditCarActivity.this, MyService.class));
                                Intent intent = new Intent(EditCarActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else if (mwi.getMessage().toString().contains("已经被其他用户绑定")) {
                                // A message containing this fixed phrase opens ShowDialog with a
                                // call option instead of a toast. The test is a substring match on
                                // the server text.
                                ShowDialog(mwi.getMessage().toString());
                            } else {
                                // Any other code shows the server's message as it is.
                                Toast.makeText(EditCarActivity.this, mwi.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Reached when Gson returned null.
                            Toast.makeText(EditCarActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 提示信息，如车牌已经被其他用户绑定
     */
    private void ShowDialog(String message) {
        // Builds a CustomDialog with the server message as its title and a fixed number as its
        // body. The positive button calls that number, and the negative button only dismisses.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("13900000000");
        builder.setTitle(message);
        builder.setPositiveButton("拨打",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent intent = new Intent();
                        // ACTION_CALL places the call directly rather than opening the dialer,
                        // which needs the CALL_PHONE permission.
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + "13900000000"));
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        dialog.dismiss();
                    }
                });
        // The dialog is built and shown immediately; no reference is kept, so it closes only
        // through its buttons.
        builder.create().show();
    }

    /**
     * Sets every box in the seven-box set to the colour border. Callers then give the active box
     * the black border.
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
     * The eight-box version of txSetBackground, used by the tx_num01..tx_num71 cases and by
     * CancelNum.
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
    public void onResume() {
        // Skips reloading the token while Data reports a pending re-login, so an old session value
        // is not read back after storage has been cleared.
        super.onResume();
        if (!com.lorraria.epark.data.Data.getIsLoginAgain()) {
            /*token 获取 */
            token = (String) SPUtils.get(EditCarActivity.this, "token", "");
        }
    }

    /**
     * 显示loading
     */
    public static void ShowLoadingDialog(Context activity, String string) {
        // Shows the shared dialog without cancelling; both parameters are ignored. Only one
        // loading dialog exists at a time, because the static field is reused.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        // Set after show(), so this layout replaces the AlertDialog's default content, and the
        // window fills the screen.
        window.setContentView(R.layout.activity_dialog);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(Gravity.CENTER);
        System.out.println("_______ShowLoadingDialog______________");

    }

    /**
     * 取消loading
     */
    public static void CancelLoadingDialog(Context activity, String string) {
        // Closes the shared dialog; the parameters are ignored here as well.
        dialog.cancel();
    }

    //**************************************清空小键盘*************************************
    public void CancelNum() {
        // Chooses which set to reset from isNormalCarNum. It first targets the first box at
        // position 1 with hideAbc and the black border, then empties every box. Because the
        // watchers fire only at length 1, the empty texts leave focus on the first box.
        if (isNormalCarNum) {
            mkeyboard.initTempKeyboard(tx_num0, 1);
            mkeyboard.setVisibility(View.VISIBLE);
            mkeyboard.hideAbc();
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
}
