/*
 * Binds a list of umbrella-loan records, each a string-keyed HashMap, to rows of the
 * activity_jiesanjilu_item layout. getView inflates a new row on each call and fills it from the
 * map at that position: a status label and background, loan and return date and time, the park
 * name and the cost.
 */
package com.lorraria.epark.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.epark.R;
import com.lorraria.epark.umbrella.JiesanjiluActivity;
import com.lorraria.epark.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class JiesanAdapter extends BaseAdapter {
	
	private JiesanjiluActivity context;
	/**
	 * Each map is read by key in getView: status, payDate, backConfirmDate, parkName and payMoney.
	 * Every key except status is cast to String, so those values must be stored as Strings.
	 */
	private ArrayList<HashMap<String, Object>> datas;
	
	public JiesanAdapter(JiesanjiluActivity context,  ArrayList<HashMap<String, Object>> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list view asks for no rows.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.activity_jiesanjilu_item, parent,false);
		TextView tv_loandate = (TextView) view.findViewById(R.id.tv_loandate);
		TextView tv_loantime = (TextView) view.findViewById(R.id.tv_loantime);
		TextView tv_returndate = (TextView) view.findViewById(R.id.tv_returndate);
		TextView tv_returntime = (TextView) view.findViewById(R.id.tv_returntime);
		TextView tv_parkname = (TextView) view.findViewById(R.id.tv_parkname);
		TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
		TextView tv_cost = (TextView) view.findViewById(R.id.tv_cost);
		LinearLayout lin_status = (LinearLayout) view.findViewById(R.id.lin_status);
		
		// String.valueOf turns a missing status into the text null, which matches no branch below.
		// Such a row keeps the layout's own status background and text, while codes 1 to 5 each
		// pick one drawable and label.
		String status = String.valueOf(datas.get(position).get("status"));
		if(status.equals("1")){
			tv_status.setBackground(context.getResources().getDrawable(R.drawable.img_daihuan));
			tv_status.setText("借伞中");
		}else if(status.equals("2")){
			tv_status.setBackground(context.getResources().getDrawable(R.drawable.img_daiqueren));
			tv_status.setText("待确认");
		}else if(status.equals("3")){
			tv_status.setBackground(context.getResources().getDrawable(R.drawable.img_yihuan));
			tv_status.setText("已归还");
		}else if(status.equals("4")){
			tv_status.setBackground(context.getResources().getDrawable(R.drawable.img_goumai));
			tv_status.setText("已购买");
		}else if(status.equals("5")){
			tv_status.setBackground(context.getResources().getDrawable(R.drawable.img_yuqi));
			tv_status.setText("已逾期");
		}
		
		//将时间戳转化为时间
		tv_loantime.setText(Util.GetTime((String)datas.get(position).get("payDate")));
		// The same payDate string goes to both Util.GetTime and Util.GetDate, for the time view
		// and the date view.
		tv_loandate.setText(Util.GetDate((String)datas.get(position).get("payDate")));
		tv_returntime.setText(Util.GetTime((String)datas.get(position).get("backConfirmDate")));
		tv_returndate.setText(Util.GetDate((String)datas.get(position).get("backConfirmDate")));

		tv_parkname.setText(( String)datas.get(position).get("parkName"));
		// payMoney must be a numeric String: it is parsed with Double.valueOf and printed with two
		// decimals, so 3.5 becomes 3.50元.
		tv_cost.setText(String.format("%.2f", Double.valueOf((String)datas.get(position).get("payMoney")))+"元");
		return view;
	}

	public JiesanjiluActivity getContext() {
		return context;
	}

	public void setContext(JiesanjiluActivity context) {
		this.context = context;
	}

}
