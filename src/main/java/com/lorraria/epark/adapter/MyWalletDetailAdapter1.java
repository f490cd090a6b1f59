/*
 * Lists wallet transactions held as string-keyed maps in adapter_recharge rows for
 * MyWalletActivity_DetailActivity. Each row shows the description, a month value from Util.GetYue
 * and the transaction time. It also shows an amount formatted by Util.doubleMoney, whose sign and
 * colour depend on the businessType code.
 */
package com.lorraria.epark.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorraria.epark.R;
import com.lorraria.epark.qianbao.MyWalletActivity_DetailActivity;
import com.lorraria.epark.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class MyWalletDetailAdapter1 extends BaseAdapter {
	
	private MyWalletActivity_DetailActivity context;
	private ArrayList<HashMap<String, Object>> datas;
	
	public MyWalletDetailAdapter1(MyWalletActivity_DetailActivity context,  ArrayList<HashMap<String, Object>> datas) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_recharge, parent, false);
		TextView tx_yuerecharge = (TextView) view.findViewById(R.id.tx_yuerecharge);
		TextView tx_time = (TextView) view.findViewById(R.id.tx_time);
		TextView tx_money = (TextView) view.findViewById(R.id.tx_money);
		TextView tv_yuefen = (TextView) view.findViewById(R.id.tv_yuefen);

		// Concatenating with an empty string shows a missing key as the text null instead of
		// throwing.
		tx_yuerecharge.setText(""+datas.get(position).get("tranDes"));
		// tranTime must be stored as a String, because it is cast before it is passed to GetYue.
		tv_yuefen.setText(""+Util.GetYue((String)datas.get(position).get("tranTime")));
		tx_time.setText(""+datas.get(position).get("tranTime"));

		// A missing businessType becomes the text null and falls through to the unsigned branch.
		String businessType = ""+datas.get(position).get("businessType");
		// Codes compare ignoring case. CZ, HS and TCTK add a plus sign in text_45b209, and JS, TC,
		// DJ, YK and XC add a minus sign in text_ed853b. Anything else shows the bare amount in
		// the layout's colour.
		if (businessType.equalsIgnoreCase("CZ")
				 || businessType.equalsIgnoreCase("HS")|| businessType.equalsIgnoreCase("TCTK")) {
			/** 充值  */
			tx_money.setTextColor(context.getResources().getColor(R.color.text_45b209));
			tx_money.setText("+" + Util.doubleMoney(""+datas.get(position).get("tranAmt")));
		} else if (businessType.equalsIgnoreCase("JS")
				 || businessType.equalsIgnoreCase("TC") || businessType.equalsIgnoreCase("DJ") 
				 || businessType.equalsIgnoreCase("YK")|| businessType.equalsIgnoreCase("XC")) {
			/**  停车缴费，消费 */
			tx_money.setTextColor(context.getResources().getColor(R.color.text_ed853b));
			tx_money.setText("-" + Util.doubleMoney(""+datas.get(position).get("tranAmt")));
		}else {
			tx_money.setText(""+Util.doubleMoney(""+datas.get(position).get("tranAmt")));
		}
		return view;
	}

	public MyWalletActivity_DetailActivity getContext() {
		return context;
	}

	public void setContext(MyWalletActivity_DetailActivity context) {
		this.context = context;
	}

}
