package com.lorraria.epark.reponse;

import com.lorraria.epark.data.AllDate;

/**
 * Umbrella stand info of a car park.
 */
public class UmbrellaParkInfoHttpResponse extends AllDate {

    private UmbrellaParkInfo data;

    /**
     * Null when the reply has no data, so check it first.
     */
    public UmbrellaParkInfo getData() {
        return data;
    }

    /**
     * Free umbrellas at a car park.
     */
    public static class UmbrellaParkInfo {

        /**
         * Count as text; parse it before comparing it with zero.
         */
        private String freeNum;
        private String parkName;
        private String parkId;

        public String getFreeNum() {
            return freeNum;
        }

        public String getParkName() {
            return parkName;
        }

        public String getParkId() {
            return parkId;
        }
    }
}
