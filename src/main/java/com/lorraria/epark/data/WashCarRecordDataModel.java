/*
 * Holds one car-wash record as plain fields with getters and setters; nothing is parsed or
 * checked, so each getter returns exactly what its setter stored, or null (0 for status) if never
 * set.
 */
package com.lorraria.epark.data;

/**
* 功    能： 洗车的 一条数据        
*/
public class WashCarRecordDataModel{
	/**
	 * 洗车id
	 * 
	 */
	private String washCarId ;
	/**
	 * 洗车机id
	 */
	private String washMachId ;
	/**
	 * 洗车开始时间
	 */
    private String beginTime ;
    /**
	 * 洗车机名称
	 */
    private String parkName ;
    /**
     * Numeric status, kept apart from statusStr; the class never links the two, so setting one
     * leaves the other unchanged.
     */
    private int status ;
    private String statusStr ;
    
    /**
     * Amount is stored as a String and never converted here, so any formatting is left to whoever
     * reads it.
     */
    private String tranAmt ;
    
    private String plateNumber ;

	public String getWashCarId() {
		return washCarId;
	}
	public void setWashCarId(String washCarId) {
		this.washCarId = washCarId;
	}
	public String getWashMachId() {
		return washMachId;
	}
	public void setWashMachId(String washMachId) {
		this.washMachId = washMachId;
	}
	public String getParkName() {
		return parkName;
	}
	public void setParkName(String parkName) {
		this.parkName = parkName;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getPlateNumber() {
		return plateNumber;
	}
	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}
	public String getStatusStr() {
		return statusStr;
	}
	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}
	public String getTranAmt() {
		return tranAmt;
	}
	public void setTranAmt(String tranAmt) {
		this.tranAmt = tranAmt;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
