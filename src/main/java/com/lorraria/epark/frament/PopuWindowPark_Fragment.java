/*
 * Fills a parking-lot detail panel once, when its view is created, from values already stored in
 * the static Data holder. It makes no network calls, and nothing here refreshes the fields later.
 * Most values are copied straight into text views. A few are first turned into labels: the daily
 * cap, the charging-space count, the charge rules and the payment channels.
 */
package com.lorraria.epark.frament;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lorraria.epark.R;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.utils.Util;

import java.math.BigDecimal;

public class PopuWindowPark_Fragment extends Fragment{
	/**
	 * Each view is looked up once in onCreateView and only written there.
	 */
	private TextView tx_parkname;// 停车场名称
	private TextView tx_address;// 停车场地址
	private TextView tx_empty_park_number;// 附近空闲车位数
	private TextView tx_opentime;// 营业时间

	private TextView tx_total_park_number;// 总车位
	private TextView tx_park_appoint_normal;// 可预约车位
	private TextView tx_park_appoint_charging;// 可预约充电车位
    
	private TextView tx_daytime;// 白天时间段
	private TextView tx_innerhourprice_baitian;// 白天收费价格
	private TextView tx_outhourprice_baitian;
	private TextView tx_nighttime;// 夜间时间段
	private TextView tx_innerhourprice_yejian;// 夜间收费价格
	private TextView tx_outhourprice_yejian;
	
	private TextView tx_danri;// 单日封顶
	private TextView tx_xianshimianfei;// 限时免费
	private TextView tv_chargeInfo;// 充电规则
	private TextView tx_wuganzhifu;// 无感支付
	
	private TextView tx_park_type;// 停车场类型
	private TextView tx_distance;// 距当前位置距离
	private TextView tx_price;// 每小时停车费用

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_popuview_park, null);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
		tx_parkname = (TextView) view.findViewById(R.id.tx_parkname);
		tx_distance = (TextView) view.findViewById(R.id.tx_distance);
		tx_empty_park_number = (TextView) view
				.findViewById(R.id.tx_empty_park_number);
		tx_address = (TextView) view.findViewById(R.id.tx_address);
		tx_opentime = (TextView) view.findViewById(R.id.tx_opentime);
		tx_total_park_number = (TextView) view
				.findViewById(R.id.tx_total_park_number);
		tx_park_type = (TextView) view.findViewById(R.id.tx_park_type);
		tx_park_appoint_normal = (TextView) view
				.findViewById(R.id.tx_park_appoint_normal);
		tx_park_appoint_charging = (TextView) view
				.findViewById(R.id.tx_park_appoint_charging);

		tx_daytime = (TextView) view.findViewById(R.id.tx_daytime);
		tx_innerhourprice_baitian = (TextView) view
				.findViewById(R.id.tx_innerhourprice_baitian);
		tx_outhourprice_baitian = (TextView) view
				.findViewById(R.id.tx_outhourprice_baitian);
		tx_nighttime = (TextView) view.findViewById(R.id.tx_nighttime);
		tx_innerhourprice_yejian = (TextView) view
				.findViewById(R.id.tx_innerhourprice_yejian);
		tx_outhourprice_yejian = (TextView) view
				.findViewById(R.id.tx_outhourprice_yejian);
		
        tx_danri = (TextView) view.findViewById(R.id.tx_danri);
        tx_xianshimianfei = (TextView) view.findViewById(R.id.tx_xianshimianfei);
        tv_chargeInfo = (TextView) view.findViewById(R.id.tv_chargeInfo);
        tx_wuganzhifu = (TextView) view.findViewById(R.id.tx_wuganzhifu);

        
		
		// The "不封顶" (no cap) value is shown as "无" (none); any other cap text is shown as it is.
		if (Data.getMaxAmt().equalsIgnoreCase("不封顶")) {
			tx_danri.setText("无");
		}else {
			tx_danri.setText(Data.getMaxAmt());
		}
		
		 tx_parkname.setText(Data.getParkName());
		 // Going through Float.toString keeps the decimal form of the float before rounding to two
		 // places, half up, so 1.235f reads "1.235" and is shown as "1.24KM".
		 BigDecimal distance = new BigDecimal(Float.toString(Data.getDistance())).setScale(2, BigDecimal.ROUND_HALF_UP);

		 tx_distance.setText(distance.toString()+"KM");
		 tx_empty_park_number.setText(Data.getNormalPark()+"");
		 tx_address.setText(Data.getAddress());
		 tx_opentime.setText(Data.getOpenTime());
		 tx_total_park_number.setText(Data.getTotalPark()+"");
		 tx_park_appoint_normal.setText(Data.getNormalPark()+"");
		 // A stored value of -1 stands for a lot with no charging spaces, shown as text instead of
		 // a count.
		 if(-1==Data.getChargingPark()){
			 tx_park_appoint_charging.setText("无充电桩类型车位");
		 }else {
			 tx_park_appoint_charging.setText(Data.getChargingPark()+"");
		 }
		// An empty or null rule clears the view; anything else is shortened by Util.JiequString
		// first.
		if (!"".equals(Data.getChargeInfo()) && null != Data.getChargeInfo()) {
			tv_chargeInfo.setText(Util.JiequString(Data.getChargeInfo()));
		} else {
			tv_chargeInfo.setText("");
		}
		
		String payChannel = Data.getPayChannel();
		// The extra payment label is shown when the channel string contains the digit 2 anywhere,
		// so "1,2" and "12" both match.
		if(null!=payChannel&&!"".equals(payChannel)&&payChannel.indexOf("2")>=0){
			 tx_wuganzhifu.setText("在线支付,无感支付");
		}else {
			tx_wuganzhifu.setText("在线支付");
		}
		
		 tx_daytime.setText(Data.getDayTime());
		 // Prices are shown with Float.toString, with no rounding or unit added, so 5.0f appears
		 // as "5.0".
		 tx_innerhourprice_baitian.setText(Float.toString(Data.getDayInnerHourPrice()));
		 tx_outhourprice_baitian.setText(Float.toString(Data.getDayOutHourPrice()));
		 
		 tx_nighttime.setText(Data.getNightTime());
		 tx_innerhourprice_yejian.setText(Float.toString(Data.getNightInnerHourPrice()));
		 tx_outhourprice_yejian.setText(Float.toString(Data.getNightOutHourPrice()));
		
		
		return view;
	}

}
