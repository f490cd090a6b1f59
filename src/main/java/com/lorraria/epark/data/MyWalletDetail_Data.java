/*
 * Gson fills data from the reply's data array; it stays null when the reply has none.
 */
package com.lorraria.epark.data;

import java.util.ArrayList;

/**
 * One page of wallet history.
 */
public class MyWalletDetail_Data extends AllDate {

    private ArrayList<MyWalletDetail_Info> data;

    public ArrayList<MyWalletDetail_Info> getData() {
        return data;
    }
}
