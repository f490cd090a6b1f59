/*
 * Adds one BecpData payload, with a getter and setter, to what AllDate carries.
 */
package com.lorraria.epark.data.becp;

import com.lorraria.epark.data.AllDate;

public class BecpInfo extends AllDate{
	
	private BecpData data;

	public BecpData getData() {
		return data;
	}

	public void setData(BecpData data) {
		this.data = data;
	}
	
}
