package com.lorraria.epark.data.jiaofei;

import com.lorraria.epark.data.AllDate;
import com.lorraria.epark.model.CouponsModel;
import java.util.List;

/**
 * Parking fee of a parked car, with the coupons that can be used on it.
 */
public class Jiaofei1 extends AllDate {

    private ParkingFee data;

    public ParkingFee getData() {
        return data;
    }

    /**
     * Open parking order. tranAmt is the fee in yuan as text, carTime "H:mm"; coupons is a list, empty when none.
     */
    public static class ParkingFee {

        private String orderId;
        private String enterTime;
        /**
         * Fee in yuan as text, e.g. "12.50"; parse it before subtracting a coupon's couponMoney.
         */
        private String tranAmt;
        /**
         * Parked time as "H:mm", e.g. "2:05" for two hours and five minutes.
         */
        private String carTime;
        private String parkName;
        private String parkType;
        private String recordId;
        private List<CouponsModel> coupons;

        public String getOrderId() {
            return orderId;
        }

        public String getEnterTime() {
            return enterTime;
        }

        public String getTranAmt() {
            return tranAmt;
        }

        public String getCarTime() {
            return carTime;
        }

        public String getParkName() {
            return parkName;
        }

        public String getParkType() {
            return parkType;
        }

        public String getRecordId() {
            return recordId;
        }

        /**
         * Null if the reply has no coupons field at all, since Gson leaves absent fields null.
         */
        public List<CouponsModel> getCoupons() {
            return coupons;
        }
    }
}
