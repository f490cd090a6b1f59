package com.lorraria.epark.data;

/**
 * One day of the weather forecast.
 */
public class Weather_Data_Data {

}
