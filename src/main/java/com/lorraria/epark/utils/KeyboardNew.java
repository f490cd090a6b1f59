/*
 * Draws a custom on-screen keyboard with two stacked layers: 34 single-character province keys,
 * and digits plus letters in keyboard rows, each layer with its own confirm and delete keys.
 * init() builds both layers in code and gives every button a fixed id, and onClick() maps that id
 * back to a character that append() writes into the TextView currently held in input. Callers pass
 * in the target fields through the init/set methods and keep input and inputIndex in step through
 * setTempInputChanel(). Delete walks back through input1 to input8 by that index and switches back
 * to the province layer near the start. Confirm hides both layers.
 */
package com.lorraria.epark.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraria.epark.R;

import java.util.ArrayList;

/**
 * Button ids are the only link between a key and its character: 1–34 province keys, 35/36 province
 * confirm/delete, 37–72 digits and letters, 73/74 letter-layer confirm/delete, and 100 for the A–L
 * row container; onClick() and every RelativeLayout rule depend on these numbers staying distinct.
 */
public class KeyboardNew extends RelativeLayout implements View.OnClickListener {

	private RelativeLayout provinceLayout; // 省份控制层
	private RelativeLayout abcLayout; // 字母控制层
	/**
	 * Passed to Button.setTextSize(float), which reads it as scaled pixels (sp), for every key on
	 * both layers.
	 */
	private float ButtonTextSize = 17;
	/**
	 * Province keys in label order; index i holds the button with id i + 1, which the row and
	 * special-key rules look up as anchors.
	 */
	private ArrayList<Button> listButton = new ArrayList<Button>();
	/**
	 * Letter and digit keys in label order; index i holds the button with id i + 37.
	 */
	private ArrayList<Button> abcButton = new ArrayList<Button>();
	/**
	 * Filled by initAbc() before makeAbc() reads it; its order must match cases 37–72 in
	 * onClick().
	 */
	private ArrayList<String> abc = new ArrayList<String>();
	/**
	 * Its order must match cases 1–34 in onClick(), and its size (34) sets the id offset of the
	 * letter keys.
	 */
	private ArrayList<String> province = new ArrayList<String>();
	private int mScreenWidth; // 屏幕的宽度
	private int mScreenHeight; // 屏幕的高度
	private int mGernelButtonWidth; // 正常按键边长
	/**
	 * input is the field the next key press overwrites; input1 to input8 are the ordered fields
	 * cancel() steps back through and must be set before delete is pressed with inputIndex above
	 * zero.
	 */
	public TextView input, input0, input1, input2, input3, input4, input5,
			input6, input7, input8;
	private Context mContext;
	/**
	 * Only setTempInputChanel() raises it and cancel() lowers it; append() leaves it alone.
	 */
	private int inputIndex = 0; // 判断光标所在位置及退格次数

