/*
 * Lists wallet transactions from MyWalletDetail_Info objects as rows of the adapter_recharge
 * layout. getView shows the description, a month value that Util.GetYue derives from the
 * transaction time, the time itself and a signed, coloured amount chosen by business type.
 */
package com.lorraria.epark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorraria.epark.R;
import com.lorraria.epark.data.MyWalletDetail_Info;
import com.lorraria.epark.utils.Util;

import java.util.ArrayList;

/**
 * 我的钱包具体明细适配器
 */
public class MyWalletDetailAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyWalletDetail_Info> datas;

	public MyWalletDetailAdapter(Context context,
			ArrayList<MyWalletDetail_Info> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows. setDatas can swap the list, after which the owning list
		// view needs notifyDataSetChanged to redraw.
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
		MyWalletDetail_Info myWalletDetail_Info = datas.get(position);

		tx_yuerecharge.setText(myWalletDetail_Info.getTranDes());
		
		System.out.println("_____________myWalletDetail_Info____________"+Util.GetYue(myWalletDetail_Info.getTranTime()));

		// Prefixing an empty string makes setText receive the String form of whatever GetYue
		// returns.
		tv_yuefen.setText(""+Util.GetYue(myWalletDetail_Info.getTranTime()));
		tx_time.setText(myWalletDetail_Info.getTranTime());

		// getBusinessType must be non-null. CZ and QY, in any letter case, get the green colour
		// and a plus sign, so amount 20 shows +20 元. YY, TC and XC get the red colour and a minus
		// sign.
		if (myWalletDetail_Info.getBusinessType().equalsIgnoreCase("CZ")
				|| myWalletDetail_Info.getBusinessType().equalsIgnoreCase("QY")) {
			/** 充值或者签约 */
			tx_money.setTextColor(context.getResources().getColor(R.color.text_45b209));
			tx_money.setText("+" + myWalletDetail_Info.getTranAmt() + " 元");
		} else if (myWalletDetail_Info.getBusinessType().equalsIgnoreCase("YY")
				|| myWalletDetail_Info.getBusinessType().equalsIgnoreCase("TC")
				|| myWalletDetail_Info.getBusinessType().equalsIgnoreCase("XC")) {
			/** 月卡、停车缴费，消费 */
			tx_money.setTextColor(context.getResources().getColor(R.color.text_f2473d));
			tx_money.setText("-" + myWalletDetail_Info.getTranAmt() + " 元");
		}

		// Any other business type leaves the amount text and colour as the layout defines them.
		return view;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ArrayList<MyWalletDetail_Info> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<MyWalletDetail_Info> datas) {
		this.datas = datas;
	}
	
}
