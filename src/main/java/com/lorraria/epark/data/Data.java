/*
 * Holds app-wide session and selection state as static fields behind static getters and setters,
 * so any class in the process reads and writes one shared copy. No instance is needed: each setter
 * replaces the stored value without checks or locking, and each getter returns whatever was last
 * set or else the starting value. The park fields carry the same names and types as those in
 * Search_Park_Info. Login, car, payment and key values sit alongside them in the same shared
 * store.
 */
package com.lorraria.epark.data;

/**
 * Every member is static, so a value set here outlives the screen or object that set it and stays
 * until it is overwritten or the process ends.
 */
public class Data {

    /**
     * dataKey and phoneKey start as short key strings; replacing one through setDataKey or
     * setPhoneKey changes the value every later reader receives.
     */
    private static String dataKey = "data";
    /**
     * address, like the park text fields below, starts out holding its own field name as text, so
     * a getter called before any setter returns that name rather than an empty string or null.
     */
    private static String address = "address";


    private static String parkId = "parkId";
    private static String parkName = "parkName";
    private static String lng = "lng";
    private static String lat = "lat";
    private static String tranType = "tranType";
    private static String openTime = "openTime";
    private static String dayTime = "dayTime";
    private static String nightTime = "nightTime";
    private static String parkStatus = "parkStatus";
    /**
     * These numeric park fields have no initialiser and start at 0.0f or 0, so a reader cannot
     * tell an unset price, distance or count from a real zero.
     */
    private static float distance;
    private static float dayInnerHourPrice;
    private static float dayOutHourPrice;
    private static float nightInnerHourPrice;
    private static float nightOutHourPrice;
    private static int freePark;
    private static int totalPark;
    /**
     * isdelete is kept as text starting at "false", so callers compare strings here rather than
     * testing a boolean.
     */
    private static String isdelete = "false";

    /**
     * balance is text starting at "0.0", while tranAmt is a double starting at 0, so any
     * conversion between the two is left to callers.
     */
    private static String balance = "0.0";

    private static int normalPark;
    private static String phoneKey = "phone";

    private static int chargingPark;
    private static int updateMinus;

    /**
     * CarStatus and ParkCarStatus are separate ints that both start at 0; setting one leaves the
     * other unchanged.
     */
    private static int CarStatus;

    public static String getTelNumber() {
        return TelNumber;
    }

    public static void setTelNumber(String telNumber) {
        TelNumber = telNumber;
    }

    /**
     * Fields declared below their accessors still hold their initial values before any accessor
     * runs, because all static initialisers finish when the class is first used.
     */
    private static String TelNumber = "";

    /**
     * The Boolean accessors use the wrapper type, so a null passed to a setter is stored, and a
     * later unboxing such as if (Data.getIsLoginAgain()) throws NullPointerException; the starting
     * value is false.
     */
    public static Boolean getIsLoginAgain() {
        return isLoginAgain;
    }

    public static void setIsLoginAgain(Boolean isLoginAgain) {
        Data.isLoginAgain = isLoginAgain;
    }

    private static Boolean isLoginAgain = false;
    public static int getSelNum() {
        return SelNum;
    }

    public static void setSelNum(int selNum) {
        SelNum = selNum;
    }

    /**
     * SelNum starts at 0 and is only changed through setSelNum.
     */
    private static int SelNum = 0;

    public static String getMaxAmt() {
        return maxAmt;
    }

    public static void setMaxAmt(String maxAmt) {
        Data.maxAmt = maxAmt;
    }

    /**
     * maxAmt and freeTime are text starting empty, the same types as in Search_Park_Info, while
     * DataInfo stores freeTime as an int.
     */
    private static String maxAmt="";

    public static String getFreeTime() {
        return freeTime;
    }

    public static void setFreeTime(String freeTime) {
        Data.freeTime = freeTime;
    }

    private static String freeTime = "";

    public static String getShowCarNumber() {
        return ShowCarNumber;
    }

    public static void setShowCarNumber(String showCarNumber) {
        ShowCarNumber = showCarNumber;
    }

