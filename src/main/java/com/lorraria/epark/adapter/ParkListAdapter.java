/*
 * Shows parking lots from Search_Park_Info objects as adapter_list_park rows with name, opening
 * time, distance, and free and total space counts. Tapping a row stores the lot's coordinates and
 * the row position in the static Data holder, then calls FinishActivity on the owning
 * ParkListActivity.
 */
package com.lorraria.epark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorraria.epark.ParkListActivity;
import com.lorraria.epark.R;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.data.Search_Park_Info;

import java.util.ArrayList;

public class ParkListAdapter extends BaseAdapter {
	/**
	 * Typed as ParkListActivity rather than Context because row clicks call its FinishActivity
	 * method.
	 */
	private ParkListActivity context;
	private ArrayList<Search_Park_Info> datas;
	
	public ParkListAdapter(ParkListActivity context,  ArrayList<Search_Park_Info> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_list_park,parent, false);
		TextView tx_parkname = (TextView) view.findViewById(R.id.tx_park_name);
		TextView tx_worktime = (TextView) view.findViewById(R.id.tx_work_time);
		TextView tv_pdistance = (TextView) view.findViewById(R.id.tx_park_distance);
		TextView tv_remaingcarnum = (TextView) view.findViewById(R.id.tx_remain_park);
		TextView tv_totalcarnum = (TextView) view.findViewById(R.id.tx_total_park);

		final Search_Park_Info search_park_Info = datas.get(position);
		tx_parkname.setText(search_park_Info.getParkName());
		tx_worktime.setText("营业时间：" + search_park_Info.getOpenTime());
		// The distance text is cut to its first three characters, so a distance printed as 1.2345
		// shows as 1.2KM. The text must have at least three characters or substring throws.
		tv_pdistance.setText((""+search_park_Info.getDistance()).substring(0, 3)+"KM");
		tv_remaingcarnum.setText("剩余车位数："+search_park_Info.getFreePark()+"个");
		tv_totalcarnum.setText("总车位数："+search_park_Info.getTotalPark()+"个");
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Data is written before FinishActivity runs, so the coordinates and index are
				// already in place when that call executes.
				Data.setSeclat(search_park_Info.getLat());
				Data.setSeclng(search_park_Info.getLng());
				// The adapter position is only meaningful against the same list order.
				Data.setSelNum(position);
				context.FinishActivity();
			}
		});
		return view;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(ParkListActivity context) {
		this.context = context;
	}

	public ArrayList<Search_Park_Info> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<Search_Park_Info> datas) {
		this.datas = datas;
	}

}
