/*
 * Parses a sample car-wash JSON string into a WashMachineModel with Gson and prints the resulting
 * object.
 */
package com.zf.myzxing;

import com.google.gson.Gson;
import com.lorraria.epark.model.WashMachineModel;

public class Test {

	public static void main(String[] args) {
		
		String json = "{\"washMachId\":\"SN001\",\"parkName\":\"国贸停车场\"}";
		Gson gson = new Gson();
		WashMachineModel bean = gson.fromJson(json, WashMachineModel.class);
		System.out.println(bean);
		
	}

}
