/*
 * Hosts two tabs, each running its own activity: tab1 shows YueKaYiKaiTongActivity and tab2 shows
 * YueKaAllParkActivity, with indicators inflated from two item layouts. Selection is drawn by hand
 * through the text color of tv and tv3 and the background of tv2 and tv4. The starting colors are
 * set directly after setCurrentTab(0), and the change listener repeats the same scheme on each
 * switch. A history link opens YueKaHisActivity, and the back area finishes the activity.
 */
package com.lorraria.epark.yueka;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorraria.epark.R;

public class YueKaTabActivity extends TabActivity{

	private TabHost tabHost;
	private LinearLayout lin_back;
	private TextView tv_lishi;
	private int i=0;
	private String tempId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuekatab);
		
		lin_back=(LinearLayout)findViewById(R.id.lin_back);
		lin_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_lishi=(TextView)findViewById(R.id.tv_lishi);
		tv_lishi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the history screen on top of this one, which stays in the back stack.
				startActivity(new Intent(YueKaTabActivity.this, YueKaHisActivity.class));
			}
		});
		
		getResources();
		// The getChildAt indices below follow addTab order, so 0 is tab1 and 1 is tab2; adding a
		// tab earlier would change which indicator each index reaches.
		tabHost=getTabHost();
		
		View view1= getLayoutInflater().inflate(R.layout.activity_yuekatab_item1, null);
		View view2= getLayoutInflater().inflate(R.layout.activity_yuekatab_item2, null);
		
		
		Intent i1=new Intent(this,YueKaYiKaiTongActivity.class);
		TabHost.TabSpec mSpec1=tabHost.newTabSpec("tab1")
				.setIndicator(view1)
				.setContent(i1);
		tabHost.addTab(mSpec1);
		
		Intent i2=new Intent(this,YueKaAllParkActivity.class);
		TabHost.TabSpec mSpec2=tabHost.newTabSpec("tab2")
				.setIndicator(view2)
				.setContent(i2);
		tabHost.addTab(mSpec2);
		
		// The change listener is attached only later, so these lines set the starting colors for
		// tab1 themselves.
		tabHost.setCurrentTab(0);
		TextView tv=(TextView)tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tv);
		tv.setTextColor(Color.parseColor("#56d1a8"));
		TextView tv2=(TextView)tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tv2);
		tv2.setBackgroundColor(Color.parseColor("#56d1a8"));
		TextView tv3=(TextView)tabHost.getTabWidget().getChildAt(1).findViewById(R.id.tv3);
		tv3.setTextColor(Color.parseColor("#333333"));
		TextView tv4=(TextView)tabHost.getTabWidget().getChildAt(1).findViewById(R.id.tv4);
		tv4.setBackgroundColor(Color.WHITE);
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Each branch recolors all four views, so the result does not depend on the
				// previous tab; any tabId other than the two added here changes nothing.
				if (tabId.equals("tab1")) {
					TextView tv=(TextView)tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tv);
					tv.setTextColor(Color.parseColor("#56d1a8"));
					TextView tv2=(TextView)tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tv2);
					tv2.setBackgroundColor(Color.parseColor("#56d1a8"));
					TextView tv3=(TextView)tabHost.getTabWidget().getChildAt(1).findViewById(R.id.tv3);
					tv3.setTextColor(Color.parseColor("#333333"));
					TextView tv4=(TextView)tabHost.getTabWidget().getChildAt(1).findViewById(R.id.tv4);
					tv4.setBackgroundColor(Color.WHITE);
				} else if (tabId.equals("tab2")) {
					TextView tv=(TextView)tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tv);
					tv.setTextColor(Color.parseColor("#333333"));
					TextView tv2=(TextView)tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tv2);
					tv2.setBackgroundColor(Color.WHITE);
					TextView tv3=(TextView)tabHost.getTabWidget().getChildAt(1).findViewById(R.id.tv3);
					tv3.setTextColor(Color.parseColor("#56d1a8"));
					TextView tv4=(TextView)tabHost.getTabWidget().getChildAt(1).findViewById(R.id.tv4);
					tv4.setBackgroundColor(Color.parseColor("#56d1a8"));
				}
			}
		});
	}

}
