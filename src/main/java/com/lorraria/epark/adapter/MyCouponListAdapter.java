/*
 * Shows a user's coupons as rows of the mycoupon_list_item layout, one MyCouponDataModel per
 * position. getView fills in the coupon name, a validity line built from the usable and reduce
 * times, the amount and a use-status label. It also wires the rule link so that a tap posts the
 * coupon's rule text to the Handler passed to the constructor.
 */
package com.lorraria.epark.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorraria.epark.MyCouponActivity;
import com.lorraria.epark.R;
import com.lorraria.epark.model.MyCouponDataModel;

import java.util.List;

public class MyCouponListAdapter extends BaseAdapter {

	private List<MyCouponDataModel> data;
	private Context context;
	private String token;
	/**
	 * Receives the rule-display messages posted from row clicks, so it must be non-null before any
	 * rule link is tapped.
	 */
	private Handler handler;

	public MyCouponListAdapter(List<MyCouponDataModel> data, Context context, String token, Handler handler) {
		this.data = data;
		this.context = context;
		this.token = token;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// The list must be non-null, because size is called on it directly.
		return data.size();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.mycoupon_list_item, null);
		TextView tv_dis_name = (TextView) view.findViewById(R.id.tv_dis_name);
		TextView tv_dis_time = (TextView) view.findViewById(R.id.tv_dis_time);
		TextView tv_use_rule = (TextView) view.findViewById(R.id.tv_use_rule);
		TextView tv_use_status = (TextView) view.findViewById(R.id.tv_use_status);
		TextView tv_dis_cost = (TextView) view.findViewById(R.id.tv_dis_cost);

		tv_dis_name.setText(data.get(position).getDisName());

		// 计算有效时间
		String disUsableTime = "";
		String disReduceTime = "";
		int index = 0;
		String usableTime = data.get(position).getUsableTime();
		String reduceTime = data.get(position).getReduceTime();

		// A time counts as present only when it is neither null nor empty. index records which of
		// the two exist: 3 for both, 2 for only usable, 1 for only reduce and 4 for neither.
		if ((usableTime != null && !"".equals(usableTime))
				&& ((reduceTime != null && !"".equals(reduceTime)))) {
			disUsableTime = usableTime;
			disReduceTime = reduceTime;
			index = 3;
		} else if(usableTime != null && !"".equals(usableTime)) {
			disUsableTime = usableTime;
			index = 2;
		}else if (reduceTime != null && !"".equals(reduceTime)) {
			disReduceTime = reduceTime;
			index = 1;
		} else {
			index = 4;
		}

		String ts = "";
		// For example, usableTime X with an empty reduceTime gives index 2 and the text 有效期从X开始,
		// while X and Y together give X~Y.
		switch (index)
		{
			case 0://没数据
				break;
			case 1:
				ts = "有效期至" + disReduceTime + "结束";
				break;
			case 2:
				ts = "有效期从" + disUsableTime + "开始";
				break;
			case 3://显示时间段
				ts = disUsableTime + "~" + disReduceTime;
				break;
			case 4:
				ts = "无使用限期";
				break;
		}

		tv_dis_time.setText(ts);
		// The amount is concatenated as getCouponMoney returns it, with no rounding.
		tv_dis_cost.setText(data.get(position).getCouponMoney() + "元");

		//判断用户优惠券的使用状态数字  1 未使用, 2 已使用, 3 已过期
		String used = data.get(position).getUsed();
		// Any used value other than 1, 2 or 3, including null, leaves the status text and
		// background as the layout sets them.
		if ("1".equals(used)) {
			tv_use_status.setText("未使用");
			tv_use_status.setBackground(context.getResources().getDrawable(R.drawable.img_yihuan));;
		}else if ("2".equals(used)) {
			tv_use_status.setText("已使用");
			tv_use_status.setBackground(context.getResources().getDrawable(R.drawable.img_huise));
		}else if ("3".equals(used)) {
			tv_use_status.setText("已过期");
			tv_use_status.setBackground(context.getResources().getDrawable(R.drawable.img_huise));
		}
		
		// Held in a final local so that the click listener built for this row captures this
		// coupon's rule text.
		final String useRule = data.get(position).getUseRule();
		tv_use_rule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// what = ALETRT_FLAG is how the handler recognises a rule-display request; obj carries the
				// rule text.
				msg.what = MyCouponActivity.ALETRT_FLAG;
				msg.obj = useRule;
				handler.sendMessage(msg);
			}
		});
			
		return view;
	}


	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers that need the coupon must read it from the
		// list they supplied.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
