/*
 * Pages through a caller-supplied list of ready-made views; each view is itself the page key
 * returned by instantiateItem, which is why isViewFromObject compares by identity.
 */
package com.lorraria.epark.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class YouPagerAdapter extends PagerAdapter {
	private List<View> list = null;
	@Override
	public int getCount() {
		return  list==null?0:list.size();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(list.get(position));
		return list.get(position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(list.get(position));
	}

	public void setList(ArrayList<View> list) {
		// A null list becomes empty, so getCount returns 0 rather than failing, and the pager is
		// told to refresh.
		this.list = list==null?new ArrayList<View>():list;
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
