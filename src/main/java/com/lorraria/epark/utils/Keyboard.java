package com.lorraria.epark.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraria.epark.R;

import java.util.ArrayList;

/**
 * 自定义键盘
 */

public class
Keyboard extends RelativeLayout implements View.OnClickListener {

    private Context mContext;

    private RelativeLayout provinceLayout;
    private RelativeLayout abcLayout;

    private int mScreenWidth;
    private int mScreenHeight;
    private int mGernelButtonWidth;
    private float ButtonTextSize = 17;

    private ArrayList<Button> listButton = new ArrayList<>();
    private ArrayList<Button> abcButton = new ArrayList<>();

    private ArrayList<String> abc = new ArrayList<>();
    private ArrayList<String> province = new ArrayList<>();

    public TextView input;
    public TextView input0;
    public TextView input1;
    public TextView input2;
    public TextView input3;
    public TextView input4;
    public TextView input5;
    public TextView input6;
    public TextView input7;
    private int inputIndex = 0;


    public Keyboard(Context c) {
        super(c);
        mContext =c;
        init();
    }

    public Keyboard(Context c, TextView input) {
        super(c);
        mContext =c;
        this.input = input;
        init();
    }

    public void hideProvince(){
        provinceLayout.setVisibility(GONE);
        abcLayout.setVisibility(VISIBLE);
    }

    public void hideAbc(){
        provinceLayout.setVisibility(VISIBLE);
        abcLayout.setVisibility(GONE);
    }

    public Keyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext =context;
        init();
    }

    public Keyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext =context;
        init();
    }

    public Keyboard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        mContext =context;
        init();
    }

    /**
     * Every key is a square one tenth of the screen width, so each full row of ten keys spans the
     * screen exactly. For example, a 1080 px wide screen gives 108 px keys, and the 1.5-wide
     * confirm and delete keys come out at 162 px.
     */
    private void init(){
        //获取设备标准长度
        WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mGernelButtonWidth = mScreenWidth/10;

        provinceLayout = new RelativeLayout(mContext);
        abcLayout = new RelativeLayout(mContext);

        // Only the letter/digit layout is visible at first. hideProvince and hideAbc switch
        // between the two, and confirm hides both.
        provinceLayout.setVisibility(View.GONE);

        //init button keys
        initProvinceLayout();
        // The province keys must be built first: makeAbc numbers its ids after province.size(),
        // and the layout rules look buttons up by id.
        initabcLayout();

        // Both layouts are stacked in this RelativeLayout, so only visibility decides which one
        // shows.
        addView(provinceLayout);
        addView(abcLayout);
    }

    /**
     * Builds the province keyboard: 34 keys with ids 1 to 34, plus confirm (id 35) and delete (id
     * 36).
     */
    private void initProvinceLayout(){
        //init province
        initProvince();
        //initButton
        for(int i=1;i<=province.size();i++){
            makeButton(i);
        }
        layoutButton();
        layoutSpecialButton();
    }

    /**
     * Builds the letter keyboard: 37 keys with ids 37 to 73, plus confirm (id 74) and delete (id
     * 75).
     */
    private void initabcLayout(){
        //init abc
        initAbc();
        //initButton
        for(int i=1;i<=abc.size();i++){
            makeAbc(i);
        }
        layoutAbcButton();
    }

    /**
     * id is 1-based. The list index is id-1, so the button for province.get(k) has id k+1, and
     * onClick must map that id back to the same text.
     */
    private void makeButton(int id){
        String text = province.get(id-1);
        Button button = new Button(mContext);
        button.setText(text);
        button.setId(id);
        // 文字对齐方式
        button.setGravity(Gravity.CENTER);
        //调整按钮大小
        button.setTextSize(ButtonTextSize);
        button.setPadding(0,0,0,0);
        button.setOnClickListener(this);
        // Inserting at id-1 only works because ids arrive in ascending order from 1.
        listButton.add(id-1,button);
    }

    /**
     * With 34 province keys, abc index 0 ("1") gets id 37 and index 36 ("M") gets id 73, matching
     * the cases in onClick.
     */
    private void makeAbc(int id){
        String text = abc.get(id-1);
        Button button = new Button(mContext);
        button.setText(text);
        // ids after the province keys and the two province special keys
        button.setId(id+province.size()+2);
        // 文字对齐方式
        button.setGravity(Gravity.CENTER);
        //调整按钮大小
        button.setTextSize(ButtonTextSize);
        button.setPadding(0,0,0,0);
        button.setOnClickListener(this);
        abcButton.add(id-1,button);
    }

    /**
     * Rows are chained with RIGHT_OF from their first key. Row 1 is indices 0 to 9 and row 2 is 10
     * to 19. Row 3 (20 to 27) starts one column in, right of key 10. Row 4 (28 to 33) starts two
     * columns in, right of key 20. This leaves room for confirm on the left and delete on the
     * right of row 4.
     */
    private void layoutButton(){
        for(int i=0;i<listButton.size();i++){
            LayoutParams params = new LayoutParams(mGernelButtonWidth, mGernelButtonWidth);
            /****************************** 10，第一排 */
            if(i>0&&i<10){
                params.addRule(RelativeLayout.RIGHT_OF, listButton.get(i-1).getId());
            }
            /******************************* 10-20，第二排 */
            if(i==10){
                params.addRule(RelativeLayout.BELOW, listButton.get(0).getId());
            }
            if(i>10&&i<20){
                params.addRule(RelativeLayout.BELOW, listButton.get(0).getId());
                /*调整11--20的位 */
                params.addRule(RelativeLayout.RIGHT_OF, listButton.get(i-1).getId());
            }
            /******************************* 20，第三排 */
            // 避免按键出现错位
            if(i==20){
                // Row 3 takes its vertical position from key 11 in row 2. Placing key 20 right of
                // key 10 shifts the whole row over by one key width.
                params.addRule(RelativeLayout.BELOW, listButton.get(11).getId());
                params.addRule(RelativeLayout.RIGHT_OF, listButton.get(10).getId());
            }
            if(i>20&&i<28){
                params.addRule(RelativeLayout.BELOW, listButton.get(11).getId());
                /*调整20--28的位 */
                params.addRule(RelativeLayout.RIGHT_OF, listButton.get(i-1).getId());
            }
            /******************************* 28，第四排 */
            // 避免按键出现错位
            if(i==28){
                // Row 4 sits below key 21 and starts right of key 20, two columns in. Keys 28 to
                // 33 therefore fill columns 2 to 7, between the 1.5-wide confirm key on the left
                // and the delete key on the right.
                params.addRule(RelativeLayout.BELOW, listButton.get(21).getId());
                params.addRule(RelativeLayout.RIGHT_OF, listButton.get(20).getId());
            }
            if(i>28&&i<34){
                params.addRule(RelativeLayout.BELOW, listButton.get(21).getId());
                /*调整29--33的位子 */
                params.addRule(RelativeLayout.RIGHT_OF, listButton.get(i-1).getId());
            }
            provinceLayout.addView(listButton.get(i),params);
        }
    }

    /**
     * Rows of ten: indices 0 to 9, 10 to 19 and 20 to 29. The last seven keys (30 to 36) go in a
     * nested layout on row 4, between confirm and delete.
     */
    private void layoutAbcButton(){

        for(int i=0;i<abcButton.size();i++){

            System.out.println("----->"+abcButton.size());

            LayoutParams params = new LayoutParams(mGernelButtonWidth, mGernelButtonWidth);
            /****************************** 10，第一排 */
            if(i>0&&i<10){
                params.addRule(RelativeLayout.RIGHT_OF, abcButton.get(i-1).getId());
            }
            /******************************* 10，第二排 */
            if(i==10){
                params.addRule(RelativeLayout.BELOW, abcButton.get(0).getId());
            }

            if(i>10&&i<20){

                params.addRule(RelativeLayout.BELOW, abcButton.get(0).getId());
                /*调整10--20的位置 */
                params.addRule(RelativeLayout.RIGHT_OF, abcButton.get(i-1).getId());
            }
            /******************************* 20，第三排 */
            if(i==20){
                params.addRule(RelativeLayout.BELOW, abcButton.get(10).getId());
            }
            if(i>20&&i<30){
                params.addRule(RelativeLayout.BELOW, abcButton.get(10).getId());
                /*调整21--29的位子 */
                params.addRule(RelativeLayout.RIGHT_OF, abcButton.get(i-1).getId());
            }

            /******************************* 30，第四排 */
            if(i==30){
                // Keys from index 30 on are not added here. They are added to rl below, because a
                // view can only have one parent.
                break;
            }

            abcLayout.addView(abcButton.get(i),params);
        }

        //30--36

        Button sure = new Button(mContext);
        sure.setText("确定");
        // The ids 74 and 75 follow the last letter key's id (73). rowParams refers to them directly,
        // and onClick handles them as confirm and delete.
        sure.setId(74);
        // 文字对齐方式
        sure.setGravity(Gravity.CENTER);
        //调整按钮大小
        sure.setTextSize(ButtonTextSize);
        sure.setPadding(0,0,0,0);
        sure.setOnClickListener(this);
        // Row 4 width check: 1.5 + 7 + 1.5 = 10 key widths. With 108 px keys that is 162 + 756 +
        // 162 = 1080 px, which fills the screen exactly.
        LayoutParams sureParams = new LayoutParams((int) (mGernelButtonWidth*1.5f), mGernelButtonWidth);
        sureParams.addRule(RelativeLayout.BELOW, abcButton.get(20).getId());
        abcLayout.addView(sure,sureParams);

        Button delete = new Button(mContext);
        delete.setText("删除");
        delete.setId(75);
        // 文字对齐方式
        delete.setGravity(Gravity.CENTER);
        //调整按钮大小
        delete.setTextSize(ButtonTextSize);
        delete.setPadding(0,0,0,0);
        delete.setOnClickListener(this);
        LayoutParams deleteParams = new LayoutParams((int) (mGernelButtonWidth*1.5f), mGernelButtonWidth);
        deleteParams.addRule(RelativeLayout.BELOW, abcButton.get(20).getId());
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        abcLayout.addView(delete,deleteParams);

        RelativeLayout rl = new RelativeLayout(mContext);
        // Centering keeps the seven keys in the middle if the space between confirm and delete is
        // wider than the keys.
        rl.setGravity(Gravity.CENTER);

        for(int i=0;i<7;i++){
            LayoutParams keyParams = new LayoutParams(mGernelButtonWidth, mGernelButtonWidth);
            if(i>0&&i<9){
                keyParams.addRule(RelativeLayout.RIGHT_OF, abcButton.get(30+i-1).getId());
            }
            // Adds abc indices 30 to 36 (Z to M), each chained right of the one before.
            rl.addView(abcButton.get(30+i),keyParams);
        }

        // RIGHT_OF 74 and LEFT_OF 75 only resolve because confirm and delete were already added to
        // abcLayout with those ids.
        LayoutParams rowParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.addRule(RelativeLayout.BELOW,abcButton.get(20).getId());
        rowParams.addRule(RelativeLayout.RIGHT_OF,74);
        rowParams.addRule(RelativeLayout.LEFT_OF,75);
        abcLayout.addView(rl,rowParams);
    }

    /**
     * The order here fixes the ids: element k becomes button id k+1. The province cases in onClick
     * must stay in the same order.
     */
    private void initProvince(){
        province.add(0,"苏");
        province.add(1,"沪");
        province.add(2,"浙");
        province.add(3,"鲁");
        province.add(4,"京");
        province.add(5,"粤");
        province.add(6,"湘");
        province.add(7,"鄂");
        province.add(8,"豫");
        province.add(9,"黑");
        province.add(10,"辽");
        province.add(11,"冀");
        province.add(12,"晋");
        province.add(13,"吉");
        province.add(14,"桂");
        province.add(15,"陕");
        province.add(16,"宁");
        province.add(17,"津");
        province.add(18,"蒙");
        province.add(19,"闽");
        province.add(20,"川");
        province.add(21,"贵");
        province.add(22,"云");
        province.add(23,"藏");
        province.add(24,"甘");
        province.add(25,"青");
        province.add(26, "琼");
        province.add(27, "台");
        province.add(28, "新");
        province.add(29, "港");
        province.add(30,"澳");
        province.add(31,"渝");
        province.add(32,"皖");
        province.add(33,"赣");
    }

    /**
     * The order here fixes the ids: element k becomes button id k+37. The letter cases in onClick
     * must stay in the same order.
     */
    private void initAbc(){
        abc.add(0,"1");
        abc.add(1,"2");
        abc.add(2,"3");
        abc.add(3,"4");
        abc.add(4,"5");
        abc.add(5,"6");
        abc.add(6,"7");
        abc.add(7,"8");
        abc.add(8,"9");
        abc.add(9,"0");
        abc.add(10,"Q");
        abc.add(11,"W");
        abc.add(12,"E");
        abc.add(13,"R");
        abc.add(14,"T");
        abc.add(15,"Y");
        abc.add(16,"U");
        abc.add(17,"I");
        abc.add(18,"O");
        abc.add(19,"P");
        abc.add(20,"A");
        abc.add(21,"S");
        abc.add(22,"D");
        abc.add(23,"F");
        abc.add(24,"G");
        abc.add(25,"H");
        abc.add(26,"J");
        abc.add(27,"K");
        abc.add(28,"L");
        abc.add(29,"学");
        abc.add(30,"Z");
        abc.add(31,"X");
        abc.add(32,"C");
        abc.add(33,"V");
        abc.add(34,"B");
        abc.add(35,"N");
        abc.add(36,"M");
    }

    private void layoutSpecialButton(){
        Button sure = new Button(mContext);
        sure.setText("确定");
        // The id 35 follows the last province key's id (34). onClick handles it as confirm.
        sure.setId(35);
        // 文字对齐方式
        sure.setGravity(Gravity.CENTER);
        //调整按钮大小
        sure.setTextSize(ButtonTextSize);
        sure.setPadding(0,0,0,0);
        sure.setOnClickListener(this);
        LayoutParams params = new LayoutParams((int) (mGernelButtonWidth*1.5f), mGernelButtonWidth);
        // Both special keys sit below key 21, which puts them on row 4. Confirm keeps its default
        // left alignment, and delete is pushed to the right edge.
        params.addRule(RelativeLayout.BELOW, listButton.get(21).getId());
        provinceLayout.addView(sure,params);

        Button delete = new Button(mContext);
        delete.setText("删除");
        delete.setId(36);
        // 文字对齐方式
        delete.setGravity(Gravity.CENTER);
        //调整按钮大小
        delete.setTextSize(ButtonTextSize);
        delete.setPadding(0,0,0,0);
        delete.setOnClickListener(this);
        LayoutParams deleteParams = new LayoutParams((int) (mGernelButtonWidth*1.5f), mGernelButtonWidth);
        deleteParams.addRule(RelativeLayout.BELOW, listButton.get(21).getId());
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, listButton.get(21).getId());
        provinceLayout.addView(delete,deleteParams);
    }

    /**
     * Ids 1 to 34 are province keys, 35 and 74 are confirm, 36 and 75 are delete, and 37 to 73 are
     * letters and digits. An id outside these cases is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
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
            case 35:
                // Confirm hides both layouts but leaves this view in place and input unchanged.
                provinceLayout.setVisibility(View.GONE);
                abcLayout.setVisibility(View.GONE);
                break;
            case 36:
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
                append("学");
                break;
            case 67:
                append("Z");
                break;
            case 68:
                append("X");
                break;
            case 69:
                append("C");
                break;
            case 70:
                append("V");
                break;
            case 71:
                append("B");
                break;
            case 72:
                append("N");
                break;
            case 73:
                append("M");
                break;
            case 74:
                provinceLayout.setVisibility(View.GONE);
                abcLayout.setVisibility(View.GONE);
                break;
            case 75:
                cancel();
                break;
        }
    }

    /**
     * Replaces the current field's text rather than adding to it. It does not move inputIndex or
     * input to the next field, so each field holds one character.
     */
    private void append(String text){
        input.setText(text);
    }

    /**
     * Steps back one field: it clears the field at inputIndex, moves input and the highlight to
     * the previous field, and decrements inputIndex. It needs input1 to input7 to have been set by
     * setAllInputChanel. An inputIndex of 0 or any value outside 1 to 7 does nothing.
     */
    private void cancel(){
        if (inputIndex == 7){
            input7.setText("");
            input7.setBackgroundResource(R.drawable.textview_colorborder);
            input6.setBackgroundResource(R.drawable.textview_blackborder);
            inputIndex--;
            input = input6;
        }else if (inputIndex == 6){
            input6.setText("");
            input6.setBackgroundResource(R.drawable.textview_colorborder);
            input5.setBackgroundResource(R.drawable.textview_blackborder);
            inputIndex--;
            input = input5;
        }else if (inputIndex == 5){
            input5.setText("");
            input5.setBackgroundResource(R.drawable.textview_colorborder);
            input4.setBackgroundResource(R.drawable.textview_blackborder);
            inputIndex--;
            input = input4;
        }else if (inputIndex == 4){
            input4.setText("");
            input4.setBackgroundResource(R.drawable.textview_colorborder);
            input3.setBackgroundResource(R.drawable.textview_blackborder);
            inputIndex--;
            input = input3;
        }else if (inputIndex == 3){
            input3.setText("");
            input3.setBackgroundResource(R.drawable.textview_colorborder);
            input2.setBackgroundResource(R.drawable.textview_blackborder);
            inputIndex--;
            input = input2;
        }else if (inputIndex == 2){
            input2.setText("");
            input2.setBackgroundResource(R.drawable.textview_colorborder);
            input1.setBackgroundResource(R.drawable.textview_blackborder);
            inputIndex--;
            input = input1;
            // Going back to field 1 shows the province keyboard again, because field 1 takes a
            // province character.
            hideAbc();
        }else if (inputIndex == 1){
            // At index 1, input is not moved, since there is no earlier field. The next key press
            // rewrites field 1.
            input1.setText("");
            input1.setBackgroundResource(R.drawable.textview_blackborder);
            inputIndex--;
            hideAbc();
        }
    }

    public void initKeyboard(TextView input0){
        setInputChanel(input0);
    }

    public void setInputChanel(TextView input0){
        input = input0;
    }

    public void initAllKeyboard(TextView input1,TextView input2,TextView input3,TextView input4,TextView input5,TextView input6,TextView input7){
        setAllInputChanel(input1, input2, input3, input4, input5, input6, input7);
    }

    public void setAllInputChanel(TextView input1,TextView input2,TextView input3,TextView input4,TextView input5,TextView input6,TextView input7){
        this.input1 = input1;
        this.input2 = input2;
        this.input3 = input3;
        this.input4 = input4;
        this.input5 = input5;
        this.input6 = input6;
        this.input7 = input7;
    }

    /**
     * index should be the position (1 to 7) of inp among input1 to input7, because cancel uses
     * inputIndex to pick which field to clear and which field to move back to.
     */
    public void initTempKeyboard(TextView inp,int index){
        setTempInputChanel(inp, index);
    }

    public void setTempInputChanel(TextView inp,int index){
        inputIndex = index;
        input = inp;
    }


}
