package com.lorraria.epark.data;

/**
 * Umbrella loan reply whose data is a QueryloanUmbrellaModel.
 */
public class QueryloanUmbrella extends AllDate {

    /**
     * Gson leaves this null when the reply has no data field.
     */
    private QueryloanUmbrellaModel data;

    public QueryloanUmbrellaModel getData() {
        return data;
    }
}
