package com.lorraria.epark.data;

import java.io.Serializable;

/**
 * Parking lot record with coordinates and space counts. Counts are kept as strings exactly as
 * received, so parse them before doing arithmetic. Serializable, so it can be passed in an Intent
 * or Bundle.
 */
public class Search_Park_Info1 implements Serializable {
	private String parkId;// 停车场ID
	private String parkName;// 停车场名称
	/**
	 * Boxed Double, so it stays null when the value is absent. Check for null before unboxing for
	 * map use.
	 */
	private Double xaxisMap;// 经度
	private Double yaxisMap;// 纬度
	/**
	 * Space counts are strings, not numbers. An absent value stays null rather than 0.
	 */
	private String totalPark;// 总车位
	private String monthPark;// 月租车位
	private String timePark;// 分时车位
	private String normalPark;// 普通车位
	private String pilePark;// 桩车位
	private String freePark;// 免费车位
	private String monFreePark;// 月租车位免费
	private String timeFreePark;// 分时车位免费
	private String pileFreePark;// 桩车位免费
	private String appFreePark;// 停车App车位免费
	private String chargeInfo;// 收费描述
	private String address;// 地址描述信息
	/**
	 * Primitive int, so an absent value reads as 0.
	 */
	private int parkType;// 停车车型
	/**
	 * Also defaults to 0 when not set.
	 */
	private int status;// 是否可用
	private String payChannel ;//支付渠道
	/**
	 * @return the parkId
	 */
	public String getParkId() {
		return parkId;
	}
	/**
	 * @param parkId the parkId to set
	 */
	public void setParkId(String parkId) {
		this.parkId = parkId;
	}
	/**
	 * @return the parkName
	 */
	public String getParkName() {
		return parkName;
	}
	/**
	 * @param parkName the parkName to set
	 */
	public void setParkName(String parkName) {
		this.parkName = parkName;
	}
	/**
	 * @return the xaxisMap
	 */
	public Double getXaxisMap() {
		return xaxisMap;
	}
	/**
	 * @param xaxisMap the xaxisMap to set
	 */
	public void setXaxisMap(Double xaxisMap) {
		this.xaxisMap = xaxisMap;
	}
	/**
	 * @return the yaxisMap
	 */
	public Double getYaxisMap() {
		return yaxisMap;
	}
	/**
	 * @param yaxisMap the yaxisMap to set
	 */
	public void setYaxisMap(Double yaxisMap) {
		this.yaxisMap = yaxisMap;
	}
	/**
	 * @return the totalPark
	 */
	public String getTotalPark() {
		return totalPark;
	}
	/**
	 * @param totalPark the totalPark to set
	 */
	public void setTotalPark(String totalPark) {
		this.totalPark = totalPark;
	}
	/**
	 * @return the monthPark
	 */
	public String getMonthPark() {
		return monthPark;
	}
	/**
	 * @param monthPark the monthPark to set
	 */
	public void setMonthPark(String monthPark) {
		this.monthPark = monthPark;
	}
	/**
	 * @return the timePark
	 */
	public String getTimePark() {
		return timePark;
	}
	/**
	 * @param timePark the timePark to set
	 */
	public void setTimePark(String timePark) {
		this.timePark = timePark;
	}
	/**
	 * @return the normalPark
	 */
	public String getNormalPark() {
		return normalPark;
	}
	/**
	 * @param normalPark the normalPark to set
	 */
	public void setNormalPark(String normalPark) {
		this.normalPark = normalPark;
	}
	/**
	 * @return the pilePark
	 */
	public String getPilePark() {
		return pilePark;
	}
	/**
	 * @param pilePark the pilePark to set
	 */
	public void setPilePark(String pilePark) {
		this.pilePark = pilePark;
	}
	/**
	 * @return the freePark
	 */
	public String getFreePark() {
		return freePark;
	}
	/**
	 * @param freePark the freePark to set
	 */
	public void setFreePark(String freePark) {
		this.freePark = freePark;
	}
	/**
	 * @return the monFreePark
	 */
	public String getMonFreePark() {
		return monFreePark;
	}
	/**
	 * @param monFreePark the monFreePark to set
	 */
	public void setMonFreePark(String monFreePark) {
		this.monFreePark = monFreePark;
	}
	/**
	 * @return the timeFreePark
	 */
	public String getTimeFreePark() {
		return timeFreePark;
	}
	/**
	 * @param timeFreePark the timeFreePark to set
	 */
	public void setTimeFreePark(String timeFreePark) {
		this.timeFreePark = timeFreePark;
	}
	/**
	 * @return the pileFreePark
	 */
	public String getPileFreePark() {
		return pileFreePark;
	}
	/**
	 * @param pileFreePark the pileFreePark to set
	 */
	public void setPileFreePark(String pileFreePark) {
		this.pileFreePark = pileFreePark;
	}
	/**
	 * @return the appFreePark
	 */
	public String getAppFreePark() {
		return appFreePark;
	}
	/**
	 * @param appFreePark the appFreePark to set
	 */
	public void setAppFreePark(String appFreePark) {
		this.appFreePark = appFreePark;
	}
	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}
	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * @return the chargeInfo
	 */
	public String getChargeInfo() {
		return chargeInfo;
	}
	/**
	 * @param chargeInfo the chargeInfo to set
	 */
	public void setChargeInfo(String chargeInfo) {
		this.chargeInfo = chargeInfo;
	}
	public int getParkType() {
		return parkType;
	}
	public void setParkType(int parkType) {
		this.parkType = parkType;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getPayChannel() {
		return payChannel;
	}
	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}
	
}
