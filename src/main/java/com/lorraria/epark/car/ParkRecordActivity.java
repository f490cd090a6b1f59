/*
 * Shows parking records in four tabs, seven days, one month, three months and all, each backed by
 * its own fragment inside layout_frame. onCreate creates the four fragments and adds and shows
 * only the seven-day one. The others are added to the frame the first time their tab is tapped,
 * tracked by the is...Fragment flags. Each tap resets all tab labels to black, colours the chosen
 * one, and commits a transaction that shows its fragment and hides the other three. When the
 * activity is recreated, fragments the system restored are looked up by their tags instead of
 * being added again.
 */
package com.lorraria.epark.car;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.epark.R;
import com.lorraria.epark.frament.AllFragment;
import com.lorraria.epark.frament.OneMonthFragment;
import com.lorraria.epark.frament.SevenDaysFragment;
import com.lorraria.epark.frament.ThreeMonthFragment;

/**
 * 类名: ParkRecordActivity
 * 功能：停车记录
 */
public class ParkRecordActivity extends Activity implements View.OnClickListener {
    //当前界面所有控件；
    private LinearLayout lin_back;
    private TextView tv_sevenDays;// 七天
    private TextView tv_oneMonth;// 一个月
    private TextView tv_threeMonth;// 三个月
    private TextView tv_all;// 全部

    private Fragment sevenDaysFragment;// 七天界面
    private Fragment oneMonthFragment;// 一个月界面
    private Fragment threeMonthFragment;// 三个月界面
    private Fragment allFragment;// 全部界面

