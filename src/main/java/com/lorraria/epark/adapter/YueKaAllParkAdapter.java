/*
 * Lists parks as rows built from maps with parkName, parkId, monFreePark and monPrice keys, and
 * lets each row's tv_kaitong button open YueKaKaiTongActivity. getView copies the row's values
 * into final locals, so the click listener sends that row's park name, price and park id in a
 * Bundle, together with a fixed laiyuan value naming this activity.
 */
package com.lorraria.epark.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorraria.epark.R;
import com.lorraria.epark.yueka.YueKaAllParkActivity;
import com.lorraria.epark.yueka.YueKaKaiTongActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class YueKaAllParkAdapter extends BaseAdapter {
	private YueKaAllParkActivity context;
	private ArrayList<HashMap<String, Object>> datas;


	public YueKaAllParkAdapter(YueKaAllParkActivity context, ArrayList<HashMap<String, Object>> datas) {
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
		convertView = LayoutInflater.from(context).inflate(R.layout.activity_yuekaallpark_item, parent,false);
		TextView tv_tingchechang=(TextView) convertView.findViewById(R.id.tv_tingchechang);
		TextView tv_shengyu=(TextView) convertView.findViewById(R.id.tv_shengyu);
		final String tingchechang_name=(String) datas.get(position).get("parkName");
		tv_tingchechang.setText( (String)datas.get(position).get("parkName"));
		// Appending "" makes the compare work whether monFreePark holds a number or a string; a
		// value of 0 turns the count red, anything else, including a missing key shown as "null",
		// uses main_color.
		if("0".equals(datas.get(position).get("monFreePark")+"")){
			tv_shengyu.setTextColor(getContext().getResources().getColor(R.color.red));
		}else{
			tv_shengyu.setTextColor(getContext().getResources().getColor(R.color.main_color));
		}
		tv_shengyu.setText(datas.get(position).get("monFreePark")+"");

		TextView tv_parkId=(TextView) convertView.findViewById(R.id.tv_parkId);
		tv_parkId.setText( (String)datas.get(position).get("parkId"));

		TextView tv_monPrice=(TextView) convertView.findViewById(R.id.tv_monPrice);
        // monPrice must be stored as a Double; the cast and unboxing fail on any other type or on
        // null. Concatenation prints it in Java's default form, e.g. 300 becomes "300.0", both
        // here and in the extra.
        final double s_tv_monPrice =(Double)datas.get(position).get("monPrice");
		tv_monPrice.setText(s_tv_monPrice+"");
		final String parkId =(String)datas.get(position).get("parkId");

		TextView tv_kaitong=(TextView) convertView.findViewById(R.id.tv_kaitong);
		tv_kaitong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//跳转到页面，并且传输数据
				Intent intent = new Intent(getContext(), YueKaKaiTongActivity.class);
				Bundle bundle = new Bundle();
				//传递字符串
				bundle.putString("tingchechang_name", tingchechang_name);
				// Every extra is sent as a String, the price included.
				bundle.putString("laiyuan", "YueKaAllParkActivity");
				bundle.putString("monPrice",s_tv_monPrice+"");
				bundle.putString("parkId",parkId);
				intent.putExtras(bundle);
				getContext().startActivity(intent);
			}
		});
		return convertView;
	}

	public YueKaAllParkActivity getContext() {
		return context;
	}

	public void setContext(YueKaAllParkActivity context) {
		this.context = context;
	}
}
