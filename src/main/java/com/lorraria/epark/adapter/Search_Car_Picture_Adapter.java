/*
 * Supplies a list or grid widget with one picture row per SearchCarData item: getView inflates the
 * row layout, hands the item's picture URL to ImageLoadHelper for the image view, and makes the
 * whole row clickable so it opens PictureLargeShow with that same URL under the "imagepath" extra.
 * The context field serves both layout inflation and starting that activity.
 */
package com.lorraria.epark.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorraria.epark.ImageLoadHelper;
import com.lorraria.epark.PictureLargeShow;
import com.lorraria.epark.R;
import com.lorraria.epark.data.SearchCarData;

import java.util.ArrayList;

public class Search_Car_Picture_Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<SearchCarData> datas;

	public Search_Car_Picture_Adapter(Context context,
			ArrayList<SearchCarData> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget draws no rows instead of failing.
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
		convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_car_picture, parent, false);
		ImageView img_picture = (ImageView) convertView
				.findViewById(R.id.img_picture);
		// Declared final so the click listener keeps this row's item, not whatever position is
		// drawn last.
		final SearchCarData searchCarData=datas.get(position);
		ImageLoadHelper.displayImage2Url(searchCarData.getPictureUrl(),img_picture);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), PictureLargeShow.class);
				intent.putExtra("imagepath", searchCarData.getPictureUrl());
				getContext().startActivity(intent);
			}
		});
		return convertView;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ArrayList<SearchCarData> getDatas() {
		return datas;
	}

	/**
	 * Only swaps the reference; notifyDataSetChanged is not called here.
	 */
	public void setDatas(ArrayList<SearchCarData> datas) {
		this.datas = datas;
	}

}
