// Stand-in for the Baidu search SDK's SearchResult: base of the geocoder results.
package com.baidu.mapapi.search.core;

public class SearchResult {

    /**
     * Only NO_ERROR exists here; the real enum also has error values.
     */
    public enum ERRORNO {
        NO_ERROR
    }

    public ERRORNO error;
}
