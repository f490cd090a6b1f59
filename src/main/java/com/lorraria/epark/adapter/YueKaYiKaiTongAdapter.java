/*
 * Shows the user's active monthly cards, one row per map with parkId, parkName, effectiveDateTo,
 * overplusDay, monPrice and plateNumber keys. getView writes those values into the row, some twice
 * in different formats, and binds the tv_xuqi button to open YueKaXuFeiActivity. The listener
 * reads only final locals captured during getView, so it sends the values of the row it was
 * created for, all as String extras plus a fixed laiyuan naming this activity.
 */
package com.lorraria.epark.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.epark.R;
import com.lorraria.epark.yueka.YueKaXuFeiActivity;
import com.lorraria.epark.yueka.YueKaYiKaiTongActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class YueKaYiKaiTongAdapter extends BaseAdapter {
	private YueKaYiKaiTongActivity context;
	private ArrayList<HashMap<String, Object>> datas;


	public YueKaYiKaiTongAdapter(YueKaYiKaiTongActivity context, ArrayList<HashMap<String, Object>> datas) {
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
		convertView = LayoutInflater.from(context).inflate(R.layout.activity_yuekayikaitong_item, parent,false);
		LinearLayout lin_shifouguoqi=(LinearLayout) convertView.findViewById(R.id.lin_shifouguoqi);
		TextView tv_tingchechang=(TextView) convertView.findViewById(R.id.tv_tingchechang);
		TextView tv_youxiaoqi=(TextView) convertView.findViewById(R.id.tv_youxiaoqi);
		// The days-left sentence goes to the view whose id is tv_daoqi.
		TextView tv_shengyutianshu=(TextView) convertView.findViewById(R.id.tv_daoqi);

		TextView tv_parkId=(TextView) convertView.findViewById(R.id.tv_parkId);
		tv_parkId.setText( (String)datas.get(position).get("parkId"));

		// The expiry date is shown twice: here after a prefix label, and bare in tv_youxiaoqishuzi
		// below.
		String s_tv_youxiaoqi ="到期日期："+ datas.get(position).get("effectiveDateTo");
		// overplusDay must already be a String; a number stored under that key fails the cast.
		// With "5" the line reads 还有 5 天到期.
		final String overplusDay=(String) datas.get(position).get("overplusDay");
		String s_tv_shengyutianshu = "还有 "+overplusDay+" 天到期";

		tv_shengyutianshu.setText(s_tv_shengyutianshu);
		tv_youxiaoqi.setText(s_tv_youxiaoqi);
		final String tingchechang_name=(String) datas.get(position).get("parkName");
		tv_tingchechang.setText( (String)datas.get(position).get("parkName"));
        //价格
		TextView tv_monPrice=(TextView) convertView.findViewById(R.id.tv_monPrice);
        // monPrice must be a Double; the extra carries its default Java text form, such as "300.0"
        // for 300.
        final double s_tv_monPrice =(Double)datas.get(position).get("monPrice");
		tv_monPrice.setText(s_tv_monPrice+"");
		//有效期数字
		final TextView tv_youxiaoqishuzi=(TextView) convertView.findViewById(R.id.tv_youxiaoqishuzi);
        // Kept in a final local so the listener sends the stored date rather than reading it back
        // from the view.
        final String s_tv_youxiaoqishuzi =(String)datas.get(position).get("effectiveDateTo");
		System.out.println("__________s_tv_youxiaoqishuzi____1_____________"+s_tv_youxiaoqishuzi);
		tv_youxiaoqishuzi.setText( (String)datas.get(position).get("effectiveDateTo"));
        //车牌
		TextView tv_chepai=(TextView) convertView.findViewById(R.id.tv_chepai);
        final String s_tv_chepai =(String)datas.get(position).get("plateNumber");
		tv_chepai.setText( (String)datas.get(position).get("plateNumber"));

		TextView tv_overplusDay=(TextView) convertView.findViewById(R.id.tv_overplusDay);
		// The same overplusDay string appears bare here as well as inside the sentence set above.
		tv_overplusDay.setText(overplusDay);
		TextView tv_xuqi = (TextView) convertView.findViewById(R.id.tv_xuqi);
		final String parkId=(String) datas.get(position).get("parkId");

		tv_xuqi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                System.out.println("__________s_tv_youxiaoqishuzi________2_________"+s_tv_youxiaoqishuzi);
                System.out.println("__________s_tv_youxiaoqishuzi________3________"+tv_youxiaoqishuzi.getText().toString());
				//去续费
				Intent intent = new Intent(getContext(), YueKaXuFeiActivity.class);
				Bundle bundle = new Bundle();
				//传递字符串
				bundle.putString("tingchechang_name", tingchechang_name);
				bundle.putString("laiyuan", "YueKaYiKaiTongActivity");

				bundle.putString("monPrice",s_tv_monPrice+"");
				bundle.putString("effectiveDateTo",s_tv_youxiaoqishuzi);
				bundle.putString("plateNumber",s_tv_chepai);
				bundle.putString("overplusDay",overplusDay);
				bundle.putString("parkId",parkId);
				// The Bundle carries seven strings: park name, laiyuan, price, expiry date, plate,
				// days left and park id.
				intent.putExtras(bundle);
				getContext().startActivity(intent);
			}
		});
		return convertView;
	}

	public YueKaYiKaiTongActivity getContext() {
		return context;
	}

	public void setContext(YueKaYiKaiTongActivity context) {
		this.context = context;
	}
}
