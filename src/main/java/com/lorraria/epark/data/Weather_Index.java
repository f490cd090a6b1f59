package com.lorraria.epark.data;

/**
 * One life index of the weather result (穿衣指数，紫外线强度等).
 */
public class Weather_Index {

}
