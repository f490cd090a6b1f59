/*
 * Shows parks passed in as a JSON string under the "data" extra. The string is parsed with Gson
 * into Search_Park_Data, and its entries are copied into the list behind ParkListAdapter. Each row
 * is then built with the adapter's getView and added to a LinearLayout, so every row exists at
 * once instead of being recycled.
 */
package com.lorraria.epark;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorraria.epark.adapter.ParkListAdapter;
import com.lorraria.epark.data.Search_Park_Data;
import com.lorraria.epark.data.Search_Park_Info;

import java.util.ArrayList;

public class ParkListActivity extends Activity{

	private TextView back;
	private String result;
	private Search_Park_Data search_Park_Data;
	private ArrayList<Search_Park_Info> search_Park_Info;
	private ParkListAdapter parkListAdapter;
	private LinearLayout layout_list_park;
	/**
	 * Field used as the loop counter when rows are added.
	 */
	private int i;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_park_activity);
		back = ( TextView) findViewById(R.id.back);
		layout_list_park = (LinearLayout) findViewById(R.id.layout_list_park);
		
		search_Park_Info = new ArrayList<Search_Park_Info>();
		parkListAdapter = new ParkListAdapter(this, search_Park_Info);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FinishActivity();
			}
		});
		// The launching intent must carry extras with a "data" string; getExtras() returns null
		// when there are none.
		result=getIntent().getExtras().getString("data");
		search_Park_Data = new Gson().fromJson(result,Search_Park_Data.class);
		search_Park_Info.addAll(search_Park_Data.getData());
		parkListAdapter.notifyDataSetChanged();
		layout_list_park_addview();
	}
	
	public void FinishActivity(){
		finish();
	}
	
	private void layout_list_park_addview() {
		for (i = 0 ; i < search_Park_Info.size(); i ++ ) {
			// convertView is null, so each row is built fresh, with the LinearLayout as parent.
			layout_list_park.addView(parkListAdapter.getView(i, null, layout_list_park));
		}
	}

}
