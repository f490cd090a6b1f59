package com.lorraria.epark.data;

import java.io.Serializable;

/**
 * One image of the home page list (DataInfo.indexList). Serializable because DataInfo is.
 */
public class ImagesInfo implements Serializable {

}
