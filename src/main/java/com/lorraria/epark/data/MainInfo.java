package com.lorraria.epark.data;

/**
 * Plain isok/message reply (deleting a parking record).
 */
public class MainInfo extends AllDate {

}
