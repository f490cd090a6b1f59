/*
 * Gson target for the open-loan reply: data carries the car park, money, deposit and date as text,
 * read by field name. data is null when the reply has no data object, so callers check it before
 * using its getters.
 */
package com.lorraria.epark.reponse;

import com.lorraria.epark.data.AllDate;

/**
 * The user's open umbrella loan.
 */
public class UmbrellaReturnInfoHttpResponse extends AllDate {

    private UmbrellaReturnInfo data;

    public UmbrellaReturnInfo getData() {
        return data;
    }

    /**
     * Open umbrella loan; every value is text for the screen.
     */
    public static class UmbrellaReturnInfo {

        private String parkName;
        private String payMoney;
        private String deposit;
        private String payDate;
        private String parkId;

        public String getParkName() {
            return parkName;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public String getDeposit() {
            return deposit;
        }

        public String getPayDate() {
            return payDate;
        }

        public String getParkId() {
            return parkId;
        }
    }
}
