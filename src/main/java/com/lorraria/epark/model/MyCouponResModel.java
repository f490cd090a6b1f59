package com.lorraria.epark.model;

import com.lorraria.epark.data.AllDate;
import java.util.List;

/**
 * One page of the user's coupons; total is the count over all pages.
 */
public class MyCouponResModel extends AllDate {

    /**
     * Count over all pages, e.g. a total of 25 at 10 per page means three pages to load.
     */
    private int total;
    private List<MyCouponDataModel> data;

    public int getTotal() {
        return total;
    }

    public List<MyCouponDataModel> getData() {
        return data;
    }
}
