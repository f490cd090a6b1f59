/*
 * Turns a list of wash-car record maps into list rows, reading parkName, washMachId, plateNumber,
 * beginTime, tranAmt and status from each map by key. getView maps the status code to a badge
 * drawable and label, then fills the text views; the hosting WashCarRecordActivity supplies the
 * inflater and the resources.
 */
package com.lorraria.epark.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorraria.epark.R;
import com.lorraria.epark.WashCarRecordActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class WashCarRecordAdapter extends BaseAdapter {
	private WashCarRecordActivity context;
	private ArrayList<HashMap<String, Object>> datas;


	public WashCarRecordAdapter(WashCarRecordActivity context, ArrayList<HashMap<String, Object>> datas) {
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
		// Every call inflates a fresh row, so the convertView passed in is overwritten and no view
		// holder is kept.
		convertView = LayoutInflater.from(context).inflate(R.layout.activity_washcar_record_item, parent,false);
		TextView tv_washcar_park = (TextView) convertView.findViewById(R.id.tv_washcar_park);
		TextView tv_wash_machine_id = (TextView) convertView.findViewById(R.id.tv_wash_machine_id);
		TextView tv_washcar_plate_number = (TextView) convertView.findViewById(R.id.tv_washcar_plate_number);
		TextView tv_washcar_time = (TextView) convertView.findViewById(R.id.tv_washcar_time);
		TextView tv_washcar_status = (TextView) convertView.findViewById(R.id.tv_washcar_status);
		TextView tv_washcar_pay_money = (TextView) convertView.findViewById(R.id.tv_washcar_pay_money);
		// Concatenating with an empty string turns any stored type into text, so a number 2 and a
		// string "2" both match below, and a missing key becomes "null".
		String status=""+datas.get(position).get("status");
		// Code 0 shows the unpaid label on the img_daihuan badge, 1 and 3 share the failure label
		// on that same badge, and 2 shows success on img_yihuan; any other code leaves the
		// layout's default background and text.
		if(status.equals("0")){
			tv_washcar_status.setBackground(context.getResources().getDrawable(R.drawable.img_daihuan));
			tv_washcar_status.setText("未支付");
		}else if(status.equals("1")||status.equals("3")){
			tv_washcar_status.setBackground(context.getResources().getDrawable(R.drawable.img_daihuan));
			tv_washcar_status.setText("洗车失败");
		}else if(status.equals("2")){
			tv_washcar_status.setBackground(context.getResources().getDrawable(R.drawable.img_yihuan));
			tv_washcar_status.setText("洗车成功");
		}
		tv_washcar_park.setText( (String)datas.get(position).get("parkName"));
		tv_wash_machine_id.setText("洗车机编号："+(String)datas.get(position).get("washMachId"));
		tv_washcar_plate_number.setText( (String)datas.get(position).get("plateNumber"));
		tv_washcar_time.setText( (String)datas.get(position).get("beginTime"));
		// tranAmt must be a numeric String; the cast or Double.valueOf throws otherwise. For
		// example "12.5" is shown as "12.50元".
		Double pay_money=Double.valueOf((String)datas.get(position).get("tranAmt"));
		tv_washcar_pay_money.setText(String.format("%.2f", pay_money)+"元");
		return convertView;
	}

	public WashCarRecordActivity getContext() {
		return context;
	}

	public void setContext(WashCarRecordActivity context) {
		this.context = context;
	}
}
