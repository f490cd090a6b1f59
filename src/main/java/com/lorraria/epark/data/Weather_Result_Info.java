/*
 * Holds one weather result for a city: name, PM2.5 text, lists of index entries and forecast
 * entries, each read and written through plain accessors.
 */
package com.lorraria.epark.data;

import android.text.TextUtils;

import java.util.ArrayList;

public class Weather_Result_Info {
	String currentCity;// 所在城市
	String pm25;// pm2.5
	ArrayList<Weather_Index> index;// 穿衣指数，紫外线强度等
	ArrayList<Weather_Data_Data> weather_data;// 天气预报

	public String getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	public String getPm25() {
		// TextUtils.isEmpty covers both null and "", so callers get "" rather than null and can
		// concatenate the value directly.
		if(TextUtils.isEmpty(pm25))
			return "";
		return pm25;
	}

	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}

	public ArrayList<Weather_Index> getIndex() {
		return index;
	}

	public void setIndex(ArrayList<Weather_Index> index) {
		this.index = index;
	}

	public ArrayList<Weather_Data_Data> getWeather_data() {
		return weather_data;
	}

	public void setWeather_data(ArrayList<Weather_Data_Data> weather_data) {
		this.weather_data = weather_data;
	}

}
