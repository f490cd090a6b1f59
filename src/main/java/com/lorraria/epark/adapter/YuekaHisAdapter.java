/*
 * Renders monthly-card purchase history rows from maps keyed actualAmt, status, parkName,
 * effectiveDateFrom and effectiveDateTo. getView inflates a new row, picks the row background from
 * the status code, then fills the amount, park name and validity range; the hosting
 * YueKaHisActivity supplies the inflater and resources.
 */
package com.lorraria.epark.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.epark.R;
import com.lorraria.epark.yueka.YueKaHisActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class YuekaHisAdapter extends BaseAdapter {
	private YueKaHisActivity context;
	private ArrayList<HashMap<String, Object>> datas;


	public YuekaHisAdapter(YueKaHisActivity context, ArrayList<HashMap<String, Object>> datas) {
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
		convertView = LayoutInflater.from(context).inflate(R.layout.activity_yuekahis_item, parent,false);
		LinearLayout lin_shifouguoqi=(LinearLayout) convertView.findViewById(R.id.lin_shifouguoqi);
		TextView tv_tingchechang=(TextView) convertView.findViewById(R.id.tv_tingchechang);
		TextView tv_youxiaoqi=(TextView) convertView.findViewById(R.id.tv_youxiaoqi);
		TextView tv_qian=(TextView) convertView.findViewById(R.id.tv_qian);
		// Any stored type is concatenated into text, so a missing amount shows as "null" before 元.
		String s_tv_qian =datas.get(position).get("actualAmt")+"元";
		tv_qian.setText(s_tv_qian);
		//开通中	1
		//开通成功2
		//开通失败3
		String status=(String) datas.get(position).get("status");
		// Status 1, 2 and 3 each pick their own background; any other value, including null or a
		// non-matching string, falls to img_yiguoqi_bg. Status must be a String or null, since the
		// cast fails on a number.
		if("1".equals(status)){
			lin_shifouguoqi.setBackground(context.getResources().getDrawable(R.drawable.img_kaitongzhong_bg));
		} else if("2".equals(status)){
			lin_shifouguoqi.setBackground(context.getResources().getDrawable(R.drawable.img_yikaitong_bg));
		} else if("3".equals(status)){
			lin_shifouguoqi.setBackground(context.getResources().getDrawable(R.drawable.img_shibai_bg));
		}else{
			lin_shifouguoqi.setBackground(context.getResources().getDrawable(R.drawable.img_yiguoqi_bg));
		}
        System.out.println("_____________parkId____________"+datas.get(position).get("parkName"));
		tv_tingchechang.setText((String)datas.get(position).get("parkName"));
		// Joins both dates with " - " exactly as stored, with no parsing or formatting.
		tv_youxiaoqi.setText(datas.get(position).get("effectiveDateFrom")+" - "+datas.get(position).get("effectiveDateTo"));

		return convertView;
	}

	public YueKaHisActivity getContext() {
		return context;
	}

	public void setContext(YueKaHisActivity context) {
		this.context = context;
	}
}