    /**
     * ShowCarNumber starts with the same default text as CarNumber, but the two are stored apart,
     * so updating one does not update the other.
     */
    private static String ShowCarNumber = "1111111";
    public static Boolean getIsScan() {
        return isScan;
    }

    public static void setIsScan(Boolean isScan) {
        Data.isScan = isScan;
    }

    private static Boolean isScan = false;
    /**
     * Seclat and Seclng are stored separately from lat and lng and start empty instead of holding
     * their names.
     */
    private static String Seclat = "";
    private static String Seclng = "";

    public static String getSeclat() {
        return Seclat;
    }

    public static void setSeclat(String seclat) {
        Seclat = seclat;
    }

    public static String getSeclng() {
        return Seclng;
    }

    public static void setSeclng(String seclng) {
        Seclng = seclng;
    }

    public static String getPlateNumber() {
        return plateNumber;
    }

    public static void setPlateNumber(String plateNumber) {
        Data.plateNumber = plateNumber;
    }

    private static String plateNumber = "";

    public static String getPaytype() {
        return paytype;
    }

    public static void setPaytype(String paytype) {
        Data.paytype = paytype;
    }

    private static String paytype = "";

    public static String getIsdelete() {
        return isdelete;
    }

    public static void setIsdelete(String isdelete) {
        Data.isdelete = isdelete;
    }

    public static int getParkCarStatus() {
        return ParkCarStatus;
    }

    public static void setParkCarStatus(int parkCarStatus) {
        ParkCarStatus = parkCarStatus;
    }

    private static int ParkCarStatus;

    public static String getPublic_key() {
        return public_key;
    }

    public static void setPublic_key(String public_key) {
        Data.public_key = public_key;
    }

    /**
     * The three key strings start from fixed text in source and can be swapped at runtime through
     * their setters; every later reader gets the replaced value.
     */
    private static String public_key = "YOUR_PUBLIC_KEY";

    public static String getPublic_deckey() {
        return public_deckey;
    }

    public static void setPublic_deckey(String public_deckey) {
        Data.public_deckey = public_deckey;
    }

    private static String public_deckey = "YOUR_DECRYPTION_KEY";

    public static String getPrivate_key() {
        return private_key;
    }

    public static void setPrivate_key(String private_key) {
        Data.private_key = private_key;
    }

    private static String private_key = "YOUR_PRIVATE_KEY";

    public static double getTranAmt() {
        return tranAmt;
    }

    public static void setTranAmt(double tranAmt) {
        Data.tranAmt = tranAmt;
    }

    private static double tranAmt  = 0;

    public static String getOrderId() {
        return OrderId;
    }

    public static void setOrderId(String orderId) {
        OrderId = orderId;
    }

    /**
     * OrderId starts empty, so a caller can test for an empty string to see whether a setter has
     * run yet.
     */
    private static String OrderId = "";

    public static String getBalance() {
        return balance;
    }

    public static void setBalance(String balance) {
        Data.balance = balance;
    }

    public static String getCarNumber() {
        return CarNumber;
    }

    public static void setCarNumber(String carNumber) {
        CarNumber = carNumber;
    }

    private static String CarNumber = "1111111";

    public static int getCarStatus() {
        return CarStatus;
    }

    public static void setCarStatus(int carStatus) {
        CarStatus = carStatus;
    }

    public static Boolean getUnlogin() {
        return unlogin;
    }

    public static void setUnlogin(Boolean unlogin) {
        Data.unlogin = unlogin;
    }

    private static Boolean unlogin = false;


    public static String getParkId() {
        return parkId;
    }

    public static void setParkId(String parkId) {
        Data.parkId = parkId;
    }

    public static String getParkName() {
        return parkName;
    }

    public static void setParkName(String parkName) {
        Data.parkName = parkName;
    }

    public static String getLng() {
        return lng;
    }

    public static void setLng(String lng) {
        Data.lng = lng;
    }

    public static String getLat() {
        return lat;
    }

    public static void setLat(String lat) {
        Data.lat = lat;
    }

    public static String getTranType() {
        return tranType;
    }