	public KeyboardNew(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public KeyboardNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public KeyboardNew(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	public KeyboardNew(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	/**
	 * Sets the target field before init(), so character keys work without a later setInputChanel()
	 * call.
	 */
	public KeyboardNew(Context context, TextView input) {
		super(context);
		mContext = context;
		this.input = input;
		init();
	}

	/**
	 * Province layer is built first on purpose: makeAbc() derives letter ids from province.size(),
	 * which initProvince() fills.
	 */
	private void init() {
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mScreenWidth = windowManager.getDefaultDisplay().getWidth();
		mScreenHeight = windowManager.getDefaultDisplay().getHeight();
		// Ten square keys fill a row: a 1080 px wide screen gives 108 px keys, and integer
		// division drops any remainder, so 1085 px also gives 108.
		mGernelButtonWidth = mScreenWidth / 10;

		provinceLayout = new RelativeLayout(mContext);
		abcLayout = new RelativeLayout(mContext);

		// Hidden at first, so the letter layer shows first. hideAbc() and hideProvince() switch
		// between the layers.
		provinceLayout.setVisibility(View.GONE);
		initProvinceLayout();
		initabcLayout();
		// Both layers are added without position rules, so they overlap at the top left and only
		// visibility decides which one shows.
		addView(provinceLayout);
		addView(abcLayout);
	}

	/**
	 * Order matters: labels, then buttons, then row rules that look up neighbours in listButton by
	 * index, then confirm/delete, which anchor on the finished rows.
	 */
	private void initProvinceLayout() {
		// 初始化省份按键
		initProvince();
		// 创建省份按键
		for (int i = 1; i <= province.size(); i++) {
			// Starts at 1 because a RelativeLayout rule whose subject is 0 is read as no anchor,
			// so a key with id 0 could not be referenced by its neighbours.
			makeButton(i);
		}
		// 布局省份按键
		layoutButton();
		// 对特殊功能按键布局
		layoutSpecialButton();
	}

	private void initabcLayout() {

		initAbc();
		for (int i = 1; i <= abc.size(); i++) {
			makeAbc(i);
		}
		layoutAbcButton();
	}

	// 创建省份按键函数
	private void makeButton(int id) {
		String normalValue = province.get(id - 1);
		Button button = new Button(mContext);
		button.setText(normalValue);
		button.setId(id);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(ButtonTextSize);
		button.setPadding(0, 0, 0, 0);
		button.setOnClickListener(this);
		// Inserting at id - 1 keeps list index and id aligned because ids arrive in ascending
		// order.
		listButton.add(id - 1, button);
	}

	private void makeAbc(int id) {
		String normalValue = abc.get(id - 1);
		Button button = new Button(mContext);
		button.setText(normalValue);
		// Offset of 34 + 2 keeps letter ids clear of province keys and ids 35/36; e.g. Q, the 11th
		// label, gets id 11 + 36 = 47, matching case 47 in onClick().
		button.setId(id + province.size() + 2);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(ButtonTextSize);
		button.setPadding(0, 0, 0, 0);
		button.setOnClickListener(this);
		abcButton.add(id - 1, button);
	}

	// 设置按键布局
	private void layoutButton() {
		// Builds four rows of 10, 10, 8 and 6 keys: row 2 sits below key 0, row 3 below key 11
		// starting right of key 10 (one column in), row 4 below key 21 starting right of key 20
		// (two columns in). A key at index 34 or more would get no rule and land at the top left.
		for (int i = 0; i < listButton.size(); i++) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					mGernelButtonWidth, mGernelButtonWidth);
			if (i > 0 && i < 10) {
				lp.addRule(RelativeLayout.RIGHT_OF,
						listButton.get(i - 1).getId());
			}
			if (i == 10) {
				lp.addRule(RelativeLayout.BELOW, listButton.get(0).getId());
			}
			if (i > 10 && i < 20) {
				lp.addRule(RelativeLayout.BELOW, listButton.get(0).getId());
				lp.addRule(RelativeLayout.RIGHT_OF,
						listButton.get(i - 1).getId());
			}
			if (i == 20) {
				// Any key of the row above works as the BELOW anchor because all keys share one
				// height.
				lp.addRule(RelativeLayout.BELOW, listButton.get(11).getId());
				lp.addRule(RelativeLayout.RIGHT_OF, listButton.get(10).getId());
			}
			if (i > 20 && i < 28) {
				lp.addRule(RelativeLayout.BELOW, listButton.get(11).getId());
				lp.addRule(RelativeLayout.RIGHT_OF,
						listButton.get(i - 1).getId());
			}
			// Key 20 sits at column 1, to the right of key 10 at column 0, so key 28 starts at
			// column 2.
			if (i == 28) {
				lp.addRule(RelativeLayout.BELOW, listButton.get(21).getId());
				lp.addRule(RelativeLayout.RIGHT_OF, listButton.get(20).getId());
			}
			if (i > 28 && i < 34) {
				lp.addRule(RelativeLayout.BELOW, listButton.get(21).getId());
				lp.addRule(RelativeLayout.RIGHT_OF,
						listButton.get(i - 1).getId());
			}
			provinceLayout.addView(listButton.get(i), lp);
		}
	}

	// 设置按键布局
	private void layoutAbcButton() {
		// Digits and Q–P are placed directly like the province rows; at index 20 the loop builds a
		// centred sub-row, jumps ahead, and at 29 builds the last row and returns, so the plain
		// else branch only ever sees indices 0–19.
		for (int i = 0; i < abcButton.size(); i++) {
			// Writes the key count, 36, to standard output on each pass.
			System.out.println("----->" + abcButton.size());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					mGernelButtonWidth, mGernelButtonWidth);
			if (i > 0 && i < 10) {
				lp.addRule(RelativeLayout.RIGHT_OF,
						abcButton.get(i - 1).getId());
			}
			if (i == 10) {
				lp.addRule(RelativeLayout.BELOW, abcButton.get(0).getId());
			}
			if (i > 10 && i < 20) {
				lp.addRule(RelativeLayout.BELOW, abcButton.get(0).getId());
				lp.addRule(RelativeLayout.RIGHT_OF,
						abcButton.get(i - 1).getId());
			}
			if (i == 20) {
				// A–L (indices 20–28) get their own full-width layout so its CENTER gravity
				// centres the nine keys, leaving half a key of margin at each side.
				RelativeLayout row = new RelativeLayout(mContext);
				// Lets the confirm/delete keys and the bottom row anchor BELOW this row from
				// abcLayout.
				row.setId(100);
				row.setGravity(Gravity.CENTER);
				for (int j = 0; j < 9; j++) {

					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
							mGernelButtonWidth, mGernelButtonWidth);
					// Inside row each key is placed right of the previous one; the first has no
					// horizontal rule.
					if (j > 0 && j < 9) {
						p.addRule(RelativeLayout.RIGHT_OF,
								abcButton.get(i + j - 1).getId());
					}
					row.addView(abcButton.get(i + j), p);
				}

				// RelativeLayout 填充父容器
				lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Key 11 is W, so this row sits under the Q–P row.
				lp.addRule(RelativeLayout.BELOW, abcButton.get(11).getId());
				abcLayout.addView(row, lp);
				
				// Skips indices 21–28, already placed in row; the loop's i++ makes the next pass
				// index 29.
				i=28;
			} else if (i == 29) {

				Button button = new Button(mContext);
				button.setText("确定");
				button.setId(73);
				button.setGravity(Gravity.CENTER);
				button.setTextSize(ButtonTextSize);
				button.setPadding(0, 0, 0, 0);
				button.setOnClickListener(this);

				// 1.5 keys wide; with seven keys between confirm and delete, 1.5 + 7 + 1.5 = 10
				// widths, e.g. 162 + 756 + 162 = 1080 px for 108 px keys.
				lp = new RelativeLayout.LayoutParams(
						(int) (mGernelButtonWidth * 1.5F), mGernelButtonWidth);
				lp.addRule(RelativeLayout.BELOW, 100);

				abcLayout.addView(button, lp);
				
				button = new Button(mContext);
				button.setText("删除");
				button.setId(74);
				button.setGravity(Gravity.CENTER);
				button.setTextSize(ButtonTextSize);
				button.setPadding(0, 0, 0, 0);
				button.setOnClickListener(this);

				lp = new RelativeLayout.LayoutParams(
						(int) (mGernelButtonWidth * 1.5F), mGernelButtonWidth);
				lp.addRule(RelativeLayout.BELOW, 100);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				abcLayout.addView(button, lp);
				
				// Z–M (indices 29–35) form the bottom row.
				RelativeLayout row = new RelativeLayout(mContext);
				row.setGravity(Gravity.CENTER);
				for (int j = 0; j < 7; j++) {

					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
							mGernelButtonWidth, mGernelButtonWidth);
					if (j > 0 && j < 9) {
						p.addRule(RelativeLayout.RIGHT_OF,
								abcButton.get(i + j - 1).getId());
					}
					// RIGHT_OF here refers to siblings inside row, which hold the ids 29..35
					// after their own offset. The j<9 bound never binds because the loop stops at
					// 7.
					row.addView(abcButton.get(i + j), p);
				}

				// RelativeLayout 填充父容器
				lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Bounded by confirm on the left and delete on the right, so CENTER gravity
				// centres the seven keys in the space between them.
				lp.addRule(RelativeLayout.BELOW, 100);
				lp.addRule(RelativeLayout.RIGHT_OF, 73);
				lp.addRule(RelativeLayout.LEFT_OF, 74);
				abcLayout.addView(row, lp);
				// All 36 keys are placed by now, so the loop ends here.
				return;
			} else {
				abcLayout.addView(abcButton.get(i), lp);
			}
		}
	}

	// 初始化省份列表
	private void initProvince() {
		province.add(0, "苏");
		province.add(1, "沪");
		province.add(2, "浙");
		province.add(3, "鲁");
		province.add(4, "京");
		province.add(5, "粤");
		province.add(6, "湘");
		province.add(7, "鄂");
		province.add(8, "豫");
		province.add(9, "黑");
		province.add(10, "辽");
		province.add(11, "冀");
		province.add(12, "晋");
		province.add(13, "吉");
		province.add(14, "桂");
		province.add(15, "陕");
		province.add(16, "宁");
		province.add(17, "津");
		province.add(18, "蒙");
		province.add(19, "闽");
		province.add(20, "川");
		province.add(21, "贵");
		province.add(22, "云");
		province.add(23, "藏");
		province.add(24, "甘");
		province.add(25, "青");
		province.add(26, "琼");
		province.add(27, "台");
		province.add(28, "新");
		province.add(29, "港");
		province.add(30, "澳");
		province.add(31, "渝");
		province.add(32, "皖");
		province.add(33, "赣");
	}

	// 初始化字母与数字列表
	private void initAbc() {
		// Order follows the rows layoutAbcButton() expects: 10 digits, then 10, 9 and 7 letters.
		abc.add(0, "1");
		abc.add(1, "2");
		abc.add(2, "3");
		abc.add(3, "4");
		abc.add(4, "5");
		abc.add(5, "6");
		abc.add(6, "7");
		abc.add(7, "8");
		abc.add(8, "9");
		abc.add(9, "0");
		abc.add(10, "Q");
		abc.add(11, "W");
		abc.add(12, "E");
		abc.add(13, "R");
		abc.add(14, "T");
		abc.add(15, "Y");
		abc.add(16, "U");
		abc.add(17, "I");
		abc.add(18, "O");
		abc.add(19, "P");
		abc.add(20, "A");
		abc.add(21, "S");
		abc.add(22, "D");
		abc.add(23, "F");
		abc.add(24, "G");
		abc.add(25, "H");
		abc.add(26, "J");
		abc.add(27, "K");
		abc.add(28, "L");
		abc.add(29, "Z");
		abc.add(30, "X");
		abc.add(31, "C");
		abc.add(32, "V");
		abc.add(33, "B");
		abc.add(34, "N");
		abc.add(35, "M");
	}

	// 对特殊功能按键布局
	private void layoutSpecialButton() {
		Button button = new Button(mContext);
		button.setText("确定");
		button.setId(35);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(ButtonTextSize);
		button.setPadding(0, 0, 0, 0);
		button.setOnClickListener(this);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) (mGernelButtonWidth * 1.5F), mGernelButtonWidth);
		// BELOW key 21 puts confirm in the fourth row at the left edge; at 1.5 keys wide it ends
		// before key 28, which starts at column 2.
		lp.addRule(RelativeLayout.BELOW, listButton.get(21).getId());

		provinceLayout.addView(button, lp);

		button = new Button(mContext);
		button.setText("删除");
		button.setId(36);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(ButtonTextSize);
		button.setPadding(0, 0, 0, 0);
		button.setOnClickListener(this);

		lp = new RelativeLayout.LayoutParams((int) (mGernelButtonWidth * 1.5F),
				mGernelButtonWidth);
		lp.addRule(RelativeLayout.BELOW, listButton.get(21).getId());
		// Row four ends at column 8 (key 33 occupies column 7), and a right-aligned 1.5-key delete
		// starts at 8.5, so they do not overlap.
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, listButton.get(21).getId());

		provinceLayout.addView(button, lp);
	}

	@Override
	public void onClick(View v) {
		// Each case must match the id set by makeButton()/makeAbc() and the label order in
		// initProvince()/initAbc(); labels are repeated here rather than read from the button.
		switch (v.getId()) {
		case 1:
			append("苏");
			break;
		case 2:
			append("沪");
			break;
		case 3:
			append("浙");
			break;
		case 4:
			append("鲁");
			break;
		case 5:
			append("京");
			break;
		case 6:
			append("粤");
			break;
		case 7:
			append("湘");
			break;
		case 8:
			append("鄂");
			break;
		case 9:
			append("豫");
			break;
		case 10:
			append("黑");
			break;
		case 11:
			append("辽");
			break;
		case 12:
			append("冀");
			break;
		case 13:
			append("晋");
			break;
		case 14:
			append("吉");
			break;
		case 15:
			append("桂");
			break;
		case 16:
			append("陕");
			break;
		case 17:
			append("宁");
			break;
		case 18:
			append("津");
			break;
		case 19:
			append("蒙");
			break;
		case 20:
			append("闽");
			break;
		case 21:
			append("川");
			break;
		case 22:
			append("贵");
			break;
		case 23:
			append("云");
			break;
		case 24:
			append("藏");
			break;
		case 25:
			append("甘");
			break;
		case 26:
			append("青");
			break;
		case 27:
			append("琼");
			break;
		case 28:
			append("台");
			break;
		case 29:
			append("新");
			break;
		case 30:
			append("港");
			break;
		case 31:
			append("澳");
			break;
		case 32:
			append("渝");
			break;
		case 33:
			append("皖");
			break;
		case 34:
			append("赣");
			break;
		// Both layers stay hidden until hideProvince() or hideAbc() shows one again.
		case 35:
			provinceLayout.setVisibility(View.GONE);
			abcLayout.setVisibility(View.GONE);
			break;
		// Both delete keys share cancel().
		case 36:
		case 74:
			cancel();
			break;
		case 37:
			append("1");
			break;
		case 38:
			append("2");
			break;
		case 39:
			append("3");
			break;
		case 40:
			append("4");
			break;
		case 41:
			append("5");
			break;
		case 42:
			append("6");
			break;
		case 43:
			append("7");
			break;
		case 44:
			append("8");
			break;
		case 45:
			append("9");
			break;
		case 46:
			append("0");
			break;
		case 47:
			append("Q");
			break;
		case 48:
			append("W");
			break;
		case 49:
			append("E");
			break;
		case 50:
			append("R");
			break;
		case 51:
			append("T");
			break;
		case 52:
			append("Y");
			break;
		case 53:
			append("U");
			break;
		case 54:
			append("I");
			break;
		case 55:
			append("O");
			break;
		case 56:
			append("P");
			break;
		case 57:
			append("A");
			break;
		case 58:
			append("S");
			break;
		case 59:
			append("D");
			break;
		case 60:
			append("F");
			break;
		case 61:
			append("G");
			break;
		case 62:
			append("H");
			break;
		case 63:
			append("J");
			break;
		case 64:
			append("K");
			break;
		case 65:
			append("L");
			break;
		case 66:
			append("Z");
			break;
		case 67:
			append("X");
			break;
		case 68:
			append("C");
			break;
		case 69:
			append("V");
			break;
		case 70:
			append("B");
			break;
		case 71:
			append("N");
			break;
		case 72:
			append("M");
			break;
		case 73:
			provinceLayout.setVisibility(View.GONE);
			abcLayout.setVisibility(View.GONE);
			break;
		default:
			break;

		}
	}

	// 隐藏省份键盘
	public void hideProvince() {
		// Switches to the letter layer.
		provinceLayout.setVisibility(View.GONE);
		abcLayout.setVisibility(View.VISIBLE);
	}

	// 隐藏字母键盘
	public void hideAbc() {
		// Switches to the province layer.
		provinceLayout.setVisibility(View.VISIBLE);
		abcLayout.setVisibility(View.GONE);
	}

	// 填补字母与数字
	private void append(String str) {
		// Replaces the field's whole text with the one character, so repeated presses overwrite
		// rather than add; input must be set first or this dereferences null.
		input.setText(str);
	}

	// 取消字符
	private void cancel() {
		// For n from 2 to 8 it clears field n, gives it the colour border, gives field n - 1 the
		// black border and makes n - 1 the target; e.g. from 3, input3 is cleared and input2
		// becomes the target with index 2. Index 0 or anything above 8 does nothing.
		if (8 == inputIndex) {
			input8.setText("");
			input8.setBackgroundResource(R.drawable.textview_colorborder);
			input7.setBackgroundResource(R.drawable.textview_blackborder);
			inputIndex--;
			input = input7;
		} else if (7 == inputIndex) {
			input7.setText("");
			input7.setBackgroundResource(R.drawable.textview_colorborder);
			input6.setBackgroundResource(R.drawable.textview_blackborder);
			inputIndex--;
			input = input6;
		} else if (6 == inputIndex) {
			input6.setText("");
			input6.setBackgroundResource(R.drawable.textview_colorborder);
			input5.setBackgroundResource(R.drawable.textview_blackborder);
			inputIndex--;
			input = input5;
		} else if (5 == inputIndex) {
			input5.setText("");
			input5.setBackgroundResource(R.drawable.textview_colorborder);
			input4.setBackgroundResource(R.drawable.textview_blackborder);
			inputIndex--;
			input = input4;
		} else if (4 == inputIndex) {
			input4.setText("");
			input4.setBackgroundResource(R.drawable.textview_colorborder);
			input3.setBackgroundResource(R.drawable.textview_blackborder);
			inputIndex--;
			input = input3;
		} else if (3 == inputIndex) {
			input3.setText("");
			input3.setBackgroundResource(R.drawable.textview_colorborder);
			input2.setBackgroundResource(R.drawable.textview_blackborder);
			inputIndex--;
			input = input2;
		} else if (2 == inputIndex) {
			input2.setText("");
			input2.setBackgroundResource(R.drawable.textview_colorborder);
			input1.setBackgroundResource(R.drawable.textview_blackborder);
			inputIndex--;
			input = input1;
			// Once input1 is the target again, the province layer is shown.
			hideAbc();
		} else if (1 == inputIndex) {
			// At index 1 the first field is cleared and given the black border, but input still
			// points at input1, so the next key press writes there.
			input1.setText("");
			input1.setBackgroundResource(R.drawable.textview_blackborder);
			inputIndex--;
			hideAbc();
		}
	}

	/**
	 * 
	 * @Title: initKeyboard
	 * @Description: 显示入口
	 * @param input 文本框
	 */
	public void initKeyboard(TextView input) {
		// Only sets the target field; visibility is left unchanged.
		setInputChanel(input);
	}

	/**
	 * 
	 * @Title: setInputChanel
	 * @Description: 设置文本框(显示)
	 * @param input 文本框
	 */
	public void setInputChanel(TextView input) {
		this.input = input;
	}

	/**
	 * 
	 * @Title: initAllKeyboard
	 * @Description: 设置8个文本框
	 * @param input1-input8 文本框
	 */
	public void initAllKeyboard(TextView input1, TextView input2,
			TextView input3, TextView input4, TextView input5,
			TextView input6, TextView input7, TextView input8) {
		// Only stores the eight fields; neither input nor inputIndex changes.
		setAllInputChanel(input1, input2, input3, input4, input5, input6,
				input7, input8);
	}

	/**
	 * 
	 * @Title: setAllInputChanel
	 * @Description: 设置8个文本框
	 * @param input1-input8 文本框
	 */
	public void setAllInputChanel(TextView input1, TextView input2,
			TextView input3, TextView input4, TextView input5,
			TextView input6, TextView input7, TextView input8) {
		this.input1 = input1;
		this.input2 = input2;
		this.input3 = input3;
		this.input4 = input4;
		this.input5 = input5;
		this.input6 = input6;
		this.input7 = input7;
		this.input8 = input8;
	}

	/**
	 * 
	 * @Title: initTempKeyboard
	 * @Description: 直接传入文本框与焦点位置
	 * @param input 文本框
	 * @param inputIndex 光标位置
	 */
	public void initTempKeyboard(TextView input, int inputIndex) {
		// Same as setTempInputChanel(), which sets the target field and the index together.
		setTempInputChanel(input, inputIndex);
	}

	/**
	 * 
	 * @Title: setTempInputChanel
	 * @Description: 设置当前文本框和光标位置
	 * @param input 文本框
	 * @param inputIndex 光标位置
	 */
	public void setTempInputChanel(TextView input, int inputIndex) {
		// inputIndex must match the field passed in, because cancel() picks fields by it alone, not by
		// input.
		this.inputIndex = inputIndex;
		this.input = input;
	}

}
