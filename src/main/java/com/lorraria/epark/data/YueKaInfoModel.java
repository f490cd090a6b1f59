/*
 * Holds one plate's record for a park: its expiry date text, remaining days, monthly price and a
 * status code, with plain getters and setters and no checks between fields.
 */
package com.lorraria.epark.data;

public class YueKaInfoModel {

	private String plateNumber;
	private String effectiveDateTo; 
	private String parkId; 
	private String parkName;
	/**
	 * Primitive fields default to 0 (and monPrice to 0.0) when never set, so a missing value reads
	 * as zero rather than null.
	 */
	private int overplusDay; 
	private double monPrice;
	private int status;

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getEffectiveDateTo() {
		return effectiveDateTo;
	}

	public void setEffectiveDateTo(String effectiveDateTo) {
		this.effectiveDateTo = effectiveDateTo;
	}

	public String getParkId() {
		return parkId;
	}

	public void setParkId(String parkId) {
		this.parkId = parkId;
	}

	public String getParkName() {
		return parkName;
	}

	public void setParkName(String parkName) {
		this.parkName = parkName;
	}

	public int getOverplusDay() {
		return overplusDay;
	}

	public void setOverplusDay(int overplusDay) {
		this.overplusDay = overplusDay;
	}

	public double getMonPrice() {
		return monPrice;
	}

	public void setMonPrice(double monPrice) {
		this.monPrice = monPrice;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