    public static void setTranType(String tranType) {
        Data.tranType = tranType;
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String address) {
        Data.address = address;
    }

    public static String getOpenTime() {
        return openTime;
    }

    public static void setOpenTime(String openTime) {
        Data.openTime = openTime;
    }

    public static String getDayTime() {
        return dayTime;
    }

    public static void setDayTime(String dayTime) {
        Data.dayTime = dayTime;
    }

    public static String getNightTime() {
        return nightTime;
    }

    public static void setNightTime(String nightTime) {
        Data.nightTime = nightTime;
    }

    public static String getParkStatus() {
        return parkStatus;
    }

    public static void setParkStatus(String parkStatus) {
        Data.parkStatus = parkStatus;
    }

    /**
     * distance is a float starting at 0.0f and is kept in step with nothing else here.
     */
    public static float getDistance() {
        return distance;
    }

    public static void setDistance(float distance) {
        Data.distance = distance;
    }

    public static float getDayInnerHourPrice() {
        return dayInnerHourPrice;
    }

    public static void setDayInnerHourPrice(float dayInnerHourPrice) {
        Data.dayInnerHourPrice = dayInnerHourPrice;
    }

    public static float getDayOutHourPrice() {
        return dayOutHourPrice;
    }

    public static void setDayOutHourPrice(float dayOutHourPrice) {
        Data.dayOutHourPrice = dayOutHourPrice;
    }

    public static float getNightInnerHourPrice() {
        return nightInnerHourPrice;
    }

    public static void setNightInnerHourPrice(float nightInnerHourPrice) {
        Data.nightInnerHourPrice = nightInnerHourPrice;
    }

    public static float getNightOutHourPrice() {
        return nightOutHourPrice;
    }

    public static void setNightOutHourPrice(float nightOutHourPrice) {
        Data.nightOutHourPrice = nightOutHourPrice;
    }

    public static int getFreePark() {
        return freePark;
    }

    public static void setFreePark(int freePark) {
        Data.freePark = freePark;
    }

    public static int getTotalPark() {
        return totalPark;
    }

    public static void setTotalPark(int totalPark) {
        Data.totalPark = totalPark;
    }

    public static int getNormalPark() {
        return normalPark;
    }

    public static void setNormalPark(int normalPark) {
        Data.normalPark = normalPark;
    }

    public static int getChargingPark() {
        return chargingPark;
    }

    public static void setChargingPark(int chargingPark) {
        Data.chargingPark = chargingPark;
    }

    public static int getUpdateMinus() {
        return updateMinus;
    }

    public static void setUpdateMinus(int updateMinus) {
        Data.updateMinus = updateMinus;
    }

    /**
     * getDataKey returns the current key text, which is "data" unless setDataKey has replaced it.
     */
    public static String getDataKey() {
        return dataKey;
    }

    public static void setDataKey(String dataKey) {
        Data.dataKey = dataKey;
    }

    public static String getPhoneKey() {
        return phoneKey;
    }

    public static void setPhoneKey(String phoneKey) {
        Data.phoneKey = phoneKey;
    }

    public static String getChargeInfo() {
        return chargeInfo;
    }

    public static void setChargeInfo(String chargeInfo) {
        Data.chargeInfo = chargeInfo;
    }

    /**
     * chargeInfo and payChannel start as empty strings and hold whatever text a caller last set.
     */
    private static String chargeInfo = "";

    public static String getPayChannel() {
        return payChannel;
    }

    public static void setPayChannel(String payChannel) {
        Data.payChannel = payChannel;
    }

    private static String payChannel = "";

    public static String getVerifyCode() {
        return verifyCode;
    }

    public static void setVerifyCode(String verifyCode) {
        Data.verifyCode = verifyCode;
    }

    /**
     * verifyCode and verifyPhone are stored independently; setting one does not clear or check the
     * other.
     */
    private static String verifyCode = "";

    public static String getVerifyPhone() {
        return verifyPhone;
    }

    public static void setVerifyPhone(String verifyPhone) {
        Data.verifyPhone = verifyPhone;
    }

    private static String verifyPhone = "";
}