    /**
     * Re-fetched and begun anew in every tab click, because a transaction can be committed only
     * once and each switch needs a fresh one.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;

    /**
     * true means the fragment has not yet been added and must be added on its next tab tap; the
     * seven-day one starts false because onCreate adds it.
     */
    private boolean issevenDaysFragment = false;
    private boolean isoneMonthFragment = true;
    private boolean isthreeMonthFragment = true;
    private boolean isallFragment = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkrecord);

        lin_back = (LinearLayout) this.findViewById(R.id.lin_back);

        lin_back.setOnClickListener(this);
        tv_sevenDays = (TextView) this.findViewById(R.id.tv_sevenDays);
        tv_sevenDays.setOnClickListener(this);
        tv_oneMonth = (TextView) this.findViewById(R.id.tv_oneMonth);
        tv_oneMonth.setOnClickListener(this);
        tv_threeMonth = (TextView) this.findViewById(R.id.tv_threeMonth);
        tv_threeMonth.setOnClickListener(this);
        tv_all = (TextView) this.findViewById(R.id.tv_all);
        tv_all.setOnClickListener(this);

        sevenDaysFragment = new SevenDaysFragment();
        oneMonthFragment = new OneMonthFragment();
        threeMonthFragment = new ThreeMonthFragment();
        allFragment = new AllFragment();

        fm = getFragmentManager();
        // On recreation the early return skips the initial add, because the fragment manager
        // restores previously added fragments itself; adding them again would put a second copy
        // under the same tag.
        if (savedInstanceState != null) {
            // 界面重建时已添加的界面由系统恢复，按标签取回，不再重复添加
            sevenDaysFragment = fm.findFragmentByTag("sevenDays");
            // A restored tag means that tab was visited before, so its instance is reused and its
            // flag cleared; an absent tag keeps the new instance and a true flag, so it is added
            // on first tap.
            if (fm.findFragmentByTag("oneMonth") != null) {
                oneMonthFragment = fm.findFragmentByTag("oneMonth");
                isoneMonthFragment = false;
            }
            if (fm.findFragmentByTag("threeMonth") != null) {
                threeMonthFragment = fm.findFragmentByTag("threeMonth");
                isthreeMonthFragment = false;
            }
            if (fm.findFragmentByTag("all") != null) {
                allFragment = fm.findFragmentByTag("all");
                isallFragment = false;
            }
            return;
        }
        ft = fm.beginTransaction();
        // The tags given here and in onClick are the ones looked up on recreation, so they must
        // stay in step.
        ft.add(R.id.layout_frame, sevenDaysFragment, "sevenDays").show(sevenDaysFragment)
                .hide(oneMonthFragment).hide(allFragment)
                .hide(threeMonthFragment);
        ft.commit();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                ParkRecordActivity.this.finish();
                break;

            case R.id.tv_sevenDays:// 停车7天
                NormalStatus();
                tv_sevenDays.setTextColor(getResources()
                        .getColor(R.color.main_color));

                fm = getFragmentManager();
                ft = fm.beginTransaction();
                System.out.println("_______issevenDaysFragment____________"
                        + issevenDaysFragment);
                // First visit adds the fragment under its tag and clears the flag, so later taps
                // only show and hide the same instance, which keeps its state.
                if (issevenDaysFragment) {
                    ft.add(R.id.layout_frame, sevenDaysFragment, "sevenDays");
                    issevenDaysFragment = false;
                }
                ft.show(sevenDaysFragment).hide(oneMonthFragment)
                        .hide(allFragment).hide(threeMonthFragment);
                ft.commit();
                break;
            case R.id.tv_oneMonth:// 停车1个月
                NormalStatus();
                tv_oneMonth.setTextColor(getResources().getColor(
                        R.color.main_color));

                fm = getFragmentManager();
                ft = fm.beginTransaction();
                System.out.println("_______isoneMonthFragment____________"
                        + isoneMonthFragment);
                // Same lazy add as the seven-day tab, under the "oneMonth" tag.
                if (isoneMonthFragment) {
                    ft.add(R.id.layout_frame, oneMonthFragment, "oneMonth");
                    isoneMonthFragment = false;
                }
                ft.show(oneMonthFragment).hide(sevenDaysFragment)
                        .hide(allFragment).hide(threeMonthFragment);
                ft.commit();
                break;
            case R.id.tv_threeMonth:// 停车3个月
                NormalStatus();
                tv_threeMonth.setTextColor(getResources().getColor(
                        R.color.main_color));

                fm = getFragmentManager();
                ft = fm.beginTransaction();
                System.out.println("_______isthreeMonthFragment_____________"
                        + isthreeMonthFragment);
                // Same lazy add, under the "threeMonth" tag.
                if (isthreeMonthFragment) {
                    ft.add(R.id.layout_frame, threeMonthFragment, "threeMonth");
                    isthreeMonthFragment = false;
                }
                ft.show(threeMonthFragment).hide(sevenDaysFragment)
                        .hide(allFragment).hide(oneMonthFragment);
                ft.commit();
                break;
            case R.id.tv_all:// 停车全部
                NormalStatus();
                tv_all.setTextColor(getResources().getColor(R.color.main_color));

                fm = getFragmentManager();
                ft = fm.beginTransaction();
                System.out.println("_______isallFragment_____________"
                        + isallFragment);
                // Same lazy add, under the "all" tag.
                if (isallFragment) {
                    ft.add(R.id.layout_frame, allFragment, "all");
                    isallFragment = false;
                }
                // Showing the chosen fragment and hiding the other three leaves only the selected
                // tab's content visible among the four.
                ft.show(allFragment).hide(sevenDaysFragment)
                        .hide(threeMonthFragment).hide(oneMonthFragment);
                ft.commit();
                break;
        }
    }

    /**
     * Resets all four labels to black so each click handler only needs to colour the selected one.
     */
    private void NormalStatus() {
        tv_sevenDays.setTextColor(getResources().getColor(R.color.black));
        tv_oneMonth.setTextColor(getResources().getColor(R.color.black));
        tv_threeMonth.setTextColor(getResources().getColor(R.color.black));
        tv_all.setTextColor(getResources().getColor(R.color.black));
    }
}
